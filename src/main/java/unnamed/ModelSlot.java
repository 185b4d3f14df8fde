/*
 * Holds a model with index array and count; clearCache drops the shared loader only for 76.
 */
package unnamed;

public class ModelSlot {
	static SpriteLoader cache;
	protected DataModel model;
	protected int[] indices;
	protected int count;

	public static void clearCache(byte b) {
		if (b == 76) {
			cache = null;
		}
	}
}
