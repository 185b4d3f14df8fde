package unnamed;

class PreferencesPacket {
	static IntPair type = RippleEffect.cache;
}
