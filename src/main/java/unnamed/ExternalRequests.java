package unnamed;

class ExternalRequests {
	static SizeClass requestPacket;
}
