/*
 * Holds four parallel per-model arrays, plus static helpers: a mode setter that also drops the
 * shared Config pool, a swap of two ArchiveGroup references done only when dirty, and a pooled
 * factory for SceneRenderer2 frames.
 */
package unnamed;

public class ModelData2 {
    static Config pool;
    static int count;
    public static void setMode(int mode) {
        if (mode != 1) {
            ModelData2.mode = 13;
        }
        pool = null;
    }
    static int mode;
    static int allocations;
    static final void copyState(ArchiveGroup state, int idx, boolean dirty, ArchiveGroup backup) {
        if (dirty) {
            ArchiveState.cameraState = backup;
            ResourceRef2.ownerPool = state;
            ModelData2.count++;
        }

    }
    static {
        pool = new Config(7, 0, 1, 1);
        mode = 1;
    }
    static final SceneRenderer2 obtainFrame(boolean pixels, byte group, int capacity) {
        ++allocations;
        synchronized(BackgroundManager.entries) {
            // Throws ArithmeticException when (group - 16) / 39 is 0, which is every group from
            // -22 to 54.
            int unused = -111 % ((group - 16) / 39);
            SceneRenderer2 renderer;
            // An entry is reused only when capacity is a valid index into BackgroundManager.entries and
            // that pool is not empty. Each reuse lowers MinimapRenderer.offsets[capacity] by one.
            if (~BackgroundManager.entries.length < ~capacity && !BackgroundManager.entries[capacity].isEmpty(-92)) {
                renderer = (SceneRenderer2)BackgroundManager.entries[capacity].removeFirst(-89);
                renderer.unlink(false);
                --MinimapRenderer.offsets[capacity];
            } else {
                // A fresh frame gets capacity new SegmentArea layers; a reused one keeps whatever
                // layers it had.
                renderer = new SceneRenderer2();
                renderer.layers = new SegmentArea[capacity];

                for(int i = 0; i < capacity; ++i) {
                    renderer.layers[i] = new SegmentArea();
                }
            }

            // Set on both paths, so a reused frame never keeps its old visible flag.
            renderer.visible = pixels;
            return renderer;
        }
    }
    protected float[][] weights;
    protected int[] indices;
    protected int[] offsets;
    protected int[] counts;
    ModelData2(int[] offsets, int[] counts, int[] indices, float[][] weights) {
        this.offsets = offsets;
        this.weights = weights;
        this.counts = counts;
        this.indices = indices;
    }
}
