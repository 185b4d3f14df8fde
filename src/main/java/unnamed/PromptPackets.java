package unnamed;

class PromptPackets {
	static SizeClass promptPacket = NewsLoader.cachedRequest;
}
