package unnamed;

class RunEnergyPackets {
	static SizeClass energyPacket;
}
