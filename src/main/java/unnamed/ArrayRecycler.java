/*
 * Pools renderers by layer count: recycleSlot detaches the scene, disables layers from prevLevel
 * up, and queues the renderer on the list for its layer count.
 */
package unnamed;

public class ArrayRecycler {
	static int recycleCount;
	static int defaultLevel;
	static int clearCount;
	static ArchiveGroup pool;
	static int releaseCount;

	static final void recycleSlot(int prevLevel, SceneRenderer2 p) {
		p.scene = null;
		releaseCount++;
		int nextLevel = p.layers.length;
		for (int layer = prevLevel; layer < nextLevel; layer++)
			p.layers[layer].enabled = false;
		synchronized (BackgroundManager.entries) {
			// ~offsets > -201 holds only while offsets is below 200, so each list is capped at 200
			// renderers.
			if (nextLevel < BackgroundManager.entries.length && ~MinimapRenderer.offsets[nextLevel] > -201) {
				BackgroundManager.entries[nextLevel].addLast(false, p);
				MinimapRenderer.offsets[nextLevel]++;
			}
		}
	}

	public static void clearPool(int slot) {
		if (slot >= 86) {
			pool = null;
		}
	}
}
