/*
 * Static helpers for scene and menu state: clearing a tile's linked entity, flushing cached
 * texture nodes from resource pools, laying out a popup menu into shared static fields, mapping an
 * action to a type code, and releasing static buffers. The methods are static and work through
 * static fields of other classes.
 */
package unnamed;

public class SceneHelper {
    static int clearCount;
    static int resolveCalls;
    static Config defaultColor = new Config(12, 0, 1, 0);
    static int menuLayoutCalls;
    static int[] directionOffsets = new int[]{0, -1, 0, 1};
    static int[] sharedBuffer = new int[256];
    protected int scrollOffset;
    protected boolean isDragging;
    protected int lastX;
    protected int lastY;
    protected boolean wasClicked;

    /**
     * Unlinks the colorTable of the tile builder at plane/x/y and clears that reference; an empty
     * tile (null builder) is left alone.
     */
    static final void clearTileObject(int plane, int x, int y) {
        TextureBuilder builder = Display.tiles[plane][x][y];
        if (builder != null) {
            CacheLoader.unlinkEntity(builder.colorTable);
            if (builder.colorTable != null) {
                builder.colorTable = null;
            }
        }
    }

    /**
     * Every node in GameLoader2.resourcePool has its cached texture and source model removed from
     * Cacheable.gameCache and is unlinked. SpriteQueue.queue and LoadingState.objectCache are
     * flushed the same way, textures only, just when clearAll is true and mode is -1, in which
     * case next receives 124.
     */
    static final void clearCachedNodes(boolean clearAll, int mode) {
        clearCount++;
        MipmapTexture3 node;
        for (node = (MipmapTexture3) GameLoader2.resourcePool.getFirst(65280); node != null; node = (MipmapTexture3) GameLoader2.resourcePool.next(16776960)) {
            if (node.cachedTexture != null) {
                Cacheable.gameCache.remove(node.cachedTexture);
                node.cachedTexture = null;
            }
            if (node.sourceModel != null) {
                Cacheable.gameCache.remove(node.sourceModel);
                node.sourceModel = null;
            }
            node.unlink((byte) 43);
        }
        if (mode == -1 && clearAll) {
            for (node = (MipmapTexture3) SpriteQueue.queue.getFirst(65280); node != null; node = (MipmapTexture3) SpriteQueue.queue.next(16776960)) {
                if (node.cachedTexture != null) {
                    Cacheable.gameCache.remove(node.cachedTexture);
                    node.cachedTexture = null;
                }
                node.unlink((byte) 112);
            }
            for (node = (MipmapTexture3) LoadingState.objectCache.first(false); null != node; node = (MipmapTexture3) LoadingState.objectCache.next(125 + mode)) {
                if (node.cachedTexture != null) {
                    Cacheable.gameCache.remove(node.cachedTexture);
                    node.cachedTexture = null;
                }
                node.unlink((byte) 34);
            }
        }
    }

    /**
     * Does nothing unless RenderPasses.enabled. Results go to static fields: left in
     * ItemContainer.subMenuX, width in BaseMaterial.subMenuWidth, top in ModelData4.pendingFlag and the
     * menu in OpcodeDispatcher.activeSource.
     */
    static final void layoutPopupMenu(int y, int check, int x, NodeCache2 menu) {
        SceneHolder entry;
        menuLayoutCalls++;
        if (RenderPasses.enabled) {
            int maxWidth = 0;
            int width;
            // Width is the widest entry as measured by LayoutHelper plus 8 of padding; height is
            // 16 per node plus 21, so 3 entries give 69.
            for (entry = (SceneHolder) menu.nodeList.prevNode(13); entry != null; entry = (SceneHolder) menu.nodeList.nextNode(0)) {
                width = LayoutHelper.measureText((byte) 114, entry);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            maxWidth += 8;
            int height = menu.nodeCount * 16 - -21;
            SceneManager.sceneIndex = (!TerrainBlender.flagB ? 22 : 26) + menu.nodeCount * 16;
            if (check > -122) {
                clearTileObject(23, -15, 97);
            }
            // The menu opens at resetCode + panelWidth and flips to end at panelWidth when it
            // would pass AsyncOutputBuffer.outputCalls, then is clamped at 0.
            int left = ResourceLoader.resetCode + ModelHolder.panelWidth;
            if (maxWidth + left > AsyncOutputBuffer.outputCalls) {
                left = ModelHolder.panelWidth - maxWidth;
            }
            if (left < 0) {
                left = 0;
            }
            // This is y - 20 or y - 18. A menu running past sheetHeight is raised to end there,
            // then clamped at 0 so the top edge wins.
            int top = -(TerrainBlender.flagB ? 33 : 31) + y - -13;
            // For example with sheetHeight 300, flagB false, y 310 and 3 entries: top 292 plus
            // height 69 is 361, so top becomes 231.
            if (~SpriteSheet.sheetHeight > ~(height + top)) {
                top = -height + SpriteSheet.sheetHeight;
            }
            ItemContainer.subMenuX = left;
            if (top < 0) {
                top = 0;
            }
            BaseMaterial.subMenuWidth = maxWidth;
            OpcodeDispatcher.activeSource = menu;
            ModelData4.pendingFlag = top;
        }
    }

    /**
     * skip returns 71 before the counter is bumped. Otherwise only action 9 (~action == -10)
     * yields a type: 2 for an odd value, 1 for an even one; every other action gives 0.
     */
    static final byte resolveActionType(int action, boolean skip, int value) {
        if (skip) {
            return 71;
        } else {
            resolveCalls++;
            if (~action != -10) {
                return 0;
            } else {
                return ~(1 & value) != -1 ? (byte) 2 : (byte) 1;
            }
        }
    }

    /**
     * sharedBuffer, defaultColor and directionOffsets end up null whatever code is, and nothing in
     * this class recreates them.
     */
    public static void reset(int code) {
        if (code != -3182) {
            SceneHelper.sharedBuffer = null;
        }
        SceneHelper.defaultColor = null;
        SceneHelper.sharedBuffer = null;
        SceneHelper.directionOffsets = null;
    }
}
