/*
 * A StateHandler that draws text described by an EntityState config. isReady checks that both
 * archives hold the file at config.positionX, process builds the FontRenderer from them, and
 * setEnabled draws with it, so process must run before drawing. Static helpers add SceneEntity3
 * events to NormalMapper.pool and work out view dimensions from the screen size.
 */
package unnamed;

public class WidgetPanel implements StateHandler {
    static int updateCount;
    static int layoutCount;
    static ShapeRenderer[] slots;
    static int drawCount;
    static int refreshCount;
    static int queueCount;
    static int screenCount;
    static LinkedCache pool = new LinkedCache(4);

    static Object lock;
    static int frameState = 0;
    private EntityState config;
    private ArchiveGroup primaryCache;
    private ArchiveGroup secondaryCache;
    private FontRenderer renderer;

    static final void queueEvent(int typeId, int x, int y, byte unused2, int z, int radius, boolean global) {
        // An event is stored only when the setting chosen by global is non-zero, x is non-zero and
        // typeId is not -1 (~typeId != 0). At most 50 are kept, and later ones are dropped until
        // EventCounter.count falls.
        if ((global ? RenderPasses.state.globalSetting.getValue(false) : RenderPasses.state.localSetting.getValue(false)) != 0 && x != 0) {
            if (EventCounter.count < 50 && ~typeId != 0) {
                // Global events get type 3 and local events type 2.
                NormalMapper.pool[EventCounter.count++] = new SceneEntity3(global ? (byte) 3 : (byte) 2, typeId, x, z, radius, 0, y, null);
            }
        }
        WidgetPanel.queueCount++;
    }

    static final CollisionMap getCollisionMap(int unused) {
        if (unused < 104)
            slots = null;
        WidgetPanel.layoutCount++;
        return FontLoader.cameraTarget;
    }

    public static void clearStatics(int unused) {
        if (unused <= 45)
            lock = null;
        slots = null;
        pool = null;
        lock = null;
    }

    /**
     * The layout depends on ModeZeroState.resetCount. Mode 0 adds both margins to the size, mode 1
     * rounds up to whole tiles, and mode 2 uses the size as given. Any other value only stores
     * width and height.
     */
    static final void setScreenSize(int width, int height, int widgetId) {
        ArrayRecycler.recycleCount = width;
        WidgetPanel.screenCount++;
        SceneObject.reserveCount = height;
        if (ModeZeroState.resetCount == 0) {
            ArchiveIndex.extraCount = height + RadixValue.nextId * 2;
            // - -(x) adds x, so tickCount is width plus twice Margins.left.
            NodeIterator.tickCount = ArrayRecycler.recycleCount - -(Margins.left * 2);
        } else if (ModeZeroState.resetCount == 1) {
            // round the size up to whole tiles and centre the view in it
            UnderwaterGroundPass.clearCount = 2 + height / TileRenderer5.frameCount + MapOffsetY.extraRows;
            Scroller.width = (width / AudioMixer3.offsetCount + TripleAverageMixer.initCount) + 2;
            NodeIterator.tickCount = Scroller.width * AudioMixer3.offsetCount;
            ArchiveIndex.extraCount = TileRenderer5.frameCount * UnderwaterGroundPass.clearCount;
            // Example: height 100, frameCount 32 and extraRows 0 give 5 rows and an extraCount of
            // 160, so nextId is (160 - 100) >> 1 = 30, half the excess.
            RadixValue.nextId = (-height + ArchiveIndex.extraCount) >> 1;
            // Same as for rows: width 100, offsetCount 32 and initCount 0 give 5 columns, a
            // tickCount of 160 and a margin of 30.
            Margins.left = (NodeIterator.tickCount + -ArrayRecycler.recycleCount) >> 1;
        } else if (ModeZeroState.resetCount == 2) {
            ArchiveIndex.extraCount = height;
            NodeIterator.tickCount = width;
        }
        if (widgetId <= 33)
            getCollisionMap(74);
    }

    @Override
    public final boolean isReady(int unused) {
        WidgetPanel.updateCount++;
        if (unused != 421)
            return true;

        boolean isReady = true;
        // Checks both archives before returning, so it is false if either one lacks the file.
        if (!secondaryCache.hasGroupFile(config.positionX, (byte) 63)) {
            isReady = false;
        }
        if (!primaryCache.hasGroupFile(config.positionX, (byte) 63)) {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public final void process(int unused) {
        if (unused != 99)
            queueEvent(54, -63, -111, (byte) 24, -8, -127, false);
        WidgetPanel.drawCount++;
        // Metrics come from primaryCache and the sprite sheet from secondaryCache, both at
        // config.positionX. Each call replaces renderer.
        TextMetrics textMetrics = LoginSlot.loadArchive(-1, config.positionX, primaryCache);
        renderer = CacheUtil.streamBuffer.createFont(textMetrics, IndexedSprite.loadSpriteSheetAlt(secondaryCache, config.positionX), true);
    }

    @Override
    public final void setEnabled(boolean unused, int widgetId) {
        WidgetPanel.refreshCount++;
        // Draws only when true. y and rotation add the config offsets to values computed from the
        // current BoxBlurEffect.baseWidth and PacketHelper.mode.
        if (unused) {
            // renderer must already be set by process, since draw is called on it here.
            int y = config.offsetY + config.modelRef.measure(-108, BoxBlurEffect.baseWidth, config.sizeY);
            int rot = config.rotation + config.animation.computeOffset(PacketHelper.mode, false, config.positionY);
            renderer.draw(0, null, config.offsetX, config.name, null, null, rot, config.sizeX, 83, 0, config.positionZ, y, config.scale, config.sizeZ, config.sizeY, config.positionY);
        }
    }
}
