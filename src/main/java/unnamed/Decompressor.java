package unnamed;

class Decompressor {
	static int selectedId = -1;
}
