package unnamed;

class ScriptPackets {
	static SizeClass scriptPacket = ModelLoader6.textureIndex;
}
