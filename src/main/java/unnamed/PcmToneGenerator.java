/*
 * Writes DecayToneSynth's per-cell levels into a two-byte-per-cell buffer, where the first byte is
 * always -1 and the second holds a scaled level. The static helpers test a flag bit through two
 * other classes, set scene and camera globals from a tile position, and null cached tables.
 */
package unnamed;

public class PcmToneGenerator extends DecayToneSynth {
    static String label = "";
    static int[] sampleBuffer = new int[6];
    static int mixCount = 0;
    static float[] weights = new float[]{0.0F, -1.0F, 0.0F, 0.0F};
    static int resetCount4;
    static int generateCount;
    static int writeCount;
    static int noteCount;
    static byte[][] soundCache;
    private byte[] pcmBuffer;
    static int stepCount;
    static int segmentCount = 0;
    static int[] channelMap = new int[13];

    public static void clearCaches(int level) {
        soundCache = null;
        weights = null;
        if (level == 2) {
            label = null;
            channelMap = null;
            sampleBuffer = null;
        }

    }

    static final boolean checkFlags(int bit, byte check, int value) {
        if (check > -2) {
            checkFlags(-122, (byte)40, -50);
        }

        ++mixCount;
        // The non-short-circuit & evaluates both calls even when the first returns false.
        return AnimEntity.isFlagSet(value, bit, (byte)111) & ScheduleQueue.isBitSet(-1, value, bit);
    }

    static final void applyPosition(int sceneX, boolean moveCamera, int frame, byte check, int baseHeight, int sceneY, int region) {
        GameBootstrap.startCount = baseHeight;
        // Throws ArithmeticException unless check is at most -117 or at least 3.
        int guard = 61 / ((-57 - check) / 60);
        Texture3D2.frameCalls = frame;
        ++stepCount;
        RawModel.regionKey = region;
        GameLoop.lastState = sceneY;
        ModelLoader.sceneX = sceneX;
        // ~regionKey <= -101 means regionKey >= 100; it is read after being set from region above.
        // Tile 10 maps to 10 * 512 + 256 = 5376.
        if (moveCamera && ~RawModel.regionKey <= -101) {
            EntityState.lastMode = ModelLoader.sceneX * 512 + 256;
            CameraState.cameraX = GameLoop.lastState * 512 - -256;
            CameraPose.height = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, CameraState.cameraX, EntityState.lastMode) - GameBootstrap.startCount;
        }

        ModeTwoState.sizeCount = 2;
        MapRenderer2.mode = -1;
        ItemContainer.selectedIndex = -1;
    }

    public PcmToneGenerator() {
        super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
    }

    @Override
    final void writeSample(int index, byte value, byte check) {
        ++writeCount;
        int offset = 2 * index;
        this.pcmBuffer[offset++] = -1;
        if (check > 77) {
            // Only written when check exceeds 77, as with the 118 passed by
            // DecayToneSynth.emitSample; 255 gives 3 * 255 >> 5 = 23.
            this.pcmBuffer[offset] = (byte)(3 * (value & 255) >> 5);
        }
    }

    final byte[] generate(int rows, int columns, int layers, int check) {
        // A check of 5 or less returns null without allocating or rendering.
        if (check <= 5) {
            return null;
        } else {
            this.pcmBuffer = new byte[rows * columns * layers * 2];
            ++generateCount;
            this.renderBlock(rows, (byte)-108, layers, columns);
            return this.pcmBuffer;
        }
    }
}
