package unnamed;

class PrimaryBuffer {
	static Object buffer;
}
