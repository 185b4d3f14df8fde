/*
 * Keeps a terrain height grid whose tile size is a power of two and answers exact and bilinear
 * height lookups on it, while subclasses supply drawing and visibility through the abstract
 * methods. Static members add a packed-RGB blend, the placement of a menu box inside horizontal
 * and vertical limits, and icon ComponentPools that the static initialiser also indexes by id and
 * clearCaches drops.
 */
package unnamed;

abstract class Rasterizer2 {
    static int sampleCount;
    static int layoutCount;
    static String[] playerNames;
    static boolean[] dirtyFlags;
    static ComponentPool iconFrame;
    static ComponentPool iconBase;
    static ComponentPool iconDrop;
    static ComponentPool iconArrow;
    static ComponentPool iconHover;
    static ComponentPool iconFocus;
    static ComponentPool iconPress;
    static ComponentPool iconLink;
    static ComponentPool iconNote;
    static ComponentPool iconLock;
    static ComponentPool iconTag;
    static ComponentPool iconCheck;
    static ComponentPool iconClose;
    static int menuLayout;
    static int blendCount;
    static int heightCount;
    /** Cleared once ShapeBase.clearStatics has written the changed settings to file "2". */
    static boolean changed;
    /** The packet type of PacketSender.sendRequest, the login (GameState.cache). */
    static ObjectCache requestPacket = GameState.cache;
    /**
     * Slot n holds the default pool whose index is n; slots with no default stay null.
     */
    private static ComponentPool[] widgetsById;
    /**
     * The constructor sets tileSize to 1 << tileShift, so >> tileShift gives a grid cell and &
     * (tileSize - 1) gives the offset inside it.
     */
    protected int tileSize;
    protected int columns;
    protected int[][] heights;
    protected int rows;
    protected int tileShift;

    // Alpha-blends two packed RGB colours.
    static final int blendPixels(int src, int i, int dst, int alpha) {
        if (i < 18) {
            menuLayout = 33;
        }
        blendCount++;
        // alpha must lie in 0..255 so that neither weight lets a product spill into the next
        // channel.
        int inverse = -alpha + 255;
        // Red and blue share one multiply because their products fill bits 0-15 and 16-31 without
        // overlap; the masks keep each product's top byte, >>> 8 puts it back, and green is scaled
        // on its own. Alpha 128 with a channel of 200 in src and 0 in dst gives 200 * 128 >> 8 =
        // 100.
        return ((0xff0000 & (0xff00 & src) * alpha | (src & 0xff00ff) * alpha & ~0xff00ff) >>> 8)
                + ((0xff0000 & inverse * (0xff00 & dst) | ~0xff00ff & (dst & 0xff00ff) * inverse) >>> 8);
    }

    /**
     * Nulls the arrays and pools that the static initialiser set up; nothing in this class
     * rebuilds them afterwards.
     */
    public static void clearCaches(byte b) {
        iconDrop = null;
        dirtyFlags = null;
        iconLock = null;
        iconArrow = null;
        playerNames = null;
        iconClose = null;
        iconNote = null;
        iconPress = null;
        iconFocus = null;
        iconHover = null;
        iconCheck = null;
        iconTag = null;
        iconFrame = null;
        widgetsById = null;
        iconLink = null;
        iconBase = null;
    }

    /**
     * The width is the widest of the title and every row, plus 8, and the box is centred on mouseX
     * and then pushed inside the limits. The position goes to MenuArea.x and client.menuY, and the
     * width goes to ResourceLoader.resetCode.
     */
    static final void layoutMenu(int i, int mouseY, int mouseX) {
        layoutCount++;
        int width = LocEntity.sessionState.lineHeight((byte) -6, TextStrings.menuTitle.get(CircleRenderer.clipCount));
        int extraHeight;
        // pendingFlush picks the row source: the MenuGroupList groups, where a group of one is
        // measured by its single entry, or the flat MapRenderer2.font list. The matching count,
        // ResourceCache2.generation or ChatFlags.mode, scales the heights by 16.
        if (NetworkProcessor.pendingFlush) {
            for (NodeCache2 node = (NodeCache2) MenuGroupList.groups.prevNode(13); node != null; node = (NodeCache2) MenuGroupList.groups.nextNode(0)) {
                int rowWidth;
                if (node.nodeCount != 1) {
                    rowWidth = ChatMenuEntry.measureOptionLabel(node, -1);
                } else {
                    rowWidth = LayoutHelper.measureText((byte) -88, (SceneHolder) node.nodeList.sentinel.nextSecondary);
                }
                if (rowWidth > width) {
                    width = rowWidth;
                }
            }
            width += 8;
            SettingsUpdater.passCount = (TerrainBlender.flagB ? 26 : 22) + ResourceCache2.generation * 16;
            // extraHeight, not the stored menu height, is the height used to keep the menu above the bottom
            // edge.
            extraHeight = 21 + ResourceCache2.generation * 16;
        } else {
            for (SceneHolder h = (SceneHolder) MapRenderer2.font.getFirst(65280); h != null; h = (SceneHolder) MapRenderer2.font.next(16776960)) {
                int rowWidth = LayoutHelper.measureText((byte) 110, h);
                if (width < rowWidth) {
                    width = rowWidth;
                }
            }
            width += 8;
            SettingsUpdater.passCount = (TerrainBlender.flagB ? 26 : 22) + 16 * ChatFlags.mode;
            extraHeight = ChatFlags.mode * 16 + 21;
        }
        // ~a > ~b means a < b, so the next test moves the box left when its right edge passes
        // outputCalls, and the clamp to 0 then wins when the box is wider than that limit. Width
        // 100, limit 765 and mouseX 740 give 690, which becomes 665.
        int menuX = -(width / 2) + mouseX;
        if (~AsyncOutputBuffer.outputCalls > ~(width + menuX)) {
            menuX = -width + AsyncOutputBuffer.outputCalls;
        }
        if (menuX < 0) {
            menuX = 0;
        }
        int menuY = mouseY;
        // With extraHeight 69 and sheetHeight 503, a mouseY of 480 would end at 549, so menuY
        // becomes 434.
        if (menuY - -extraHeight > SpriteSheet.sheetHeight) {
            menuY = -extraHeight + SpriteSheet.sheetHeight;
        }
        if (menuY < 0) {
            menuY = 0;
        }
        MenuArea.x = menuX;
        RenderPasses.enabled = true;
        client.menuY = menuY;
        ResourceLoader.resetCode = width;
    }

    /**
     * Rounds size down to a power of two by counting halvings: 128 gives shift 7, 100 gives shift
     * 6 and tileSize 64, and 1 or less gives tileSize 1. heightData is stored by reference.
     */
    Rasterizer2(int rowCount, int colCount, int size, int[][] heightData) {
        rows = rowCount;
        this.columns = colCount;
        int shift = 0;
        for (; size > 1; size >>= 1) {
            shift++;
        }
        tileSize = 1 << shift;
        tileShift = shift;
        this.heights = heightData;
    }

    abstract void CA(LightData tile, int x, int y, int z, int level, boolean flag);

    abstract LightData fa(int x, int y, LightData tile);

    abstract void ka(int x, int y, int level);

    abstract void applyPalette(ColorPalette palette, int[] colors);

    /**
     * Returns the exact stored height at (x, y); indices outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    final int heightAt(int x, int y, byte b) {
        if (b != -118) {
            fillRegion(2, 101, 8, 52, -36, 105, 3, null);
        }
        heightCount++;
        return heights[y][x];
    }

    abstract void markVisible(int x, int y, int radius, boolean[][] visible, boolean flag, int level);

    abstract void drawBlock(int tileX, int tileY, int[] vertexX, int[] vertexY, int[] vertexZ, int[] faceA, int[] faceB, int[] faceC, int[] faceColorA, int[] faceColorB, int[] faceColorC, int[] textures, int[] textureScales, int baseColor, int overlayColor, int flags, boolean hidden);

    abstract void fillRegion(int x, int y, int z, int width, int height, int level, int color, boolean[][] visible);

    abstract boolean clipTile(LightData tile, int x, int y, int z, int level, boolean flag);

    abstract void setScale(int scaleX, int scaleY);

    abstract void markRegion(int x, int y, int radius, boolean[][] visible, boolean flag, int level, int mask);

    // Bilinear interpolation over the height grid.
    final int sampleHeight(int x, int y, int z) {
        sampleCount++;
        int gridY = z >> tileShift;
        int gridX = x >> tileShift;
        // Unpacked, this requires 0 <= gridY <= rows - 1 and 0 <= gridX <= columns - 1; any other
        // point returns 0.
        if (~gridY <= -1 && gridX >= 0 && ~(rows - 1) <= ~gridY && -1 + columns >= gridX) {
            int fracY = tileSize - 1 & z;
            if (y >= -108) {
                blendPixels(43, -34, -123, 59);
            }
            int fracX = tileSize - 1 & x;
            // top blends column gridX across the two rows by fracY, bottom does the same for
            // column gridX + 1, and the result blends the two by fracX. With tileShift 7, x 192
            // and z 64, both fractions are 64; heights 0 and 100 in column 1 and 200 and 300 in
            // column 2 give 50, 250 and 150.
            int top = fracY * heights[1 + gridY][gridX] + (tileSize - fracY) * heights[gridY][gridX] >> tileShift;
            int bottom = heights[gridY][gridX + 1] * (tileSize + -fracY) - -(fracY * heights[gridY - -1][gridX + 1]) >> tileShift;
            return (-fracX + tileSize) * top - -(fracX * bottom) >> tileShift;
        }
        return 0;
    }

    abstract void U(int tileX, int tileY, int[] vertexX, int[] vertexY, int[] vertexZ, int[] faceA, int[] faceB, int[] faceC, int[] faceColors, int[] textures, int baseColor, int overlayColor, int flags, boolean hidden);

    abstract void wa(LightData tile, int x, int y, int z, int level, boolean flag);

    abstract void YA();

    static {
        playerNames = new String[200];
        dirtyFlags = new boolean[5];
        iconFrame = new ComponentPool(14, 0);
        iconBase = new ComponentPool(15, 4);
        iconDrop = new ComponentPool(16, -2);
        iconArrow = new ComponentPool(17, 0);
        iconHover = new ComponentPool(19, -2);
        iconFocus = new ComponentPool(22, -2);
        iconPress = new ComponentPool(23, 4);
        iconLink = new ComponentPool(24, -1);
        iconNote = new ComponentPool(26, 0);
        iconLock = new ComponentPool(27, 0);
        iconTag = new ComponentPool(28, -2);
        iconCheck = new ComponentPool(29, -2);
        iconClose = new ComponentPool(30, -2);
        widgetsById = new ComponentPool[32];
        ComponentPool[] defaults = ClientReset.getDefaultArray(0);
        // Each default lands at its own index, so every index must be below 32 or class
        // initialisation fails.
        for (int i = 0; i < defaults.length; i++) {
            widgetsById[defaults[i].index] = defaults[i];
        }
        menuLayout = 0;
    }
}
