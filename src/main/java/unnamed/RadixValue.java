/*
 * Provides tryParse, which validates an integer string in a radix with overflow checking, plus a
 * set of constant instances. updateAnimation restarts a mob's action animation when it differs
 * from the current one. The constructor is private and toString always throws.
 */
package unnamed;

public class RadixValue {
	static int countA = 0;
	static RadixValue BIT_ONE = new RadixValue(1);
	static int countB = 0;
	static int countC = 0;
	static RadixValue BIT_TWO = new RadixValue(2);
	static RadixValue BIT_FOUR = new RadixValue(4);
	static RadixValue SMALL_ONE = new RadixValue(1);
	static RadixValue SMALL_TWO = new RadixValue(2);
	static RadixValue SMALL_FOUR = new RadixValue(4);
	static RadixValue MEDIUM_TWO = new RadixValue(2);
	static RadixValue MEDIUM_FOUR = new RadixValue(4);
	static boolean debug = false;
	static int nextId;
	protected int value;

	public static void clearConstants(byte guard) {
		BIT_FOUR = null;
		MEDIUM_TWO = null;
		SMALL_ONE = null;
		SMALL_TWO = null;
		SMALL_FOUR = null;
		MEDIUM_FOUR = null;
		BIT_ONE = null;

		if (guard >= -51) { BIT_ONE = null; }

		BIT_TWO = null;
	}

	static final void updateAnimation(int guard, Mob mob, int index) {
		++countA;
		if (mob.actionAnimations != null) {
			// The animation id is read at index + 1. The sequence is rescheduled only when the id
			// differs, and the mob's current cycle is recorded as the start.
			int animationId = mob.actionAnimations[1 + index];
			if (mob.animator.getId((byte) -126) != animationId) {
				mob.animator.scheduleSequence(mob.animator.getRemaining(88), animationId, 127);
				mob.lastAnimationCycle = mob.currentCycle;
			}
		}

		if (guard != 65) { clearConstants((byte) 37); }
	}

	/**
	 * Returns true only when at least one digit was read and every character is a valid,
	 * non-overflowing digit. A leading '-' negates each digit, so the value accumulates downward.
	 * A leading '+' is skipped only when flag is true. iDefault seeds the accumulator, and the
	 * parsed value is not returned. Example: "-1F" in radix 16 goes -1, then -31, and returns
	 * true.
	 */
	static final boolean tryParse(boolean flag, int iDefault, String toParse, int radix) {
		++countC;
		if (radix >= 2 && radix <= 36) {
			boolean negative = false;
			boolean status = false;
			int ret = iDefault;
			int len = toParse.length();

			for (int i = 0; ~len < ~i; ++i) {
				int val = toParse.charAt(i);
				if (i == 0) {
					if (~val == -46) {
						negative = true;
						continue;
					}

					if (val == 43 && flag) { continue; }
				}

				// '0'-'9' map to 0..9, while 'A'-'Z' and 'a'-'z' both map to 10..35; any other
				// character fails.
				if (val >= '0' && ~val >= -58) { val -= 48; } else if (val >= 'A' && ~val >= -91) { val -= 55; } else {
					if (~val > -98 || val > 122) { return false; }

					val -= 87;
				}

				// This is val >= radix, which rejects digits too large for the base.
				if (~val <= ~radix) { return false; }

				if (negative) { val = -val; }

				// Overflow check: the previous value must be recoverable.
				int ret2 = val + ret * radix;
				if (ret != ret2 / radix) { return false; }

				ret = ret2;
				status = true;
			}

			return status;
		} else { throw new IllegalArgumentException("Invalid radix:" + radix); }
	}

	private RadixValue(int val) { value = val; }

	@Override
	public final String toString() {
		++countB;
		throw new IllegalStateException();
	}
}
