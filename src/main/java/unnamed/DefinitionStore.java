package unnamed;

class DefinitionStore {
	static Object cache;
}
