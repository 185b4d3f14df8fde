/*
 * A scene renderer that hands its geometry work to native code, tied to a NativeRenderer3D host
 * whose per-thread context draws each tile. applyPalette keeps palettes in pendingItems in arrival
 * order and also passes each one to native V. markVisible and markRegion later send every palette
 * intensity to q in that same order, then visit each visible tile, so palettes must be applied
 * before either marking pass. forcedLevel, set by those two passes, decides in setScale how a tile
 * is placed. drawBlock turns indexed triangles into flat per-vertex arrays for native U.
 */
package unnamed;

public class NativeSceneRenderer extends Rasterizer2 implements Visible {
    protected long nativeHandle;
    private NodeList2 pendingItems = new NodeList2();
    private NativeRenderer3D sceneHost;
    private int forcedLevel = -1;

    NativeSceneRenderer(NativeRenderer3D sh, NativeSource source, int columns, int rows, int[][] heights, int[][] tileLevels, int tileSize, int levelBits, int maxLevel) {
        super(columns, rows, tileSize, heights);
        this.sceneHost = sh;
        // Passes this.heights, the field set by the superclass constructor, so super must run
        // before this call.
        this.ga(this.sceneHost, source, columns, rows, this.heights, tileLevels, tileSize, levelBits, maxLevel);
    }

    @Override
    final native void CA(LightData tile, int x, int y, int tileX, int tileY, boolean flag);

    @Override
    final native LightData fa(int i2, int i3, LightData terrain00);

    /**
     * Schedules work on CallbackQueue, with this renderer passed along, only when nativeHandle is
     * nonzero.
     */
    @Override
    protected final void finalize() {
        if (this.nativeHandle != 0L) {
            CallbackQueue.schedule(0, this);
        }
    }

    private final native void ga(NativeRenderer3D sh, NativeSource src, int columns, int rows, int[][] heights, int[][] tileLevels, int tileSize, int levelBits, int maxLevel);

    @Override
    final native void ka(int newLevel, int startRow, int endRow);

    @Override
    final void applyPalette(ColorPalette pal, int[] heights) {
        this.pendingItems.addLast((byte) -54, pal);
        this.V(pal.hashCode(), pal.getX(32311), pal.getY(30), pal.getZ(27433), pal.getRadius(123), pal.getColor((byte) -61), heights);
    }

    /**
     * Clearing forcedLevel makes setScale use setOrigin. The window spans 2 * range cells,
     * starting range cells before the centre: v1 10 with range 2 gives cx 8 to 11. cx is checked
     * against rows and cy against columns, and cells outside are skipped. vis must span at least 2
     * * range in each dimension.
     */
    @Override
    final void markVisible(int v1, int v2, int range, boolean[][] vis, boolean flag, int lod) {
        this.forcedLevel = -1;
        int i = 0;
        float[] floats = new float[this.pendingItems.size(-87)];

        for (ColorPalette pal = (ColorPalette) this.pendingItems.getFirst(65280); pal != null; pal = (ColorPalette) this.pendingItems.next(16776960)) {
            floats[i++] = pal.getIntensity(1);
        }

        this.q(floats);

        for (int dx = 0; dx < range + range; ++dx) {
            for (int dy = 0; dy < range + range; ++dy) {
                if (vis[dx][dy]) {
                    int cx = v1 - range + dx;
                    int cy = v2 - range + dy;
                    if (cx >= 0 && cx < this.rows && cy >= 0 && cy < this.columns) {
                        this.setScale(cx, cy);
                    }
                }
            }
        }

    }

    @Override
    final void drawBlock(int plane, int idx, int[] xs, int[] alphas, int[] ys, int[] shadings, int[] triA, int[] triB, int[] triC, int[] colors, int[] opacities, int[] textureU, int[] textureV, int tileSize, int levelA, int levelB, boolean flipped) {
        // hasColors becomes true when at least one face colour is not -1. Together with opacities,
        // it decides at the end whether anything is sent to native code.
        boolean hasColors = false;

        int i;
        if (colors != null) {
            int[] colorValues = colors;
            for (int i2 = 0; i2 < colorValues.length; ++i2) {
                i = colorValues[i2];
                if (i != -1) {
                    hasColors = true;
                    break;
                }
            }
        }

        // A null colour array ends the call, because the colour count also gives the face count.
        if (colors == null) {
            return;
        }

        // Each indexed triangle is expanded into three unshared vertices
        i = colors.length;
        int[] mxs = new int[i * 3];
        int[] mys = new int[i * 3];
        int[] mcolors = new int[i * 3];
        int[] mtu = new int[i * 3];
        int[] mtv = new int[i * 3];
        int[] mopacities = opacities != null ? new int[i * 3] : null;
        int[] malphas = alphas != null ? new int[i * 3] : null;
        int[] mshadings = shadings != null ? new int[i * 3] : null;
        int vIdx = 0;

        // Per-face values (colour, opacity, texture U and V) are copied to all three corners.
        // Positions, alphas and shadings are looked up through each corner's vertex index. Two
        // faces therefore give six entries in every array.
        for (int j = 0; j < i; ++j) {
            int a = triA[j];
            int b = triB[j];
            int c = triC[j];
            mxs[vIdx] = xs[a];
            mys[vIdx] = ys[a];
            mcolors[vIdx] = colors[j];
            mtu[vIdx] = textureU[j];
            mtv[vIdx] = textureV[j];
            if (opacities != null) {
                mopacities[vIdx] = opacities[j];
            }

            if (alphas != null) {
                malphas[vIdx] = alphas[a];
            }

            if (shadings != null) {
                mshadings[vIdx] = shadings[a];
            }

            ++vIdx;
            mxs[vIdx] = xs[b];
            mys[vIdx] = ys[b];
            mcolors[vIdx] = colors[j];
            mtu[vIdx] = textureU[j];
            mtv[vIdx] = textureV[j];
            if (opacities != null) {
                mopacities[vIdx] = opacities[j];
            }

            if (alphas != null) {
                malphas[vIdx] = alphas[b];
            }

            if (shadings != null) {
                mshadings[vIdx] = shadings[b];
            }

            ++vIdx;
            mxs[vIdx] = xs[c];
            mys[vIdx] = ys[c];
            mcolors[vIdx] = colors[j];
            mtu[vIdx] = textureU[j];
            mtv[vIdx] = textureV[j];
            if (opacities != null) {
                mopacities[vIdx] = opacities[j];
            }

            if (alphas != null) {
                malphas[vIdx] = alphas[c];
            }

            if (shadings != null) {
                mshadings[vIdx] = shadings[c];
            }

            ++vIdx;
        }

        // Faces are sent only when some colour is not -1 or opacities were supplied. A block whose
        // colours are all -1 and that has no opacities is dropped after the expansion.
        if (hasColors || mopacities != null) {
            this.U(plane, idx, mxs, malphas, mys, mshadings, mcolors, mopacities, mtu, mtv, tileSize, levelA, levelB, flipped);
        }

    }

    /**
     * The clipped fill is handed to the calling thread's context on the host, with this renderer
     * as the target.
     */
    @Override
    final void fillRegion(int x, int y, int tx, int ty, int minX, int maxX, int minY, boolean[][] mask) {
        this.sceneHost.currentThreadContext().drawClipped(this, x, y, tx, ty, minX, maxX, minY, mask);
    }

    /**
     * Returns true for every input; none of the arguments is read.
     */
    @Override
    final boolean clipTile(LightData bounds, int x1, int y1, int w, int h, boolean flag) {
        return true;
    }

    /**
     * A negative forcedLevel, as left by markVisible, places the tile through setOrigin. After
     * markRegion, the tile goes through setPosition at the stored level instead.
     */
    @Override
    final void setScale(int column, int row) {
        if (this.forcedLevel < 0) {
            this.sceneHost.currentThreadContext().setOrigin(this, column, row);
        } else {
            this.sceneHost.currentThreadContext().setPosition(this, column, row, this.forcedLevel);
        }

    }

    /**
     * Walks the same window as markVisible, but first stores minLevel in forcedLevel so each tile
     * is placed at that level. maxLevel and flag are not read.
     */
    @Override
    final void markRegion(int x, int y, int count, boolean[][] mask, boolean flag, int minLevel, int maxLevel) {
        this.forcedLevel = minLevel;
        int i = 0;
        float[] values = new float[this.pendingItems.size(-115)];

        for (ColorPalette pal = (ColorPalette) this.pendingItems.getFirst(65280); pal != null; pal = (ColorPalette) this.pendingItems.next(16776960)) {
            values[i++] = pal.getIntensity(1);
        }

        this.q(values);

        for (int dx = 0; dx < count + count; ++dx) {
            for (int dy = 0; dy < count + count; ++dy) {
                if (mask[dx][dy]) {
                    int cx = x - count + dx;
                    int cy = y - count + dy;
                    if (cx >= 0 && cx < this.rows && cy >= 0 && cy < this.columns) {
                        this.setScale(cx, cy);
                    }
                }
            }
        }

    }

    private final native void q(float[] values);

    @Override
    final native void U(int plane, int idx, int[] xs, int[] alphas, int[] ys, int[] shadings, int[] colors, int[] opacities, int[] textureU, int[] textureV, int tileSize, int levelA, int levelB, boolean flipped);

    private final native void V(int hash, int a, int b, int c, int d, int flags, int[] heights);

    @Override public final void setVisible(boolean vis) { this.w(vis); }
    public final native void w(boolean vis);

    @Override
    final native void wa(LightData tile, int x, int y, int tx, int ty, boolean flag);

    @Override
    final native void YA();
}
