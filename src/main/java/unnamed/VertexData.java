package unnamed;

/**
 * Per-part overrides read by ToneInstrument.readInstrument: up to three vertex/colour pairs,
 * two face/texture pairs and up to 15 texture coordinates each way (index 15 of a packed
 * nibble means unused). ModelData3 hashes them into its cache key.
 */
class VertexData {
	static long timeoutMs;
	static PixelSource activeTexture;
	int[] faceVerticesA = new int[3];
	int[] faceVerticesC = new int[3];
	int[] faceVerticesB = new int[2];
	int[] faceTextures = new int[2];
	short[] texCoordsV = new short[15];
	short[] texCoordsU = new short[15];

	VertexData(RawModel model) {
	}
}
