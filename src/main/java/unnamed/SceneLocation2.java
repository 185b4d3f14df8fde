/*
 * Places a world location whose model is built from the EntityDefinition with id sequenceId, using
 * shape tables chosen by level and useAltTable. The constructor builds the model once, adding flag
 * 65536 when a redraw is needed, and keeps the build's state buffer as a pending effect that bind
 * or spawn consume once. The model is then used to draw frames, hit-test, build a cached outline
 * and answer bound queries. loadModel rebuilds a temporary model whenever context.maskBits of the
 * model's flags and the requested flags is non-zero.
 */
package unnamed;

/**
 * A world location placed in the scene, wrapping the {@link Renderer2} built
 * from its definition together with the state needed to draw and hit-test it.
 */
public class SceneLocation2 extends SceneEntity4 implements Slot {

    static int typeCount;
    /**
     * Outline built lazily by getOutline and reused until a call clears it.
     */
    private Circle cachedRenderable;
    /**
     * State buffer from the constructor's build, handed out once by bind or spawn.
     */
    private TextUtil pendingEffect;
    private boolean hasLinkedModel;
    private boolean useAltTable;
    static int releaseCount;
    static int segmentCount;
    /** The model of this location, or null if none was built. */
    protected Renderer2 model;
    /** The type of this location. */
    private byte typeIndex;
    /** The size parameter of this location. */
    private byte sizeParam;
    static int clearCount;
    /**
     * Passed to obtainFrame to choose the kind of frame.
     */
    private boolean rotatable;
    static int lastDelay = 0;
    static int typeQueryCount;
    static int hitCount;
    static int modelCount;
    static int hitTestCount;
    static int renderableCount;
    static int sizeParamCount;
    static int frameUpdateCount;
    static int frameCount;
    /** The id of the definition used to build this location's model. */
    private int sequenceId;
    static int spawnCount;
    static int effectCount;
    private boolean needsRedraw;
    static int buildCount;
    static int redrawCount;
    static int redrawQueryCount;
    static int loadCount;
    static int renderCheckCount;
    static int colorCount;
    static int sizeQueryCount;

    /**
     * Creates a location and builds its model from the given definition.
     */
    SceneLocation2(RenderContext context, EntityDefinition definition, int startX, int level, int startY, int width,
            int height, boolean useAltTable, int
            minX, int minY, int maxX, int maxY, int
            localX, int sizeParamValue, boolean needsRedraw) {
        // interactType 1 becomes the boolean base flag; BitTester.compose combines localX and
        // sizeParamValue.
        super(startX, level, startY, width, height, minX, minY, maxX, maxY, definition.interactType == 1, BitTester.compose(localX, (byte) 125, sizeParamValue));
        // Needs a non-zero shadowType and the normal tables.
        this.rotatable = definition.shadowType != 0 && !useAltTable;
        this.useAltTable = useAltTable;
        // typeIndex takes sizeParamValue and sizeParam takes localX, each narrowed to a byte.
        this.typeIndex = (byte) sizeParamValue;
        this.sequenceId = definition.baseLayer;
        this.sizeParam = (byte) localX;
        byte plane = (byte) level;
        this.level = plane;
        this.needsRedraw = needsRedraw;
        // A linked model needs shadow support in the context, a clickable definition, the normal tables and a
        // non-zero option flag.
        this.hasLinkedModel = context.supportsShadows() && definition.clickable && !this.useAltTable && RenderPasses.state.options.getValue(false) != 0;
        // Bit 2048 is always requested; 65536 is added for a redraw, and reset later clears it
        // from the model.
        int flags = 2048;
        if (this.needsRedraw) {
            flags |= 65536;
        }

        // 57 is not below 7, so this build does not call reset.
        FrameState frame = buildModel(context, (byte) 57, this.hasLinkedModel, flags);
        if (frame != null) {
            this.model = frame.loader;
            this.pendingEffect = frame.stateBuffer;
            if (this.needsRedraw) {
                // With a redraw pending, the model becomes a copy made with the same flags.
                this.model = this.model.copyModel((byte) 0, flags, false);
            }
        }

    }

    @Override
    public final int getOffset(int index) {
        // Only 23796 returns typeIndex; any other value returns -53.
        if (index != 23796) {
            return -53;
        } else {
            ++typeQueryCount;
            return this.typeIndex;
        }
    }

    @Override
    public final void setOffset(int index) {
        if (this.model != null) {
            this.model.prepare();
        }

        ++releaseCount;
    }

    @Override
    public final void bind(RenderContext context, int index) {
        ++effectCount;
        TextUtil effect;
        // With no pending buffer but a linked model allowed, a fresh build with flag 262144
        // supplies one; otherwise the pending buffer is taken and cleared so it is used only once.
        if (this.pendingEffect == null && this.hasLinkedModel) {
            FrameState frame = this.buildModel(context, (byte) 102, true, 262144);
            effect = frame != null ? frame.stateBuffer : null;
        } else {
            effect = this.pendingEffect;
            this.pendingEffect = null;
        }

        if (effect != null) {
            ComponentBase.updateNodes(effect, this.level, this.worldX, this.worldZ, null);
        }
        // An index above -42 also drops the model.
        if (index > -42) {
            this.model = null;
        }
    }

    @Override
    public final int getLength(int index) {
        ++sizeParamCount;
        return this.sizeParam;
    }

    @Override
    public final int getFlags(int index) {
        ++colorCount;
        if (index != -32136) {
            lastDelay = -2;
        }

        return this.sequenceId;
    }

    @Override
    public final boolean isActive(int index) {
        if (index != -19717) {
            this.cachedRenderable = null;
        }

        ++typeCount;
        return this.hasLinkedModel;
    }

    public final void spawn(RenderContext context, int index) {
        ++spawnCount;
        // Same hand-off as bind, but only for index below -46, it goes through
        // ConnectingState.updateEntities, and the model is kept.
        if (index < -46) {
            TextUtil effect;
            if (this.pendingEffect == null && this.hasLinkedModel) {
                FrameState frame = this.buildModel(context, (byte) 101, true, 262144);
                effect = frame != null ? frame.stateBuffer : null;
            } else {
                effect = this.pendingEffect;
                this.pendingEffect = null;
            }

            if (effect != null) {
                ConnectingState.updateEntities(effect, this.level, this.worldX, this.worldZ, null);
            }

        }
    }

    @Override
    final SceneRenderer2 buildModel(int index, RenderContext context) {
        ++modelCount;
        if (this.model == null) {
            return null;
        } else {
            Canvas2 canvas = context.getDefaultState();
            // Places the default canvas at the world position before projecting.
            canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
            SceneRenderer2 frame = ModelData2.obtainFrame(this.rotatable, (byte) 95, 1);

            if (!AnimationBlock.pendingFlag) {
                this.model.projectTo(canvas, frame.layers[0], 0);
            } else {
                this.model.applyTransformWith(canvas, frame.layers[0], ModelCache.defaultTimeout, 0);
            }

            return frame;
        }
    }

    @Override
    final Circle getOutline(RenderContext context, int highDetail) {
        // Above -93 no outline is returned; otherwise one is built once from a model loaded with
        // flag 0 and then cached.
        if (highDetail > -93) {
            return null;
        }

        if (this.cachedRenderable == null) {
            this.cachedRenderable = BoundsFactory.create(0, this.worldY, this.worldX,
                    this.loadModel((byte) 69, context, 0), this.worldZ);
        }

        ++renderableCount;
        return this.cachedRenderable;
    }

    @Override
    final boolean testHit(int index, int index2, boolean rotated, RenderContext context) {
        ++hitTestCount;
        // Loads with flag 131072, rebuilding if the mask check fails, then tests index and index2
        // against the positioned model; with no model there is no hit.
        Renderer2 model = this.loadModel((byte) 69, context, 131072);
        if (model != null) {
            Canvas2 canvas = context.getDefaultState();
            canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
            if (!AnimationBlock.pendingFlag) {
                return model.applyTransformSimple(index2, index, canvas, false, 0);
            } else {
                return model.applyMaskedTransform(index2, index, canvas, false, 0, ModelCache.defaultTimeout);
            }
        } else {
            return rotated ? false : false;
        }
    }

    @Override
    final void reset(int index) {
        // Clears the redraw need and removes bit 65536 from the model's flags; any index other
        // than 27811 also drops the cached outline.
        this.needsRedraw = false;
        if (index != 27811) {
            this.cachedRenderable = null;
        }

        ++clearCount;
        if (this.model != null) {
            this.model.setFlags(~65536 & this.model.getFlags());
        }
    }

    @Override
    final boolean isReady(int index) {
        ++redrawCount;
        if (index != 0) {
            this.pendingEffect = null;
        }

        if (this.model != null) {
            return this.model.isReady();
        }

        return false;
    }

    @Override
    final boolean isInteractive(byte b) {
        ++renderCheckCount;
        // True when there is no model or the model is not translucent.
        return this.model != null ? (this.model.isTranslucent() ? false : true) : true;
    }

    @Override
    final void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte b, int z, Actor actor) {
        ++SceneLocation2.hitCount;
        // Merges this model with a neighbouring SceneLocation4 or SceneLocation2 at offset x, y, z
        // when both models exist; other actor types are skipped.
        if (actor instanceof SceneLocation4) {
            SceneLocation4 transform = (SceneLocation4) actor;
            if (this.model != null && transform.model != null) {
                this.model.mergeWith(transform.model, z, x, y, flag);
            }
        } else if (actor instanceof SceneLocation2) {
            SceneLocation2 other = (SceneLocation2) actor;
            if (this.model != null && other.model != null) {
                this.model.mergeWith(other.model, z, x, y, flag);
            }
        }

        if (b <= 101) {
            this.getOutline(null, -1);
        }

    }

    @Override
    final int getTileHeight(int index) {
        ++SceneLocation2.frameCount;
        if (index != 2) {
            this.isInteractive((byte) 111);
        }

        return this.model != null ? this.model.getMinY() : 0;
    }

    @Override
    final void applyEffects(RenderContext context, int index) {
        if (index == -5) {
            ++frameUpdateCount;
        }

    }

    @Override
    final boolean isTransparent(int index) {
        ++SceneLocation2.redrawQueryCount;
        // A non-zero index resets first, which clears needsRedraw, so the call then returns false.
        if (index != 0) {
            this.reset(61);
        }

        return this.needsRedraw;
    }

    @Override
    final int getRadius(byte b) {
        ++sizeQueryCount;
        if (b != -21) {
            return -59;
        } else {
            // Bounding size of the model, or 0 when there is none.
            return this.model != null ? this.model.getBoundingSize() : 0;
        }
    }

    private final Renderer2 loadModel(byte b, RenderContext context, int index) {
        // Any b other than 69 marks the location for a redraw.
        if (b != 69) {
            this.needsRedraw = true;
        }

        ++loadCount;
        // A missing model or a non-zero mask result triggers a fresh build with these flags; that
        // model is returned but not stored.
        if (this.model == null || context.maskBits(this.model.getFlags(), index) != 0) {
            FrameState local = this.buildModel(context, (byte) 118, false, index);
            if (local != null) {
                return local.loader;
            }

            return null;
        }

        return this.model;
    }

    final int getSegments(int index) {
        ++segmentCount;
        if (index >= -20) {
            lastDelay = 47;
        }

        // A quarter of the model's segment count, e.g. 42 gives 10; 15 when there is no model.
        return this.model == null ? 15 : this.model.getSegmentCount() / 4;
    }

    private final FrameState buildModel(RenderContext context, byte b, boolean linked, int flags) {
        ++SceneLocation2.buildCount;
        EntityDefinition definition = EntityDefinitions.loader.loadNode(sequenceId, 73);

        // Values below 7 reset first; every caller here passes 57 or more.
        if (b < 7) {
            this.reset(111);
        }

        Rasterizer2 tintedShapes;
        Rasterizer2 offsetShapes;

        // Normal tables use the renderer for this level, with the next level's renderer as offset
        // shapes and none at level 3 or above; the alternate table uses MapRenderer2 sprites for
        // this level and renderer 0.
        if (!this.useAltTable) {
            tintedShapes = ToneCurveFilter.renderers[this.level];
            if (this.level >= 3) {
                offsetShapes = null;
            } else {
                offsetShapes = ToneCurveFilter.renderers[1 + this.level];
            }
        } else {
            tintedShapes = MapRenderer2.sprites[this.level];
            offsetShapes = ToneCurveFilter.renderers[0];
        }

        // ~sizeParam != -12 is false only for 11; then the type shifts by 4 and the size passed is
        // 10, e.g. typeIndex 2 builds type 6 with size 10.
        return definition.buildFrame(this.sizeParam == 11 ? this.typeIndex + 4 : this.typeIndex, this.worldZ, this.worldX, tintedShapes, linked, (byte) 0, this.worldY, ~this.sizeParam != -12 ? this.sizeParam : 10, context, null, flags, offsetShapes);
    }
}
