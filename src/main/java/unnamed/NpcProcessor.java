/*
 * Updates the positions of NPCs whose ids are listed in TextureTile.scratchPixels, from index
 * filterCode up to ButtonState.count - 1, skipping ids that have no NpcTable entry.
 */
package unnamed;

public class NpcProcessor extends BaseNode {

	static int callCount;
	protected int startX;
	protected int startY;
	static int unusedCounter = 0;
	static int pendingCount;
	static int count;
	static ShapeRenderer objectCache;

	static final void processNpcs(int filterCode) {
		callCount++;
		for (int ptr = filterCode; ~ButtonState.count < ~ptr; ptr++) {
			int id = TextureTile.scratchPixels[ptr];
			RenderQuality quality = (RenderQuality) NpcTable.cache.get(3512, id);
			if (quality != null)
				PixelBuffer3.updateEntityPosition(false, (byte) -49, quality.owner);
		}
	}

	public static void clearCache(int i) {
		objectCache = null;
		if (i != 0)
			clearCache(0);
	}
}
