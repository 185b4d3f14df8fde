package unnamed;

class ZoneEffectPackets {
	static SizeClass effectPacket = ToneCurveFilter.curveCache;
}
