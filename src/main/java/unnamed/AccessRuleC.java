package unnamed;

class AccessRuleC {
	/**
	 * True when the value carries bit 2048.
	 */
	static final boolean checkFlags(int type, int value, byte guard) {
		return (value & 2048) != 0;
	}
}
