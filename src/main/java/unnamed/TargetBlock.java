/*
 * Carries a target update of one signed short id, -1 by default, read only for check 29147 and
 * written only for check 16. Statics hold counters, a cached connection and a priority table.
 */
package unnamed;

public class TargetBlock extends SyncBlock {
	static int readCount;
	static int cycleCount = 0;
	static int writeCount;
	static Connection cachedTarget;
	private int targetId = -1;
	static int tickCounter;
	static int activeSlot = 0;
	static SizeClass priorityTable = new SizeClass(117, 5);

	public static void clearCachedTarget(int check) {
		priorityTable = null;
		// priorityTable is cleared for every check, but cachedTarget only for 0.
		if (check == 0) {
			cachedTarget = null;
		}

	}

	static final LoginSlot[] buildDefaultTargets(int check) {
		if (check != -11746) {
			cycleCount = -68;
		}

		++readCount;
		// A new three-entry array is built on every call, in a fixed order.
		return new LoginSlot[]{LocalState.state, RenderQuality.qualityTag, Buffer.defaults};
	}

	TargetBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		if (check == 29147) {
			this.targetId = buffer.readShort();
			++writeCount;
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		if (check == 16) {
			++tickCounter;
			target.write(this.targetId, (byte) 23);
		}

	}
}
