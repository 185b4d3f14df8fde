package unnamed;

class WeightPackets {
	static SizeClass weightPacket = new SizeClass(9, 2);
	static SizeClass resetPacket = new SizeClass(14, 0);
}
