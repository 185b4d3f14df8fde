/*
 * Folds accented Latin-1 letters to plain lowercase ASCII and turns separators into underscores.
 * It also resolves a label for a cached node only while its owner's current time lies inside the
 * record's range, and picks an offset by which shared instance it is called on. Static counters
 * record how often each method runs.
 */
package unnamed;

public class CharFolder {
	static int version;
	final int computeOffset(int value, boolean flag, int offset) {
		if (flag)
			computeOffset(-98, false, 36);
		++callCount;
		// ~a < ~b holds exactly when a > b, so limit is the larger of SpriteSheet.baseSize and
		// value.
		int limit = ~SpriteSheet.baseSize < ~value ? SpriteSheet.baseSize : value;
		// The branch is chosen by identity with three static instances, e.g. limit 30 and offset 6
		// give 24 for registry and 12 for centred; any other instance gets 0.
		if (SceneTile2.sharedBuffer == this)
			return 0;
			else if (WidgetRenderer.registry == this)
			return limit + -offset;
			else if (NoiseSource.centred == this)
			return (-offset + limit) / 2;
		return 0;
	}
	static {
		version = 1401;

	}
	static int charCallCount;
	static int lookupCalls;
	static long lastStamp;
	static int toStringCalls;
	static int callCount;
	static final char foldDiacritic(byte bias, char input) {
		++charCallCount;
		// Integer division makes (-5 - bias) / 54 zero for bias from -58 to 48, so those values
		// throw ArithmeticException.
		int guard = -50 % ((-5 - bias) / 54);
		char ch = input;
		// ~ch equals -ch - 1, so these tests read ch != 32, 160, 95, 45: space, non-breaking
		// space, underscore and hyphen all fold to '_'.
		if (~ch != -33 && ~ch != -161 && ch != 95 && ch != 45) {
			// Codes 91, 93 and 35 ('[', ']', '#') come back unchanged, skipping the lowercase
			// step.
			if (~ch != -92 && ~ch != -94 && ch != 35) {
				// Each following group lists the upper- and lowercase accented forms of one
				// Latin-1 letter; for example 201 ('É') falls to the 'e' branch.
				if (ch != 224 && ch != 225 && ~ch != -227 && ~ch != -229 && ch != 227 && ~ch != -193 && ~ch != -194
						&& ch != 194 && ~ch != -197 && ~ch != -196) {
					if (ch != 232 && ch != 233 && ch != 234 && ~ch != -236 && ~ch != -201 && ch != 201 && ch != 202
							&& ch != 203) {
						if (ch != 237 && ~ch != -239 && ~ch != -240 && ~ch != -206 && ch != 206 && ch != 207) {
							if (ch != 242 && ~ch != -244 && ~ch != -245 && ch != 246 && ~ch != -246 && ch != 210
									&& ~ch != -212 && ch != 212 && ch != 214 && ~ch != -214) {
								if (ch != 249 && ~ch != -251 && ~ch != -252 && ~ch != -253 && ~ch != -218 && ~ch != -219
										&& ch != 219 && ch != 220) {
									if (~ch != -232 && ~ch != -200) {
										if (~ch != -256 && ch != 376) {
											if (ch != 241 && ch != 209) {
												// 223 ('ß') maps to 'b'; any character not listed is
												// only lowercased.
												if (ch == 223) {
													return 'b';
												} else {
													return Character.toLowerCase(input);
												}
											} else {
												return 'n';
											}
										} else {
											return 'y';
										}
									} else {
										return 'c';
									}
								} else {
									return 'u';
								}
							} else {
								return 'o';
							}
						} else {
							return 'i';
						}
					} else {
						return 'e';
					}
				} else {
					return 'a';
				}
			} else {
				return input;
			}
		} else {
			return '_';
		}
	}

	static final String lookupName(int kind, int key) {
		// Only kind 225 is looked up; any other kind yields null without being counted.
		if (kind != 225)
			return null;
		++lookupCalls;
		PathNode node = (PathNode) PlaneTracker.cache.get(3512, key);
		if (node != null) {
			KateTrack record = node.owner.getActiveStream(3455);
			if (record != null) {
				double value = node.owner.getCurrentTime(kind - 109);
				// The label is returned only when the current time lies within min..max inclusive;
				// a missing node or stream also gives null.
				if (record.getMin(kind + 12967) <= value && value <= record.getMax(-75))
					return record.getLabel(110);
			}
		}
		return null;
	}
	public static void setVersion(int expected) {
		// Any value other than 194 overwrites version with -45.
		if (expected != 194)
			version = -45;
	}

	@Override
	public final String toString() {
		++toStringCalls;
		throw new IllegalStateException();
	}

}
