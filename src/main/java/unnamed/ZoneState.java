package unnamed;

class ZoneState {
	static PacketHelper subPacket = TileText.packet;
	static SizeClass runModePacket = LoginScreenBase.ellipseBuffer;
}
