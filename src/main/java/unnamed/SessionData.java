package unnamed;

class SessionData {
	static byte[][] mapData;
	static int bytesCount;
	static long value;
}
