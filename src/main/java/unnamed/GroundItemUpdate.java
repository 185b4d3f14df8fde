package unnamed;

class GroundItemUpdate {
	static PacketHelper subPacket = SceneSync.itemDropPacket;
}
