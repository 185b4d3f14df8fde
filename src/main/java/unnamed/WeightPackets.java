package unnamed;

class WeightPackets {
	static SizeClass weightPacket;
	static SizeClass resetPacket;
}
