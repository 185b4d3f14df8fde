package unnamed;

class InterfaceCloser {
	static SizeClass closePacket = SocketStream.sharedBuffer;
}
