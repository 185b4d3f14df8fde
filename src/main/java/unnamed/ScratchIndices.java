package unnamed;

class ScratchIndices {
	/** The tile slots TerrainChunk.renderMasked lists; it only grows, from empty. */
	static int[] indices = new int[0];
}
