/*
 * Scene tile whose model work is delegated to an EntityRenderer2 built in the constructor from the
 * definition, type, rotation and plane. buildModel builds the model, places the context's canvas
 * at the tile's world position and projects the model into a frame layer. It then draws any
 * attached sound source's scene, and finally records readiness and an outline that isReady and
 * getOutline read back. testHit and applyEffects build the model the same way, for a point test
 * and for a playSounds call. Most other overrides forward one field or call to tileSource and bump
 * a static counter of their own.
 */
package unnamed;

public class GroundTile2 extends SceneTile implements Slot {

  static int resetCalls;
  static int throwCount;
  static int frameCountCalls;
  static int interactiveCalls;
  static int setOffsetCalls;
  static int bindCalls;
  static int applyEffectsCalls;
  static int skippedCalls;
  static int loadedCalls;
  static boolean flagSet = false;
  static int objectTypeCalls;
  static long lastMask = -1L;
  static double ratio;
  static int setTargetCalls;
  static int readyCalls;
  static int orientationCalls;
  static int spareCount;
  static int[] levelBits = new int[4096];
  static int animationStateCalls;
  static int cachedBoundsCalls;
  static int buildModelCalls;
  static int hitTestCalls;
  static IntPair pairCache = new IntPair(57, 3);
  static int transparentCalls;
  static int objectIdCalls;
  protected EntityRenderer2 tileSource;
  /**
   * True when the definition's shadowType is non-zero and the tile isn't suppressed; passed to
   * ModelData2.obtainFrame for every frame.
   */
  private boolean lowDetail;
  /**
   * Starts true; after each buildModel that gets a model it is true when the model is ready or a
   * sound source is attached.
   */
  private boolean hasModel = true;
  /**
   * Created by the first buildModel that gets a model and refreshed in place after that;
   * getOutline and getOffset can clear it back to null.
   */
  private Circle cachedTile;


  /**
   * Always drops pairCache; levelBits is dropped only for check -17940.
   */
  public static void resetStatics(int check) {
    pairCache = null;
    if(check == -17940) {
      levelBits = null;
    }
  }

  @Override
  public final int getFlags(int check) {
    if(check != -32136) {
      this.getTileHeight(52);
    }

    ++objectIdCalls;
    return this.tileSource.modelId;
  }

  GroundTile2(RenderContext context, EntityDefinition definition, int level, int height, int x, int y, int z, boolean suppressed, int type, int rotation, int animationId) {
    // Must come first: tileSource is built with the plane the superclass constructor sets.
    super(x, y, z, level, height, ItemSlot.lookupTableValue(rotation, type, -123));
    this.tileSource = new EntityRenderer2(context, definition, type, rotation, super.plane, height, this, suppressed, animationId);
    this.lowDetail = definition.shadowType != 0 && !suppressed;
  }

  @Override
  final void applyEffects(RenderContext context, int check) {
    if(check == -5) {
      ++applyEffectsCalls;
      Renderer2 model = this.tileSource.buildModel(context, true, true, true, 262144);
      if(model != null) {
        // Shifting by 9 turns world units into indices of 512 units each; for example, worldX 6656
        // gives 13.
        int tileX = super.worldX >> 9;
        int tileZ = super.worldZ >> 9;
        Canvas2 canvas = context.getState();
        canvas.fillSpan(super.worldX, super.worldY, super.worldZ);
        this.tileSource.playSounds(tileZ, model, false, -9827, context, tileX, tileX, tileZ, canvas);
      }

    }
  }

  @Override
  public final void bind(RenderContext context, int check) {
    ++bindCalls;
    // Only checks below -42 release the attachments; other values just count the call.
    if(check < -42) {
      this.tileSource.releaseAttachments(context, (byte)16);
    }
  }

  @Override
  final boolean isTransparent(int check) {
    ++transparentCalls;
    // Any non-zero check reports transparent.
    if(check != 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  final int getRadius(byte check) {
    if(check != -21) {
      this.getRadius((byte)-62);
    }

    ++animationStateCalls;
    return this.tileSource.getFrame(true);
  }

  @Override
  final void unusedUpdate(int unused, boolean flag, RenderContext context, int unused2, byte check, int unused3, Actor actor) {
    ++skippedCalls;
    // Ignores its other arguments; a check of 101 or more throws IllegalStateException.
    if(check >= 101) {
      throw new IllegalStateException();
    }
  }

  final void setTarget(CachedModel target, int check) {
    // Only check 3 forwards the target and counts the call; any other value does nothing.
    if(check == 3) {
      this.tileSource.setAnimation(target, -12);
      ++setTargetCalls;
    }

  }

  @Override
  public final int getLength(int unused) {
    ++objectTypeCalls;
    return this.tileSource.typeId;
  }

  @Override
  final boolean isReady(int check) {
    ++readyCalls;
    // Any non-zero check also drops the shared levelBits array before answering.
    if(check != 0) {
      levelBits = null;
    }

    return this.hasModel;
  }

  @Override
  final void reset(int check) {
    // Always ends by throwing IllegalStateException; a check other than 27811 first runs testHit
    // with a null context.
    if(check != 27811) {
      this.testHit(-29, 50, false, (RenderContext)null);
    }

    ++resetCalls;
    throw new IllegalStateException();
  }

  @Override
  final SceneRenderer2 buildModel(int unused, RenderContext context) {
    ++buildModelCalls;
    Renderer2 model = this.tileSource.buildModel(context, false, true, true, 2048);
    // No model means nothing is touched, so hasModel and cachedTile keep the values of the last
    // successful build.
    if(model == null) {
      return null;
    } else {
      Canvas2 canvas = context.getState();
      canvas.fillSpan(super.worldX, super.worldY, super.worldZ);
      SceneRenderer2 frame = ModelData2.obtainFrame(this.lowDetail, (byte)-57, 1);
      int tileX = super.worldX >> 9;
      int tileZ = super.worldZ >> 9;
      this.tileSource.playSounds(tileZ, model, true, -9827, context, tileX, tileX, tileZ, canvas);
      // timedMode picks the transform that takes ModelCache.defaultTimeout; either way the model
      // goes into the frame's first layer.
      if(RenderConfig.timedMode) {
        model.applyTransformWith(canvas, frame.layers[0], ModelCache.defaultTimeout, 0);
      } else {
        model.projectTo(canvas, frame.layers[0], 0);
      }

      if(this.tileSource.soundSource != null) {
        SessionReset reset = this.tileSource.soundSource.getScene();
        // The sound source's scene follows the same timedMode choice as the model, so both are
        // drawn consistently.
        if(!RenderConfig.timedMode) {
          context.drawEntities(reset);
        } else {
          context.drawAllEntities(reset, ModelCache.defaultTimeout);
        }
      }

      this.hasModel = model.isReady() || this.tileSource.soundSource != null;
      // The first model allocates the outline; later builds update that same object from the new
      // model and position.
      if(this.cachedTile == null) {
        this.cachedTile = BoundsFactory.create(0, super.worldY, super.worldX, model, super.worldZ);
      } else {
        BaseLoader.emitState(model, super.worldZ, super.worldY, super.worldX, this.cachedTile, -79);
      }

      return frame;
    }
  }

  @Override
  final int getTileHeight(int check) {
    // Any check other than 2 returns 103 without consulting tileSource.
    if(check != 2) {
      return 103;
    } else {
      ++frameCountCalls;
      return this.tileSource.getSequenceId((byte)-112);
    }
  }

  @Override
  final Circle getOutline(RenderContext context, int check) {
    // A check of -93 or more clears the outline first, so the call then returns null.
    if(check >= -93) {
      this.cachedTile = null;
    }

    ++cachedBoundsCalls;
    return this.cachedTile;
  }

  @Override
  final boolean testHit(int pointX, int pointY, boolean flag, RenderContext context) {
    ++hitTestCalls;
    Renderer2 model = this.tileSource.buildModel(context, false, true, flag, 131072);
    if(model == null) {
      return false;
    } else {
      Canvas2 canvas = context.getState();
      canvas.fillSpan(super.worldX, super.worldY, super.worldZ);
      // The timedMode choice mirrors buildModel; note the point is passed as pointY before pointX.
      return RenderConfig.timedMode?model.applyMaskedTransform(pointY, pointX, canvas, false, 0, ModelCache.defaultTimeout):model.applyTransformSimple(pointY, pointX, canvas, false, 0);
    }
  }

  @Override
  public final int getOffset(int check) {
    // A check other than 23796 clears the cached outline as a side effect.
    if(check != 23796) {
      this.cachedTile = null;
    }

    ++orientationCalls;
    return this.tileSource.baseIndex;
  }

  @Override
  final boolean isInteractive(byte unused) {
    ++interactiveCalls;
    return false;
  }

  @Override
  public final boolean isActive(int check) {
    ++loadedCalls;
    // With check -19717 the argument forwarded to isVisible is -19717 + 19727 = 10.
    if(check != -19717) {
      this.tileSource = null;
    }

    return this.tileSource.isVisible(check + 19727);
  }

  @Override
  public final void setOffset(int unused) {
    ++setOffsetCalls;
  }
}
