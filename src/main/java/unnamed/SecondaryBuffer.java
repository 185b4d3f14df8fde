package unnamed;

class SecondaryBuffer {
	static Object buffer;
}
