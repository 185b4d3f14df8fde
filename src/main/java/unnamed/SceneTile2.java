/*
 * A scene entity that delegates its model, sounds and animation to one EntityRenderer2 built in
 * the constructor, and answers Slot and SceneEntity5 queries from that renderer. buildModel is the
 * draw path: it builds the model, positions the canvas, plays sounds, projects the model into
 * layer 0 of a frame, and refreshes hasVisibleContent and cachedTile. isReady and getOutline later
 * report those two fields. Several methods act only for one fixed argument value and return a
 * constant otherwise, and many increment a static counter.
 */
package unnamed;

public class SceneTile2 extends SceneEntity5 implements Slot {
    static int visibilityChecks;
    static int tileQueries;
    static int prepareCount;
    static int markCount;
    static int modelSetCount;
    static int heightQueries;
    static int transparencyChecks;
    static int originXQueries;
    static int buildCount;
    static byte[][] spriteData = new byte[250][];
    static CharFolder sharedBuffer = new CharFolder();
    static int renderCount;
    static int floorQueries;
    static int levelQueries;
    static int cachedTileQueries;
    static int visibleChecks;
    static int spareCounter;
    static int insideChecks;
    private Circle cachedTile;
    protected EntityRenderer2 tileRenderer;
    private boolean showShadows;
    private boolean hasVisibleContent = true;

    public static void clearStaticCaches(int i) {
        spriteData = null;
        if(i == -1703522551) {
            sharedBuffer = null;
        }

    }

    /**
     * Shadows are shown only when the definition's shadowType is nonzero and the tile does not
     * start in animation. The renderer receives this.plane, which the superclass constructor has
     * already set.
     */
    SceneTile2(RenderContext rg, EntityDefinition entityDef, int localX, int localZ, int width, int height, int typeID, boolean inAnimation, int ang, int flags, int startFrame, int spriteBaseCycle, int modelType) {
        super(width, height, typeID, localX, localZ, ang, flags);
        this.tileRenderer = new EntityRenderer2(rg, entityDef, startFrame, spriteBaseCycle, this.plane, localZ, this, inAnimation, modelType);
        this.showShadows = entityDef.shadowType != 0 && !inAnimation;
    }

    @Override
    public final int getOffset(int i) {
        if(i != 23796) {
            return -54;
        } else {
            ++floorQueries;
            return this.tileRenderer.baseIndex;
        }
    }

    @Override
    public final void setOffset(int i) {
        ++markCount;
    }

    /**
     * The renderer's attachments are released on every call; the counter is incremented only when
     * i is below -42.
     */
    @Override
    public final void bind(RenderContext rg, int i) {
        this.tileRenderer.releaseAttachments(rg, (byte)16);
        if(i < -42) {
            ++prepareCount;
        }
    }

    @Override
    public final int getLength(int i) {
        ++originXQueries;
        return this.tileRenderer.typeId;
    }

    @Override
    public final int getFlags(int i) {
        ++tileQueries;
        if(i != -32136) {
            this.tileRenderer = null;
        }

        return this.tileRenderer.modelId;
    }

    @Override
    public final boolean isActive(int i) {
        ++visibilityChecks;
        if(i != -19717) {
            this.setOffset(26);
        }

        return this.tileRenderer.isVisible(10);
    }

    @Override
    final SceneRenderer2 buildModel(int blockCoord, RenderContext rg) {
        ++buildCount;
        Renderer2 m = this.tileRenderer.buildModel(rg, false, true, true, 2048);
        if(m == null) {
            return null;
        } else {
            // The canvas is placed at world X and Z plus their offsets, as in testHit;
            // applyEffects places it without the offsets.
            Canvas2 c = rg.getState();
            c.fillSpan(this.worldX + this.offsetX, this.worldY, this.worldZ + this.offsetZ);
            SceneRenderer2 mld = ModelData2.obtainFrame(this.showShadows, (byte)-50, 1);
            // Converts to block coordinates by dividing by 512, so worldX 1536 gives block 3. The
            // arithmetic shift rounds negative values down.
            int curBlockX = this.worldX >> 9;
            int curBlockZ = this.worldZ >> 9;
            this.tileRenderer.playSounds(curBlockZ, m, true, -9827, rg, curBlockX, curBlockX, curBlockZ, c);
            // With pendingFlag set, the model is transformed using ModelCache.defaultTimeout;
            // otherwise it is projected directly. The sound-source draw below and testHit make the
            // same choice.
            if(AnimationBlock.pendingFlag) {
                m.applyTransformWith(c, mld.layers[0], ModelCache.defaultTimeout, 0);
            } else {
                m.projectTo(c, mld.layers[0], 0);
            }

            if(this.tileRenderer.soundSource != null) {
                SessionReset node = this.tileRenderer.soundSource.getScene();
                if(AnimationBlock.pendingFlag) {
                    rg.drawAllEntities(node, ModelCache.defaultTimeout);
                } else {
                    rg.drawEntities(node);
                }
            }

            // Refreshed on every draw. Before the first draw the initial true makes isReady(0)
            // report the tile as drawable.
            this.hasVisibleContent = m.isReady() || this.tileRenderer.soundSource != null;
            // The first draw creates the outline from the model, and later draws update it through
            // BaseLoader.emitState.
            if(this.cachedTile != null) {
                BaseLoader.emitState(m, this.worldZ, this.worldY, this.worldX, this.cachedTile, -79);
            } else {
                this.cachedTile = BoundsFactory.create(0, this.worldY, this.worldX, m, this.worldZ);
            }

            return mld;
        }
    }

    /**
     * Returns the outline only when i is below -93, and the outline stays null until buildModel
     * has drawn once.
     */
    @Override
    final Circle getOutline(RenderContext rg, int i) {
        if(i >= -93) {
            return null;
        } else {
            ++cachedTileQueries;
            return this.cachedTile;
        }
    }

    /**
     * Builds the model with the two clip flags set opposite to each other, and places the canvas
     * as buildModel does. Returns the transform test chosen by pendingFlag. A null model counts as
     * no hit.
     */
    @Override
    final boolean testHit(int blockCoord, int levelOrX, boolean toClip, RenderContext rc) {
        ++insideChecks;
        Renderer2 m = this.tileRenderer.buildModel(rc, false, !toClip, toClip, 131072);
        if(m == null) {
            return false;
        } else {
            Canvas2 c = rc.getState();
            c.fillSpan(this.offsetX + this.worldX, this.worldY, this.worldZ + this.offsetZ);
            return !AnimationBlock.pendingFlag?m.applyTransformSimple(levelOrX, blockCoord, c, false, 0):m.applyMaskedTransform(levelOrX, blockCoord, c, false, 0, ModelCache.defaultTimeout);
        }
    }

    /**
     * Any nonzero blockCoord counts as ready; only 0 reads the flag that buildModel maintains.
     */
    @Override
    final boolean isReady(int blockCoord) {
        if(blockCoord != 0) {
            return true;
        } else {
            ++visibleChecks;
            return this.hasVisibleContent;
        }
    }

    @Override
    final boolean isInteractive(byte i) {
        ++transparencyChecks;
        return false;
    }

    @Override
    final int getTileHeight(int i) {
        if(i != 2) {
            return 14;
        } else {
            ++heightQueries;
            return this.tileRenderer.getSequenceId((byte)-112);
        }
    }

    /**
     * With i -5, i - 9822 is -9827, the same value buildModel passes to playSounds. Any other i
     * first clears the renderer's animation through setModel. Sounds play, but nothing is
     * projected or drawn.
     */
    @Override
    final void applyEffects(RenderContext rc, int i) {
        if(i != -5) {
            this.setModel((CachedModel)null, (byte)103);
        }

        ++renderCount;
        Renderer2 m = this.tileRenderer.buildModel(rc, false, true, true, 262144);
        if(m != null) {
            int curBlockX = this.worldX >> 9;
            int currBlockZ = this.worldZ >> 9;
            Canvas2 c = rc.getState();
            c.fillSpan(this.worldX, this.worldY, this.worldZ);
            this.tileRenderer.playSounds(currBlockZ, m, false, i - 9822, rc, curBlockX, curBlockX, currBlockZ, c);
        }
    }

    @Override
    final int getRadius(byte i) {
        ++levelQueries;
        if(i != -21) {
            return -55;
        } else {
            return this.tileRenderer.getFrame(true);
        }
    }

    /**
     * An i of 26 or lower also drops sharedBuffer; applyEffects passes 103, which keeps it.
     */
    final void setModel(CachedModel e, byte i) {
        if(i <= 26) {
            sharedBuffer = null;
        }

        this.tileRenderer.setAnimation(e, -12);
        ++modelSetCount;
    }
}
