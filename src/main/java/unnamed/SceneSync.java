package unnamed;

class SceneSync {
	static PacketHelper itemDropPacket;
}
