/*
 * Draws one map element into a component and provides small lookups around it. renderModel fetches
 * an ObjectDefinition by modelId and, if it is enabled and ready, rotates its polygon vertices by
 * the view angle, fills the polygon through the component's clip mask and outlines it edge by
 * edge. It then draws the optional sprite and a label whose placement takes the sprite height into
 * account. findObject picks a tile's object by layer, checkCode tests a value against a fixed set,
 * toText decodes bytes to a string, and setConfig stores camera values; counters record how often
 * several methods run.
 */
package unnamed;

public class ModelRenderer
{

    /**
     * The location of layer 'layer' (0 wall, 1 wall decoration, 2 interactive, 3 ground
     * decoration, ObjectLayers.layerForType) on tile (tileX, tileY) of plane, looked up as
     * PacketBuffer.updateLocationInfo looks a layer up; null when the tile has none there. Static:
     * the model override (ToneCurveFilter.handleClick) reaches it through Platform.current, which
     * may hold no environment.
     */
    static final Slot findObject(int tileX, int tileY, int layer, int plane, int guard)
    {
        // Layers 0 to 3 each have their own lookup; any other layer number falls through to null.
        if (layer == 0)
            return (Slot) BoxBlurEffect.getWorldTile(plane, tileX, tileY);
        if (layer == 1)
            return (Slot) Minimap.getLocation(plane, tileX, tileY);
        if (layer == 2)
            return (Slot) EntityBase2.getInteractive(plane, tileX, tileY, Slot.class);
        if (layer == 3)
            return (Slot) SceneModel.getGroundDecoration(plane, tileX, tileY);
        return null;
    }

    final static boolean checkCode(byte code, int value)
    {
        checkCount++;
        if(code != -61)
            toText(null, true);
        // ~value == -8 means value == 7, and the other two ~ tests mean 9 and 10, so exactly 7, 8,
        // 9 and 10 return true.
        if(~value == -8 || value == 8 || ~value == -10 || ~value == -11)
            return true;
        else
            return false;
    }

    final static void renderModel(int x, int y, int z, BitFlagBase paint, RenderContext context, int modelId, int yBase, int xBase, ItemTable model)
    {
        renderCount++;
        // Nothing is drawn when the definition is missing, disabled or not ready in
        // ShaderCompiler.cache; only the trailing ratio update still runs.
        ObjectDefinition definition = VarbitUpdater.cachedGroup.getEntry((byte)101, modelId);
        if (definition != null && definition.enabled && definition.isReady((byte)109, ShaderCompiler.cache))
        {
            if (definition.vertices != null)
            {
                // vertices holds x,y pairs, so points gets one projected screen x,y pair per
                // vertex, in the same order.
                int[] points = new int[definition.vertices.length];
                int px;
                int py;
                for (px = 0; px < points.length / 2; px++)
                {
                    // rotate each vertex by the current view angle and project it into the component
                    if(ModeTwoState.sizeCount != 4)
                        py = 0x3fff & (int)ValueSource.sampleRate - -Projectile2.angleOffset;
                    else
                        py = 0x3fff & (int)ValueSource.sampleRate;
                    // py is masked to 0..16383 and indexes both tables; the products below are
                    // shifted right by 14, which divides them by 16384.
                    int angle = NodeCache.sinTable[py];
                    int signAngle = NodeCache.cosTable[py];
                    // ~sizeCount != -5 is sizeCount != 4, the same test as above: outside that
                    // mode both factors shrink by 256 / (256 + cycleCount), so a cycleCount of 256
                    // halves them and draws the shape at half size.
                    if(~ModeTwoState.sizeCount != -5) {
                        angle = angle * 256 / (256 + TargetBlock.cycleCount);
                        signAngle = signAngle * 256 / (256 + TargetBlock.cycleCount);
                    }
                    // Vertex coordinates are scaled by 4 and offset by xBase and x before
                    // rotation; the rotated x is then moved by z and centred in the model's width.
                    // For the y coordinate on the next line, the rotated value is negated before
                    // yBase and half the height are added.
                    points[px * 2] = model.width / 2 + (z - -(signAngle * (4 * definition.vertices[px * 2] + xBase) + angle * (x + definition.vertices[2 * px + 1] * 4) >> 14));
                    points[2 * px + 1] = -(signAngle * (x - -(definition.vertices[2 * px - -1] * 4)) - angle * (xBase - -(4 * definition.vertices[2 * px])) >> 14) + yBase + model.height / 2;
                }

                // Filling needs the clip mask; when getClipMask returns null the polygon is left
                // unfilled but is still outlined.
                ClipMask mask = model.getClipMask(context, 1);
                if (mask != null)
                    EdgeRasterizer.rasterizeWithMask(context, points, definition.fillColor, mask.offsets, mask.widths);

                // A positive lineWidth draws through drawSurfaceScaled with width, dash and gap
                // lengths; otherwise each edge uses plain drawSurface.
                if (definition.lineWidth > 0)
                {
                    int fromX;
                    int fromY;
                    int toX;
                    int toY;
                    // Segments join vertex px to px+1, so n vertices give n-1 segments here and
                    // the closing edge is drawn after the loop; each colour is lineColors at the
                    // low byte of lineColorIndices[px].
                    for (px = 0; px < points.length / 2 - 1; px++)
                    {
                        fromX = points[2 * px];
                        fromY = points[1 + 2 * px];
                        toX = points[2 + 2 * px];
                        toY = points[2 + (px * 2 + 1)];
                        int t;
                        // ~fromX < ~toX holds when fromX > toX, so the endpoints are swapped and
                        // each segment is passed left to right, and a vertical one top to bottom.
                        if (~fromX < ~toX)
                        {
                            t = fromX;
                            fromX = toX;
                            toX = t;
                            t = fromY;
                            fromY = toY;
                            toY = t;
                        }
                        else if (~fromX == ~toX && toY < fromY)
                        {
                            t = fromY;
                            fromY = toY;
                            toY = t;
                        }
                        context.drawSurfaceScaled(fromX, fromY, toX, toY, definition.lineColors[definition.lineColorIndices[px] & 255], 1, paint, z, yBase, definition.lineWidth, definition.dashLength, definition.gapLength);
                    }

                    // The closing edge runs from the last vertex back to the first, is ordered by
                    // the same rule, and takes its colour from the last entry of lineColorIndices.
                    fromX = points[points.length - 2];
                    fromY = points[points.length - 1];
                    toX = points[0];
                    toY = points[1];
                    if (toX < fromX)
                    {
                        px = fromX;
                        fromX = toX;
                        toX = px;
                        px = fromY;
                        fromY = toY;
                        toY = px;
                    }
                    else if (~fromX == ~toX && ~fromY < ~toY)
                    {
                        px = fromY;
                        fromY = toY;
                        toY = px;
                    }
                    context.drawSurfaceScaled(fromX, fromY, toX, toY, definition.lineColors[definition.lineColorIndices[-1 + definition.lineColorIndices.length] & 255], 1, paint, z, yBase, definition.lineWidth, definition.dashLength, definition.gapLength);
                }
                else
                {
                    // In this branch endpoints are passed in vertex order without being swapped.
                    for (px = 0; ~px > ~(points.length / 2 - 1); px++)
                        context.drawSurface(points[2 * px], points[2 * px + 1], points[px * 2 + 2], points[1 + (1 + px) * 2], definition.lineColors[255 & definition.lineColorIndices[px]], 1, paint, z, yBase);

                    context.drawSurface(points[-2 + points.length], points[points.length - 1], points[0], points[1], definition.lineColors[255 & definition.lineColorIndices[-1 + definition.lineColorIndices.length]], 1, paint, z, yBase);
                }
            }

            ShapeRenderer sprite = null;
            // ~spriteId != 0 means spriteId != -1, so -1 marks no sprite, and the sprite is drawn
            // only when getSprite returns one.
            if (~definition.spriteId != 0)
            {
                sprite = definition.getSprite(false, (byte)-91, context);
                if (sprite != null)
                    ServerState.drawSprite((byte)-116, yBase, paint, sprite, x, xBase, model, z);
            }

            if (definition.label != null)
            {
                int spriteHeight = 0;
                // With no sprite the height passed to drawLabel stays 0.
                if (sprite != null)
                    spriteHeight = sprite.getDisplayHeight();

                FontRenderer font = TileTable.smallFont;
                TextMetrics metrics = TextureObject.smallMetrics;
                // fontSize 1 (~fontSize == -2) selects the medium font and metrics, 2 selects the
                // large ones, and any other size keeps the small ones.
                if (~definition.fontSize == -2)
                {
                    font = FontSet.mediumFont;
                    metrics = MetricsSet.mediumMetrics;
                }

                if (definition.fontSize == 2)
                {
                    metrics = MetricsCache.largeMetrics;
                    font = DrawState.largeFont;
                }

                RenderHelper2.drawLabel(font, definition.label, metrics, z, definition.labelColor, spriteHeight, false, model, paint, x, yBase, xBase);
            }
        }

        if(y >= -116)
            ratio = -1.2767835F;
    }

    static public void reset(byte check)
    {
        if(check <= 115)
            ratio = 0.03802057F;
        // The pending model reference is always dropped; ratio is rewritten only when check is 115
        // or less.
        pendingModel = null;
    }

    protected int slot;

    ModelRenderer(String first, String second, String third, int f)
    {
        // Only f is kept; the three strings are not stored.
        slot = f;
    }

    @Override
    public final String toString()
    {
        textCount++;
        // Each call is counted and then throws, so converting a ModelRenderer to a string always
        // fails.
        throw new IllegalStateException();
    }

    static final String toText(byte[] bytes, boolean flag)
    {
        // A false flag returns null before the counter moves; otherwise the whole array, from 0 to
        // bytes.length, is decoded.
        if(!flag)
            return null;
        toStringCount++;
        return ModelDefinition.decodeString(0, bytes, bytes.length, (byte)-127);
    }

    /**
     * Keeps the frame's scene camera for the tick's pick under the pointer
     * (SceneEntity3.buildMenuOptions): as SceneRenderer4 passes it, primary the yaw, secondary the
     * height, tertiary the pitch, quaternary x, quinary the roll and senary z. Primary and
     * secondary are always stored. The other four values and frameCount change only when key
     * equals 327263118.
     */
    final static void setConfig(int primary, int key, int senary, int quinary, int secondary, int tertiary, int quaternary)
    {
        PrimaryConfig.value = primary;
        SecondaryConfig.value = secondary;
        if(key == 327263118){
            TertiaryConfig.value = tertiary;
            QuaternaryConfig.value = quaternary;
            QuinaryConfig.value = quinary;
            SenaryConfig.value = senary;
            frameCount += 1;
        }
    }

    static float ratio = 0.0F;
    static int frameCount = 0;
    static int toStringCount = 0;
    static int renderCount = 0;
    static int textCount = 0;
    static LinkNode pendingModel = null;
    static int checkCount = 0;

}
