package unnamed;

class Checksum {
	static IntPair pool;
	static int screenWidth;
	static int[] table;
}
