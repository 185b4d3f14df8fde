package unnamed;

class ScratchIndices {
	static int[] indices;
}
