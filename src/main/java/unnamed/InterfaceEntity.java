/*
 * The entity holds one slot index, and its execute calls refresh on SystemInfo.entities[slotId].
 * Its statics copy a batch of values into shared fields, test menu op codes, and clear or flush
 * shared task and pool state.
 */
package unnamed;

public class InterfaceEntity extends EntityBase {
	static int counterF;

	static int counterE;

	private int slotId;

	static int callCount;

	static int counterG;

	static ArchiveGroup pendingTask;

	static final void flushWhenReady(byte b) {
		// Only b = -32 counts the call and turns off retention in NodeCache.entryPool.
		if (b == -32) {
			++InterfaceEntity.counterF;
			NodeCache.entryPool.setRetain(false);
		}
	}

	static final void applyState(final int c, final int g, final int f, final int a, final CharFolder matrix,
			final int b, final int a1, final int e, final int g1, final int i, final ComponentModel menu,
			final int t) {
		// Copies each argument into its static, clears PendingLoad.current, Matrix.cachedArray and
		// Bridge.instance, and refreshes ModelHolder. AnimEntity.dirty is set last.
		SceneClearer.initCount = a1;
		MapRenderer.flushCount = g1;
		InputHandler.pendingCount = b;
		ItemContainerLoader.sweepCount = f;
		PendingLoad.current = null;
		InterfaceEntity.counterE++;
		AffineMatrix2.cachedMatrix = matrix;
		Anchor.value = e;
		Matrix.cachedArray = null;
		Texture1D.spareCalls = t;
		PlayerEntity.activeMenu = menu;
		SceneHolder2.updateCount = g;
		CameraTarget.id = c;
		Bridge.instance = null;
		EntityCache.sweepCount = a;
		ModelHolder.refresh(99);
		AnimEntity.dirty = true;
		int unusedCalc = (44 - i) / 54 != 0 ? -16 % ((44 - i) / 54) : 0;
	}

	public static void clearTask(final boolean z) {
		if (z) {
			InterfaceEntity.pendingTask = null;
		}
		InterfaceEntity.pendingTask = null;
	}

	static final boolean isMenuOp(final int i, final byte b) {
		if (b != -18) {
			InterfaceEntity.pendingTask = null;
		}
		++InterfaceEntity.counterG;
		// Returns true only for i in {2, 9, 15, 16, 22, 30, 44, 48, 51, 52, 53}. Here ~i != -3
		// means i != 2, ~i != -17 means i != 16, and ~i != -45 means i != 44.
		if (~i != -3 && i != 22 && i != 52 && i != 30 && i != 53
				&& i != 9 && i != 51 && i != 15 && i != 48
				&& ~i != -17 && ~i != -45) {
			return false;
		}
		return true;
	}

	@Override
	final void execute(final int i) {
		++InterfaceEntity.callCount;
		if (i >= -102) {
			InterfaceEntity.isMenuOp(-111, (byte) 35);
		}

		SystemInfo.entities[this.slotId].refresh((byte) -115);
	}

	InterfaceEntity(final ByteBuffer b) {
		super(b);
		this.slotId = b.readUShort();
	}

}
