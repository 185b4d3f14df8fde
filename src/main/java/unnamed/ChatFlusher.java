package unnamed;

public class ChatFlusher extends BaseNode {

    protected int sizeY;
    protected int sizeX;
    static FrameState stats = new FrameState();
    static int flushCount;
    static int resetCount;
    static int crossSprite;
    static TextureLoader3 chatHandler = null;

    /**
     * Throws ArithmeticException when (i + 6) / 55 is zero, as for i = 0, which leaves chatHandler
     * set.
     */
    public static void release(int i) {
        stats = null;
        int modulus = 75 % ((i - -6) / 55);
        chatHandler = null;
    }

    ChatFlusher(int sizeX, int sizeY) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * Only a non-empty label is sent: a line starting with "::" as a command (the rest of it),
     * any other as public chat; with keepText, the label and its cursor stay for reuse.
     */
    static final void flushChat(boolean keepText, int tick) {
        flushCount++;
        if (CameraState.label.length() != 0) {
            ChatLog.logMessage((byte) 43, "--> " + CameraState.label);
            if (CameraState.label.startsWith("::")) {
                CommandSender.send(120, false, keepText, CameraState.label.substring(2));
            } else {
                sendPublicChat(CameraState.label);
            }
            GameState2.tickCount = tick;
            if (!keepText) {
                ChatFlags.cursorPos = 0;
                CameraState.label = "";
            }
        }
    }

    /**
     * Public chat (client packet 70): the colour and the effect (bytes, 0 each), then the text's
     * length (a smart) and the text Huffman-coded by GlobalState.session.
     */
    static final void sendPublicChat(String text) {
        Buffer buffer = MapLocation.chooseMode((byte) -100);
        PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, RenderTargetPass.shaderCache, buffer.buffer);
        packet.bitBuffer.writeByte(0);
        int start = packet.bitBuffer.position;
        packet.bitBuffer.writeByte(0);
        packet.bitBuffer.writeByte(0);
        byte[] bytes = ModeOneState.encodeCp1252(0, text);
        packet.bitBuffer.writeSized((byte) 0, bytes.length);
        packet.bitBuffer.position += GlobalState.session.compress(packet.bitBuffer.position, 0, bytes.length, 23, packet.bitBuffer.data, bytes);
        packet.bitBuffer.setLength(packet.bitBuffer.position - start);
        buffer.enqueue(126, packet);
    }

    /**
     * A private message (client packet 74, ToneResampler.cachedSamples): the receiver's name (a
     * string), then the text's length (a smart) and the text Huffman-coded as public chat's.
     */
    static final void sendPrivateChat(String name, String text) {
        Buffer buffer = MapLocation.chooseMode((byte) -100);
        PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, ToneResampler.cachedSamples, buffer.buffer);
        packet.bitBuffer.writeByte(0);
        int start = packet.bitBuffer.position;
        packet.bitBuffer.writeString(name);
        byte[] bytes = ModeOneState.encodeCp1252(0, text);
        packet.bitBuffer.writeSized((byte) 0, bytes.length);
        packet.bitBuffer.position += GlobalState.session.compress(packet.bitBuffer.position, 0, bytes.length, 23, packet.bitBuffer.data, bytes);
        packet.bitBuffer.setLength(packet.bitBuffer.position - start);
        buffer.enqueue(126, packet);
    }
}
