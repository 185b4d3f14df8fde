/*
 * Fills ellipses row by row into row targets taken from Texture1D.lookupTable, and switches
 * Options.mode to 2 for a login step. When a shared scratch buffer exists, openLoginScreen reads a
 * name and a launch time from it. It then applies the name through LoginSlot.applyLogin or,
 * without one, calls SceneTile.setMode. getSceneTile reads one tile's pixel data from
 * Display.tiles, and drawPolygon is left to subclasses.
 */
package unnamed;

abstract class LoginScreenBase
{
    static ResourceLoader loader;
    static int fillCount;
    static SizeClass ellipseBuffer;
    static int retryCount;
    static int loginCount;

    // Fills an ellipse row by row, stepping the incremental error terms of the midpoint algorithm.
    static final void fillEllipse(int centerY, int radiusX, int radiusY, int check, int centerX, int color)
    {
        ++fillCount;
        int x = 0;
        int y = radiusY;
        int radiusXSq = radiusX * radiusX;
        int radiusYSq = radiusY * radiusY;
        int twoRadiusYSq = radiusYSq << 1;
        int twoRadiusXSq = radiusXSq << 1;
        int twoRadiusY = radiusY << 1;
        // These error terms grow with the cube of the radii: radiusX = radiusY = 1000 already puts
        // radiusXSq * (1 - twoRadiusY) at about -2.0e9, close to the int limit.
        int decisionA = twoRadiusYSq + radiusXSq * (1 - twoRadiusY);
        int decisionB = -(twoRadiusXSq * (-1 + twoRadiusY)) + radiusYSq;
        int fourRadiusXSq = radiusXSq << 2;
        int fourRadiusYSq = radiusYSq << 2;
        int stepA = twoRadiusYSq * (3 + (x << 1));
        int stepB = twoRadiusXSq * (-3 + (y << 1));
        int stepC = fourRadiusYSq * (1 + x);
        int stepD = (-1 + y) * fourRadiusXSq;

        // Nothing is drawn unless check is 68. The centre row spans the full radiusX and is drawn
        // once here, because the loop below starts with the rows just above and below it.
        if (check == 68)
        {
            if (centerY >= FrameTimer.tickCount && MathTables.limit >= centerY)
            {
                SceneEntity2.fillArray(Interpolator.interpolate(ClipRegion.frameCount, TextureBuilder.range, 929798380, centerX + radiusX), color, Interpolator.interpolate(ClipRegion.frameCount, TextureBuilder.range, 929798380, -radiusX + centerX), Texture1D.lookupTable[centerY], 0);
            }

            // Runs while y > 0, so a radiusY of 0 draws only the centre row.
            while (~y < -1)
            {
                // x advances while decisionA is negative, then once more if decisionB is negative,
                // before y steps down by one row.
                if (decisionA < 0)
                {
                    while (decisionA < 0)
                    {
                        decisionB += stepC;
                        decisionA += stepA;
                        stepC += fourRadiusYSq;
                        ++x;
                        stepA += fourRadiusYSq;
                    }
                }

                if (~decisionB > -1)
                {
                    decisionA += stepA;
                    decisionB += stepC;
                    ++x;
                    stepC += fourRadiusYSq;
                    stepA += fourRadiusYSq;
                }

                decisionA += -stepD;
                decisionB += -stepB;
                --y;
                stepD -= fourRadiusXSq;
                stepB -= fourRadiusXSq;
                int topRow = centerY - y;
                int bottomRow = centerY + y;

                // A pair of mirrored rows is considered only when the lower row is at or past
                // FrameTimer.tickCount and the upper row is at or before MathTables.limit. Each
                // row is then checked on its own side, so only rows inside that range are filled.
                if (~FrameTimer.tickCount >= ~bottomRow && MathTables.limit >= topRow)
                {
                    int rightX = Interpolator.interpolate(ClipRegion.frameCount, TextureBuilder.range, 929798380, centerX + x);
                    int leftX = Interpolator.interpolate(ClipRegion.frameCount, TextureBuilder.range, 929798380, centerX - x);

                    if (FrameTimer.tickCount <= topRow)
                    {
                        SceneEntity2.fillArray(rightX, color, leftX, Texture1D.lookupTable[topRow], 0);
                    }

                    if (~MathTables.limit <= ~bottomRow)
                    {
                        SceneEntity2.fillArray(rightX, color, leftX, Texture1D.lookupTable[bottomRow], 0);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty tile slot; plane, x and y are not range-checked, so an
     * out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    static final SceneTile getSceneTile(int plane, int x, int y)
    {
        TextureBuilder object = Display.tiles[plane][x][y];
        return object == null ? null : object.pixelData;
    }

    abstract void drawPolygon(float x, float y, int color, float[] points, int count, float z, int offset, float scale, int flags, byte check, int mode);

    public LoginScreenBase()
    {
    }

    /**
     * Drops ellipseBuffer and loader; any check other than 1 then runs openLoginScreen(16, 83).
     */
    public static void resetCaches(int check)
    {
        ellipseBuffer = null;
        loader = null;

        if (check != 1)
        {
            openLoginScreen(16, 83);
        }
    }

    /**
     * When the scratch buffer is present, it holds an int that ParamDefinition.decodeName turns
     * into the name, followed by an int stored as WebLinkToneSynth.lastLaunchTime, read in that
     * order. If there is no buffer, or decodeName returns null, SceneTile.setMode(35, true) runs
     * instead of LoginSlot.applyLogin.
     */
    static final void openLoginScreen(int index, int check)
    {
        Options.mode = 2;
        ++loginCount;
        ModeThreeState.cachedSlot = Viewport.requestQueue;

        if (check != -11951)
        {
            retryCount = -28;
        }

        CellularNoiseFilter.lastIndex = index;
        String text = null;

        if (SoundFilter.scratchBuffer != null)
        {
            ByteBuffer stream = new ByteBuffer(SoundFilter.scratchBuffer);
            int encoded = stream.readInt();
            text = ParamDefinition.decodeName((byte) 0, encoded);
            WebLinkToneSynth.lastLaunchTime = stream.readInt();
        }

        if (null == text)
        {
            SceneTile.setMode(35, true);
        }
        else
        {
            LoginSlot.applyLogin(false, text, true, true, "");
        }
    }

    static
    {
        // ellipseBuffer is built once here; resetCaches sets it to null.
        ellipseBuffer = new SizeClass(68, 1);
    }
}
