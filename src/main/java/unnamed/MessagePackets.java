package unnamed;

class MessagePackets {
    static SizeClass typedMessagePacket = RenderTargetPass.vertexCache;
}
