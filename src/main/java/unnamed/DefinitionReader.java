package unnamed;

class DefinitionReader {
	static int current;
}
