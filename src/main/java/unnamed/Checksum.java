package unnamed;

class Checksum {
	static IntPair pool = new IntPair(13, 3);
	static int screenWidth;
}
