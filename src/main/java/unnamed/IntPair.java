/*
 * Holds a mutable slot and a fixed type, plus static helpers that share counters and cached
 * references. isConfirmKey tests a key code against a fixed set, processQueue walks the
 * ActiveQueues entries to release or place their entities, and matchesTarget combines four flag
 * checks. reset clears both cached references.
 */
package unnamed;

public class IntPair {
	static RegistryEntry ENTRY;
	/** The server packet that carries one object-remove zone update. */
	static SizeClass objectRemovePacket = new SizeClass(48, 2);
	static int processCount;
	static int matchCount;
	static SizeClass cacheStore = new SizeClass(119, 6);

	static final boolean isConfirmKey(int keyCode, byte check) {
		if (check < 106) {
			reset(-20);
		}

		++keyCheckCount;
		// True for exactly seven codes and false for every other value.
		return keyCode == 49 || keyCode == 59 || keyCode == 47 || keyCode == 57 || keyCode == 3 || keyCode == 1011
				|| keyCode == 23;
	}

	static final void processQueue(boolean check) {
		if (!check) {
			reset(34);
		}

		for (SceneHolder2 holder = (SceneHolder2) ActiveQueues.entries.first(false); holder != null; holder = (SceneHolder2) ActiveQueues.entries.next(94)) {
			SceneObjectEntity entity = holder.context;
			// Every entity gets setFrame before either branch below is tested.
			entity.setFrame(-24396, 1);
			// Finished entries are unlinked and released during the walk. Others are placed only
			// once their delay has run out (isAnimationDone) and while a scene grid exists.
			if (entity.isLoaded(-12978)) {
				holder.unlink((byte) 101);
				entity.cleanup(-95);
			} else if (Display.tiles != null && entity.isAnimationDone(16)) {
				TerrainNoiseBlender.placeTile(entity, true);
			}
		}

		processCount++;
	}

	/**
	 * With -24626 the slot is returned unchanged; any other value overwrites it with 87 first.
	 */
	final int getSlot(int check) {
		++IntPair.slotCalls;
		if (check != -24626) {
			this.slot = 87;
		}

		return this.slot;
	}

	static final boolean matchesTarget(int value, byte check, int target) {
		// A low check returns false before the call is counted.
		if (check < 96) {
			return false;
		}

		++matchTestCount;
		// The non-short-circuit | and & make all four checks run on every call; the first three
		// are ORed and the result is ANDed with the fourth.
		return (TerrainTileRenderer.isFlagSet((byte) -111, target, value) | WaveFilter.matchesFlags(0, target, value)
				| ScheduleQueue.checkFlagMask(value, -1, target)) & SceneLocation5.hasFlag800(value, true, target);
	}

	public static void reset(int i) {
		trackerRef = null;
		cacheStore = null;
		if (i != 47) {
			limit = 106;
		}

	}

	public IntPair(int slot, int type) {
		this.slot = slot;
		this.type = type;
	}

	private int slot;
	static short limit = 32767;
	protected int type;
	static LoginSlot trackerRef;
	static int keyCheckCount;
	static int slotCalls;
	static int pendingCount;
	static int matchTestCount;
	static int toStringCount;

	@Override
	public final String toString() {
		++IntPair.toStringCount;
		// Always throws, so string concatenation with an IntPair fails.
		throw new IllegalStateException();
	}

}
