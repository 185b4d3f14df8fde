package unnamed;

/**
 * State handler that is always ready and, when enabled, draws one filled
 * area through {@link CacheUtil#streamBuffer}.
 */
public class InputHandler3 implements StateHandler {
    private ColorBufferIds config;

    /** A handler that fills the canvas with config's colour (client.main's EntityRenderer.instance). */
    InputHandler3(ColorBufferIds config) {
        this.config = config;
    }

    static Renderer3 renderer;

    static TextureUploader emptyText = new TextureUploader("", 15);

    static int activeCount;

    @Override
    public final boolean isReady(int i) {
        activeCount++;
        if (i != 421) {
            lastValue = 41;
        }
        // Always reports ready; any i other than 421 only sets lastValue to 41.
        return true;
    }

    static int resetCount;


    @Override
    public final void process(int i) {
        if (i != 99) {
            config = null;
        }
        resetCount++;
    }

    static int lastValue = -1;

    @Override
    public final void setEnabled(boolean flag, int i) {
        // Throws ArithmeticException when i is from 25 to 107, because (i - 66) / 42 is then zero.
        int unused = -77 % ((i - 66) / 42);
        noteCount++;
        if (flag) {
            // Needs config to be set; process with any i other than 99 nulls it.
            CacheUtil.streamBuffer.aa(0, 0, AsyncOutputBuffer.outputCalls, SpriteSheet.sheetHeight, config.color, 0);
        }
    }


    public static void clearCaches(int i) {
        renderer = null;
        emptyText = null;
        // Any i other than -19320 recurses with 74 without end.
        if (i != -19320) {
            clearCaches(74);
        }
    }


    static int toggleCount;

    static int noteCount;
}
