package unnamed;

/**
 * Base of NetworkProcessor; holder of the login slot state and of argument, clip and pause
 * indices.
 */
public class LocalState {
	static LoginSlot state;
	static int argIndex;
	static int clipY;
	static int height;
	static int pauseIndex;

	/**
	 * Runs the current loading stage (ResourceCache3.pendingRequest) and reports its progress; a
	 * finished stage moves on to the next (Texture3D2.nextState, which reports 100). The first
	 * stage waits for the file lists: the archives made and every store's reference table read.
	 */
	static final int getPercent(int guard) {
		if (ResourceCache3.pendingRequest == TileTable.tiles[0]) {
			if (RenderContext.contexts == null || RenderContext.contexts[0] == null) {
				return 0;
			}
			int total = 0;
			int count = 0;
			for (SceneBuilder store : RenderContext.contexts) {
				if (store != null) {
					total += ((ResourceStore) store).getStatus(100);
					++count;
				}
			}
			if (total < 100 * count) {
				return total / count;
			}
		}
		return Texture3D2.nextState((byte) 82);
	}

	/**
	 * Whether a menu action kind acts on a scene object, whose id the entry's value carries in its
	 * upper 32 bits: the object modes of Texture3D's action handler (19, 13, 46, 8, 1010, 1008) and
	 * mode 60, which unpacks the same object uid.
	 */
	static final boolean isLocal(int kind, int guard) {
		return kind == 19 || kind == 13 || kind == 46 || kind == 8 || kind == 1010 || kind == 1008 || kind == 60;
	}
}
