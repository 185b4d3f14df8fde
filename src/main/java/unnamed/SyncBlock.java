/*
 * Base for the update blocks. Each subclass fills its fields from a ByteBuffer in readUpdate and
 * copies them to an ErrorReporter in writeUpdate, with 29147 and 16 as the check values the
 * subclasses expect.
 */
package unnamed;

abstract class SyncBlock extends BaseNode {

	static int[] blockSizes = new int[]{16, 32, 64, 128};
	/** The triangle-strip primitive kind (Direct3D code 5); compared by identity. */
	static SceneUtils triangleStrip = new SceneUtils();

	SyncBlock() {
	}

	abstract void readUpdate(int check, ByteBuffer buffer);

	abstract void writeUpdate(ErrorReporter target, int check);

	public static void clearBlockSizes(byte check) {
		blockSizes = null;
		if (check >= -36) {
			blockSizes = null;
		}
	}
}
