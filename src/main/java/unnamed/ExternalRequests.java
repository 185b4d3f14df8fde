package unnamed;

class ExternalRequests {
	static SizeClass requestPacket = StreamBuffer.intCache;
}
