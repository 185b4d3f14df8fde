/*
 * Simulates a projectile flying from an origin to a target point and draws its animated model.
 * While the projectile has not launched, updateTarget can move the origin onto a tracked mob, and
 * aimAt fits per-frame horizontal velocities plus either a constant vertical rate or a starting
 * rate with constant acceleration. advance integrates the position over a number of cycles, sets
 * launched, and recomputes facing and pitch. buildModel and applyEffects read these values to
 * transform the model, and applyModel attaches or refreshes a scene model when the model has
 * anchors or linked faces.
 */
package unnamed;

/**
 * A projectile entity flying toward a target point.
 * <p>
 * While it is bound to an entity and has not launched yet, its origin follows
 * that entity (see {@link #updateTarget(boolean)}).
 * </p>
 */
public class Projectile2 extends SceneEntity4 {

    static int hitCount;
    static int finalizeCount;
    private int animSlot;
    static int applyCount;
    static int angleOffset = 0;
    /** Total flight duration. */
    protected int totalFrames;
    static int reserved = 0;
    /**
     * Set by advance; once true, aimAt keeps the current start point and rate, and updateTarget no
     * longer moves the origin.
     */
    private boolean launched;
    private int graphicId;
    /**
     * Horizontal position that aimAt derives from worldZ and targetY; updateBounds divides it by
     * 512 to get a tile.
     */
    private double posY;
    private double posX;
    private boolean homing;
    static int targetUpdateCount;
    static int releaseCount;
    /**
     * Constant vertical acceleration per frame, used only when slope is not -1.
     */
    private double verticalVelocity;
    /**
     * Horizontal speed per frame, computed by aimAt; pitch is measured against it.
     */
    private double horizontalDist;
    static int activeCheckCount;
    static int pausedCheckCount;
    /**
     * Readiness cached from the model by buildModel; isReady(0) returns it.
     */
    private boolean reached = false;
    protected int targetIndex;
    /**
     * Model min Y cached by buildModel or applyEffects; zero until one of them finds a model.
     */
    private int modelIndex = 0;
    private int heightOffset = 0;
    /**
     * Height above the terrain: it is subtracted from every sampled ground height.
     */
    private int baseHeight;
    static int sceneNodeCount;
    /** Launch slope angle, in 1/256ths of a full turn. */
    private int slope;
    /**
     * Scene model attached by applyModel; finalize and release mark it finished.
     */
    private SpellCaster sceneModel;
    private double velocityY;
    private int speed;
    static int frameUpdateCount;
    static int loadCount;
    static int moveCount;
    /** Animation controller driving the projectile's model. */
    private BaseLoader animator;
    static boolean profileEnabled = true;
    static boolean auxFlag = false;
    static int stepCount;
    /**
     * Horizontal heading in 14-bit angle units, set by advance.
     */
    private int facing;
    static int modelCount;
    static int invalidCount;
    protected int phase;
    /** The projectile's current vertical rotation (pitch), in 14-bit binary angle units. */
    private int pitch;
    protected int yawOffset;
    private double velocityX;
    /**
     * Current height, driven either by the vertical rates or by the terrain height when homing.
     */
    private double posZ;
    /** The id of the tracked entity; negative values select a player, zero tracks none. */
    private int targetId;
    static SceneUtils pendingState = new SceneUtils();
    static int pausedCount;
    static int aimCount;
    static int frameCount;
    static int zQueryCount;
    static int syncCount;
    /**
     * Vertical change per frame; advance adds verticalVelocity to it on arcing flights.
     */
    private double verticalRate;

    /**
     * Clears the pending state.
     */
    public static void clearPendingState(int i) {
        if (i > -95) {
            angleOffset = -48;
        }
        pendingState = null;
    }

    /**
     * Creates a projectile at the given origin, offset by {@code height} from the
     * ground height there.
     */
    Projectile2(int graphicId, int originX, int originY, int originZ, int targetX, int height, int targetIndex,
            int totalFrames, int slope, int speed, int targetId, int phase, int yawOffset, boolean homing,
            int animSlot) {
        // The start height is the terrain height sampled at the origin minus height. The tile
        // arguments are originZ and targetX shifted right by 9, which divides them by 512 (e.g.
        // 1536 >> 9 = 3).
        super(originX, originY, originZ, -height + TerrainNoiseBlender.sampleTile(originX, -29754, targetX, originZ),
                targetX, originZ >> 9, originZ >> 9, targetX >> 9, targetX >> 9, false, (byte) 0);
        this.baseHeight = height;
        this.graphicId = graphicId;
        this.targetIndex = targetIndex;
        this.animSlot = animSlot;
        this.homing = homing;
        this.phase = phase;
        this.launched = false;
        this.totalFrames = totalFrames;
        this.yawOffset = yawOffset;
        this.targetId = targetId;
        this.slope = slope;
        this.speed = speed;
        // The graphic's definition supplies the animation that the animator starts; loadModel
        // fetches the same definition again to build the model.
        LocationDef2 cacheEntry = ModelSlot.cache.getSprite(-111, graphicId);

        int modelSlot = cacheEntry.animationId;
        this.animator = new GameLoader(this, false);
        this.animator.resetAndPlay(true, modelSlot);
    }

    @Override
    protected final void finalize() {
        // Marks the attached scene model finished when the object is finalized, the same step
        // release performs.
        if (sceneModel != null) {
            sceneModel.markFinished();
        }

        ++finalizeCount;
    }

    @Override
    final SceneRenderer2 buildModel(int index, RenderContext context) {
        Projectile2.modelCount++;
        Renderer2 model = this.loadModel(2048, context, 46);

        // loadModel can return null, and then no frame is produced.
        if (model == null) {
            return null;
        } else {
            Canvas2 canvas = context.getDefaultState();

            Canvas2 canvasClone = canvas;
            // canvasClone is the same object as canvas, so pitch, facing and position are written
            // into the state that getDefaultState returned.
            canvasClone.setScale(this.pitch);
            canvasClone.setAlpha(this.facing);
            // The double position is truncated to int for the canvas.
            canvasClone.blendPixel((int) this.posX, (int) this.posZ, (int) this.posY);
            applyModel((byte) -75, context, canvasClone, model);

            SceneRenderer2 frame = ModelData2.obtainFrame(false, (byte) -118, 1);
            // AnimationBlock.pendingFlag chooses between plain projection and a transform that
            // uses ModelCache.defaultTimeout; the scene model is drawn with the same switch below.
            if (!AnimationBlock.pendingFlag) {
                model.projectTo(canvasClone, frame.layers[0], 0);
            } else {
                model.applyTransformWith(canvasClone, frame.layers[0], ModelCache.defaultTimeout, 0);
            }

            if (this.sceneModel != null) {
                SessionReset scene = this.sceneModel.getScene();
                if (!AnimationBlock.pendingFlag) {
                    context.drawEntities(scene);
                } else {
                    context.drawAllEntities(scene, ModelCache.defaultTimeout);
                }
            }

            // These cached values feed isReady(0), getTileHeight and getRadius(-21).
            this.reached = model.isReady();
            this.modelIndex = model.getMinY();
            this.heightOffset = model.getBoundingSize();
            return frame;
        }
    }

    @Override
    final Circle getOutline(RenderContext context, int highDetail) {
        sceneNodeCount++;
        if (highDetail >= -93) {
            this.posX = 1.3103535335051488;
        }

        return null;
    }

    @Override
    final boolean testHit(int index, int index2, boolean rotated, RenderContext context) {
        if (rotated) {
            this.posZ = -0.10988590233715705;
        }

        Projectile2.moveCount++;
        return false;
    }

    @Override
    final void reset(int index) {
        ++Projectile2.invalidCount;
        if (index != 27811) {
            this.animSlot = -9;
        }

        throw new IllegalStateException();
    }

    @Override
    final boolean isReady(int index) {
        // Any non-zero index reports ready; zero returns the readiness cached by the last
        // buildModel.
        if (index != 0) {
            return true;
        } else {
            ++pausedCheckCount;
            return this.reached;
        }
    }

    @Override
    final boolean isInteractive(byte b) {
        ++Projectile2.pausedCount;
        return false;
    }

    @Override
    final void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte b, int z, Actor actor) {
        if (b >= 101) {
            ++Projectile2.hitCount;
            throw new IllegalStateException();
        }
    }

    @Override
    final int getTileHeight(int index) {
        if (index != 2) {
            this.homing = false;
        }

        ++Projectile2.frameCount;
        // Returns the cached model min Y rather than sampling the terrain.
        return this.modelIndex;
    }

    @Override
    final void applyEffects(RenderContext context, int index) {
        if (index != -5) {
            Projectile2.pendingState = null;
        }

        ++Projectile2.frameUpdateCount;
        // Loads the model with flags 0 and repeats buildModel's canvas setup and caching, but
        // produces no frame.
        Renderer2 model = this.loadModel(0, context, index + 75);
        if (model != null) {
            Canvas2 canvas = context.getDefaultState();
            Canvas2 canvasClone = canvas;
            canvasClone.setScale(this.pitch);
            canvasClone.setAlpha(this.facing);
            canvasClone.blendPixel((int) this.posX, (int) this.posZ, (int) this.posY);
            this.modelIndex = model.getMinY();
            this.heightOffset = model.getBoundingSize();
            applyModel((byte) -75, context, canvasClone, model);
        }

    }

    @Override
    final boolean isTransparent(int index) {
        if (index != 0) {
            return true;
        } else {
            ++activeCheckCount;
            return false;
        }
    }

    @Override
    final int getRadius(byte b) {
        // Only -21 returns the cached bounding size; any other value returns 39.
        if (b != -21) {
            return 39;
        } else {
            ++Projectile2.zQueryCount;
            return this.heightOffset;
        }
    }

    /**
     * Updates the bounding tile coordinates from the current position.
     */
    @Override
    final void updateBounds(int index) {
        // Dividing by 512 gives tile units, e.g. posX 1300.0 gives tile 2; tileX and boundsMaxX
        // receive the same value.
        tileX = boundsMaxX = (short) (this.posX / 512.0);
        ++Projectile2.syncCount;
        tileY = boundsMaxY = (short) (this.posY / 512.0);
    }

    /**
     * Aims the projectile at the given point, computing its velocities for the
     * remaining flight time.
     *
     * @param targetZ target height
     * @param flag    when set, resets the phase
     * @param elapsed time already elapsed of the flight
     * @param targetY target y
     * @param targetX target x
     */
    final void aimAt(int targetZ, boolean flag, int elapsed, int targetY, int targetX) {
        // Before launch, the start point moves speed units from the origin toward the target, e.g.
        // origin (0,0), target (300,400), speed 50: length 500, start (30,40). A target equal to
        // the origin gives length 0, so the start coordinates become NaN.
        if (!this.launched) {
            double distX = -this.worldX + targetX;
            double distY = -this.worldZ + targetY;
            double length = Math.sqrt(distY * distY + distX * distX);
            this.posY = this.speed * distY / length + this.worldZ;
            this.posX = this.worldX + distX * this.speed / length;
            // A non-homing projectile starts at the origin height; a homing one samples the
            // terrain at the new start point and subtracts baseHeight.
            if (!this.homing) {
                this.posZ = this.worldY;
            } else {
                this.posZ = TerrainNoiseBlender.sampleTile(this.plane, -29754, (int) this.posY, (int) this.posX) - this.baseHeight;
            }
        }

        Projectile2.aimCount++;

        // Remaining frames are totalFrames + 1 - elapsed, e.g. 30 and 10 give 21; elapsed equal to
        // totalFrames + 1 makes this zero.
        double frames = this.totalFrames - -1 - elapsed;
        // The velocities cover the remaining horizontal distance in exactly frames steps, and they
        // are recomputed on every call.
        this.velocityY = (targetY - this.posY) / frames;
        this.velocityX = (targetX - this.posX) / frames;
        if (flag) {
            this.phase = -124;
        }

        this.horizontalDist = Math.sqrt(this.velocityX * this.velocityX + this.velocityY * this.velocityY);
        // ~slope == 0 holds only for slope -1, which selects straight vertical motion at a
        // constant rate.
        if (~this.slope == 0) {
            this.verticalRate = (-this.posZ + targetZ) / frames;
        } else {
            if (!this.launched) {
                // 0.02454369 is 2π/256, which turns slope into radians; slope 32 gives tan 1 and a
                // rate of -horizontalDist. After launch the current rate is kept.
                this.verticalRate = -this.horizontalDist * Math.tan(0.02454369 * this.slope);
            }

            // Solves posZ + rate·f + a·f²/2 = targetZ for a, e.g. posZ 0, targetZ 100, rate -10, f
            // 10: a = 2·(100 + 100)/100 = 4.
            this.verticalVelocity = 2.0 * (-(frames * this.verticalRate) + (-this.posZ + targetZ)) / (frames * frames);
        }
    }

    private final Renderer2 loadModel(int flags, RenderContext context, int check) {
        ++Projectile2.loadCount;
        // Builds the model from the graphic's definition using the shared animator and the given
        // flags.
        LocationDef2 entry = ModelSlot.cache.getSprite(116, graphicId);
        return entry.load(this.animator, (byte) 2, flags, (byte) 87, context);
    }

    /**
     * Releases the scene model bound to this projectile (if any).
     */
    final void release(int index) {
        if (index > -30) {
            this.buildModel(18, null);
        }

        Projectile2.releaseCount++;
        // Only marks the scene model finished; the field keeps the reference, and applyModel
        // replaces a finished one when needed.
        if (this.sceneModel != null) {
            this.sceneModel.markFinished();
        }

    }

    /**
     * Moves the projectile's origin to the tracked entity's current position. Has
     * no effect when no entity is tracked or the projectile has already launched.
     */
    final void updateTarget(boolean resetHeight) {
        Projectile2.targetUpdateCount++;
        if (resetHeight) {
            this.heightOffset = -84;
        }

        // Tracking happens only before launch and only for a non-zero targetId.
        if (!this.launched && this.targetId != 0) {
            Mob target = null;
            // When BitFlagBase.flagB is 3, ids index ClickTarget.entries directly; otherwise the
            // sign of targetId selects a player or an entry of Flags.entries.
            if (BitFlagBase.flagB != 3) {
                if (this.targetId < 0) {
                    // Negative ids map to player slots: -1 gives slot 0 and -5 gives slot 4.
                    int index = -1 + -this.targetId;
                    // The local player's slot is read from EventUtil.myPlayer, not from the table.
                    if (ClientState.currentIndex == index) {
                        target = EventUtil.myPlayer;
                    } else {
                        target = PlayerTable.players[index];
                    }
                } else {
                    // Positive ids are one-based: id 1 looks up key 0. A missing definition leaves
                    // target null, and the origin stays where it is.
                    int index = this.targetId - 1;
                    RenderQuality definition = (RenderQuality) Flags.entries.get(3512, index);
                    if (definition != null) {
                        target = definition.owner;
                    }
                }
            } else {
                target = ClickTarget.entries[this.targetId - 1].getMob(-61);
            }

            if (target != null) {
                this.worldZ = target.worldZ;
                this.worldX = target.worldX;
                // The height is the terrain under the target minus baseHeight, not the target's
                // own height.
                this.worldY = TerrainNoiseBlender.sampleTile(this.plane, -29754, target.worldZ, target.worldX) - this.baseHeight;
                // A non-negative animSlot adds a per-slot offset from the target's animation set,
                // summing entries 0 and 2 of transformSets and colorOffsets.
                if (this.animSlot >= 0) {
                    ObjectDefinition3 def = target.getAnimationSet((byte) -128);
                    int offX = 0;
                    int offY = 0;
                    if (def.transformSets != null && def.transformSets[this.animSlot] != null) {
                        offY += def.transformSets[this.animSlot][2];
                        offX += def.transformSets[this.animSlot][0];
                    }

                    if (def.colorOffsets != null && def.colorOffsets[this.animSlot] != null) {
                        offY += def.colorOffsets[this.animSlot][2];
                        offX += def.colorOffsets[this.animSlot][0];
                    }

                    // ~offX != -1 means offX != 0, so the rotation runs only when an offset
                    // exists.
                    if (~offX != -1 || offY != 0) {
                        int baseAngle = target.direction.nextAngle(16383);
                        int angle = baseAngle;
                        // An override of -1 (~x == 0) is ignored, and the delta then stays 0.
                        if (target.angleOverrides != null && ~target.angleOverrides[this.animSlot] != 0) {
                            angle = target.angleOverrides[this.animSlot];
                        }

                        // Masking keeps the delta in 0..16383, the index range of the sine and
                        // cosine tables.
                        int angleDelta = -baseAngle + angle & 16383;
                        int sinValue = NodeCache.sinTable[angleDelta];
                        int cosValue = NodeCache.cosTable[angleDelta];
                        // Rotates the offset by the angle delta; >> 14 divides the products by
                        // 16384.
                        int dx = sinValue * offY - -(cosValue * offX) >> 14;
                        int dy = offY * cosValue - sinValue * offX >> 14;
                        int dxCopy = dx;
                        this.worldZ += dy;
                        this.worldX += dxCopy;
                    }
                }
            }
        }

    }

    private final void applyModel(byte b, RenderContext context, Canvas2 canvas, Renderer2 model) {
        model.applyTransform(canvas);
        ++Projectile2.applyCount;
        SessionState[] boneGroups = model.getAnchors();
        Viewport[] assets = model.getLinkedFaces();
        // A new SpellCaster is created only when none exists or the old one has finished, and only
        // if the model has anchors or linked faces.
        if ((this.sceneModel == null || this.sceneModel.finished) && (boneGroups != null || assets != null)) {
            this.sceneModel = SpellCaster.create(ClientTime.cycle, true);
        }

        // Only a b of -75, which buildModel and applyEffects both pass, refreshes the scene model
        // and places it on this plane and tile bounds.
        if (b == -75 && this.sceneModel != null) {
            this.sceneModel.refresh(context, ClientTime.cycle, boneGroups, assets, false);
            this.sceneModel.setLevelIndex(this.plane, tileX, boundsMaxX, tileY, boundsMaxY);
        }

    }

    /**
     * Moves the projectile forward by cycles frames and sets launched, which freezes the origin
     * and the start point.
     */
    final void advance(byte b, int cycles) {
        this.posX += cycles * this.velocityX;

        this.launched = true;
        this.posY += cycles * this.velocityY;
        ++Projectile2.stepCount;
        if (!this.homing) {
            if (~this.slope == 0) {
                this.posZ += this.verticalRate * cycles;
            } else {
                // Constant-acceleration step, e.g. rate -10, acceleration 4, cycles 1: posZ
                // changes by -10 + 2 = -8 and the rate becomes -6.
                this.posZ += cycles * this.verticalRate + this.verticalVelocity * 0.5 * cycles * cycles;
                this.verticalRate += cycles * this.verticalVelocity;
            }
        } else {
            // Homing projectiles ignore the vertical rates and follow the terrain, offset by
            // baseHeight.
            this.posZ = TerrainNoiseBlender.sampleTile(this.plane, -29754, (int) this.posY, (int) this.posX) + -this.baseHeight;
        }

        // 2607.59… is 16384/(2π), so radians become 14-bit units; 8192 adds a half turn and 16383
        // & wraps the result. With velocityX 0 and velocityY positive, facing is 8192.
        this.facing = 16383 & 8192 + (int) (Math.atan2(this.velocityX, this.velocityY) * 2607.5945876176133);
        // Only b == 56 updates the pitch and steps the animator one frame, restarting it at 0 once
        // it has ended.
        if (b == 56) {
            this.pitch = 16383 & (int) (Math.atan2(this.verticalRate, this.horizontalDist) * 2607.5945876176133);
            if (this.animator.advance(-100, 1) && this.animator.isEnded(-28)) {
                this.animator.restartAt(0);
            }

        }
    }
}
