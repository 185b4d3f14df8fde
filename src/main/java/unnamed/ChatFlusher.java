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
     * Only a non-empty label is sent; with keepText, the label and its cursor stay for reuse.
     */
    static final void flushChat(boolean keepText, int tick) {
        flushCount++;
        if (CameraState.label.length() != 0) {
            ChatLog.logMessage((byte) 43, "--> " + CameraState.label);
            CommandSender.send(120, false, keepText, CameraState.label);
            GameState2.tickCount = tick;
            if (!keepText) {
                ChatFlags.cursorPos = 0;
                CameraState.label = "";
            }
        }
    }
}
