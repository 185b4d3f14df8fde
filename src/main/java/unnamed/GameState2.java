package unnamed;

public class GameState2 {

    public static void clearSlots(int i) {
        slots = null;
        int unused = -11 % ((-32 - i) / 38);
    }

    /**
     * An i below ~heap, that is below -heap - 1 (the heap in megabytes), picks code 1 directly.
     * Otherwise a higher measured count gives a lower code: over 1000 is 1, 501..1000 is 2,
     * 101..500 is 3, and anything lower is 4.
     */
    static final int selectAction(int i) {
        callCount++;
        int result;
        if (i < ~HeapInfo.spriteCache.capacity) {
            result = 1;
            PixelFormatCodes.applyFormat(true, true);
        } else {
            int count = NodeCache2.measureDrawTime((byte)88);
            if (count > 100) {
                if (count > 500) {
                    if (count > 1000) {
                        PixelFormatCodes.applyFormat(true, true);
                        result = 1;
                    } else {
                        StateInitializer.initCaches((byte)-101);
                        result = 2;
                    }
                } else {
                    result = 3;
                    SessionState2.applyRenderPass(i + 32256);
                }
            } else {
                EntityBase2.initRenderers(18896);
                result = 4;
            }
        }

        // A non-zero option is reset to 0 and saved before the UI refresh.
        if (RenderPasses.state.option.getValue(false) != 0) {
            RenderPasses.state.set(104, 0, RenderPasses.state.target);
            ModeSwitcher.switchMode(0, true, false);
        }
        DirectionMapper.flushPending(1);
        return result;
    }

    static int callCount;
    static int version = 1406;
    static int tickCount = 0;
    static int slots[] = new int[3];
}
