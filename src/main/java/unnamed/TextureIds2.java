package unnamed;

class TextureIds2 {
	// -1 means none.
	static int nextKey = -1;
	static int[] scratchIds = new int[1];
	static int selected;
	static int selectedId;
}
