package unnamed;

class ComponentTabs {
	static PacketHelper itemSubPacket = PlatformId.itemAmountUpdate;
}
