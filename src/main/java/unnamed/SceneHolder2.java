package unnamed;

/**
 * Holds a reference to a {@link SceneObjectEntity}.
 */
public class SceneHolder2 extends BaseMaterial {
    static int renderCount = 0;
    static int updateCount = 0;
    static FontRenderer sceneState;
    static int[] levelData;
    /**
     * sceneState is always cleared. tileSlots, canvasCache and levelData are cleared only when
     * pendingCount is 22035.
     */
    public static void clearScene(int pendingCount) {
        sceneState = null;
        if(pendingCount == 22035) {
            tileSlots = null;
            canvasCache = null;
            levelData = null;
        }
    }
    static RenderContext canvasCache;
    static ChannelSettings[][] tileSlots;

    /** The scene-object entity held by this instance. */
    protected SceneObjectEntity context;

    /**
     * aContext is stored as given, including null.
     */
    SceneHolder2(SceneObjectEntity aContext) {
        super();
        this.context = aContext;
    }
}
