package unnamed;

class HandshakeData {
	static long value;
}
