package unnamed;

class RunEnergyPackets {
	static SizeClass energyPacket = new SizeClass(40, 1);
}
