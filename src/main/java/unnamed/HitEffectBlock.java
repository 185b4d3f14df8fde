/*
 * Carries a hit effect update of an unsigned short and a 64-bit time. Its helpers test a flag bit
 * and reset animation sequences on tracked players, on the owners of looked-up entries and, when
 * BitFlagBase.flagB is 3, on active click-target mobs.
 */
package unnamed;

public class HitEffectBlock extends SyncBlock {
	static int readCount;
	static int writeCount;
	static int flagCount;
	static int resetCount;
	private int hitValue;
	private long hitTime;

	static final boolean hasFlag1024(int unused, int check, int flags) {
		if (check != 1024) {
			return false;
		} else {
			flagCount++;
			// ~x == -1 holds when x is 0, so the result is true exactly when bit 1024 is set. A
			// check other than 1024 returns false without counting.
			if (~(flags & 1024) == -1) {
				return false;
			} else {
				return true;
			}
		}
	}

	static final void resetActors(int check) {
		resetCount++;
		if (check != -1) {
			hasFlag1024(-79, 88, -65);
		}

		int[] indexes = IndexList.indices;

		// Only the first RegionLoader.lastState indices are used, and empty player slots are
		// skipped.
		for (int index = 0; RegionLoader.lastState > index; ++index) {
			Player player = PlayerTable.players[indexes[index]];
			if (player != null) {
				player.resetSequence(check);
			}
		}

		for (int index = 0; index < ButtonState.count; ++index) {
			long key = TextureTile.scratchPixels[index];
			// The keys are the first ButtonState.count scratchPixels values, and entries not found
			// are skipped.
			RenderQuality state = (RenderQuality) Flags.entries.get(check + 3513, key);
			if (state != null) {
				state.owner.resetSequence(-1);
			}
		}

		if (BitFlagBase.flagB == 3) {
			for (int index = 0; ClickTarget.targets.length > index; ++index) {
				MobHolder slot = ClickTarget.targets[index];
				// An active slot's mob is used without a null test.
				if (slot.active) {
					slot.getMob(-99).resetSequence(-1);
				}
			}
		}

	}

	HitEffectBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readCount;
		this.hitValue = buffer.readUnsignedShort();
		this.hitTime = buffer.readLong();
		if (check != 29147) {
			this.hitTime = 79L;
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		++writeCount;
		if (check != 16) {
			this.hitTime = -38L;
		}

		target.write((byte) 89, this.hitValue, this.hitTime);
	}
}
