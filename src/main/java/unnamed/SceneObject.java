/*
 * Places a world object whose drawing, hit testing and effects are delegated to the
 * EntityRenderer2 model built in the constructor. Through Slot, getLength and getOffset expose the
 * model's typeId and baseIndex, which floodFill packs into a key. buildModel is the draw path: it
 * builds a renderer, positions a canvas, plays sounds and projects into a frame. It also keeps
 * bounds in cachedLayer, which getOutline returns. reset and unusedUpdate throw on every call, and
 * isInteractive and isTransparent always return false.
 */
package unnamed;

public class SceneObject extends SceneLocation implements Slot {
   static int indexCalls;
   static boolean renderedFlag = false;
   static int throwCount;
   static int transparentCount;
   static int tickCount;
   static int buildCount;
   static int pivotCount;
   static int setOffsetCount;
   static int frameHeightCount;
   static int baseCount;
   static int heightCount;
   static int tally;
   static int checkCount;
   static int returnCount;
   static int hitTestCount;
   static int outlineCount;
   static int unusedUpdateCount;
   static int reserveCount;
   static int offsetCount;
   static int updateCount2;
   static int blockedCount;
   protected EntityRenderer2 model;
   private boolean visible = true;
   private Circle cachedLayer;
   private boolean castsShadow;

   /**
    * baseIndex forms the upper part of floodFill's key (offset << 6).
    */
   @Override
   public final int getOffset(int check) {
      ++offsetCount;
      if(check != 23796) {
         renderedFlag = false;
      }

      return this.model.baseIndex;
   }

   @Override
   public final void setOffset(int check) {
      ++setOffsetCount;
   }

   @Override
   public final void bind(RenderContext context, int check) {
      this.model.releaseAttachments(context, (byte)16);
      if(check > -42) {
         this.isReady(-38);
      }

      ++updateCount2;
   }

   /**
    * typeId is the low part of that key, with 21 counted as 19 by floodFill.
    */
   @Override
   public final int getLength(int check) {
      ++baseCount;
      return this.model.typeId;
   }

   @Override
   public final int getFlags(int check) {
      if(check != -32136) {
         this.isReady(69);
      }

      ++heightCount;
      return this.model.modelId;
   }

   /**
    * The expected check is -19717, which passes 10 to the model's isVisible.
    */
   @Override
   public final boolean isActive(int check) {
      if(check != -19717) {
         this.model = null;
      }

      ++checkCount;
      return this.model.isVisible(check + 19727);
   }

   /**
    * Returns null when the model builds no renderer, leaving visible and cachedLayer unchanged.
    */
   @Override
   final SceneRenderer2 buildModel(int check, RenderContext context) {
      ++buildCount;
      Renderer2 renderer = this.model.buildModel(context, false, true, true, 2048);
      if(renderer == null) {
         return null;
      } else {
         Canvas2 canvas = context.getDefaultState();
         EntityDefinition definition = ResourceManager.definitions.loadNode(this.model.modelId, 82);
         // Height comes from the definition and worldY, while testHit and onTick pass the worldY
         // directly.
         canvas.fillSpan(this.worldX, HeightLookup.get(definition, this.worldY), this.worldZ);
         SceneRenderer2 frame = ModelData2.obtainFrame(this.castsShadow, (byte)105, 1);
         // World X and Z shift right 9 to give tiles of 512 units, e.g. worldX 1536 gives tileX 3.
         int tileX = this.worldX >> 9;
         int tileY = this.worldZ >> 9;
         this.model.playSounds(tileY, renderer, true, -9827, context, tileX, tileX, tileY, canvas);
         // AnimationBlock.pendingFlag selects the variants that take ModelCache.defaultTimeout,
         // for the renderer and for the sound source's scene alike.
         if(!AnimationBlock.pendingFlag) {
            renderer.projectTo(canvas, frame.layers[0], 0);
         } else {
            renderer.applyTransformWith(canvas, frame.layers[0], ModelCache.defaultTimeout, 0);
         }

         if(this.model.soundSource != null) {
            SessionReset node = this.model.soundSource.getScene();
            if(!AnimationBlock.pendingFlag) {
               context.drawEntities(node);
            } else {
               context.drawAllEntities(node, ModelCache.defaultTimeout);
            }
         }

         // visible, which isReady(0) returns, stays true when a sound source exists even if the
         // renderer is not ready.
         this.visible = renderer.isReady() || this.model.soundSource != null;
         // The first successful build creates cachedLayer and later builds update it through
         // BaseLoader.emitState. It is created again only after isTransparent with a non-zero
         // check has cleared it.
         if(this.cachedLayer != null) {
            BaseLoader.emitState(renderer, this.worldZ, this.worldY, this.worldX, this.cachedLayer, -98);
         } else {
            this.cachedLayer = BoundsFactory.create(0, this.worldY, this.worldX, renderer, this.worldZ);
         }

         return frame;
      }
   }

   /**
    * Returns null until buildModel has succeeded once.
    */
   @Override
   final Circle getOutline(RenderContext context, int check) {
      if(check >= -93) {
         renderedFlag = true;
      }

      ++outlineCount;
      return this.cachedLayer;
   }

   /**
    * Unlike buildModel, the canvas here uses worldY directly, and no frame, sound or bounds is
    * touched.
    */
   @Override
   final boolean testHit(int pointY, int pointX, boolean precise, RenderContext context) {
      ++hitTestCount;
      Renderer2 renderer = this.model.buildModel(context, false, true, precise, 131072);
      if(renderer == null) {
         return false;
      } else {
         Canvas2 canvas = context.getDefaultState();
         canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
         return !AnimationBlock.pendingFlag?renderer.applyTransformSimple(pointX, pointY, canvas, false, 0):renderer.applyMaskedTransform(pointX, pointY, canvas, false, 0, ModelCache.defaultTimeout);
      }
   }

   /**
    * No call returns normally.
    */
   @Override
   final void reset(int check) {
      if(check != 27811) {
         this.isActive(81);
      }

      ++throwCount;
      throw new IllegalStateException();
   }

   /**
    * Any non-zero check answers true; only 0 reports visible.
    */
   @Override
   final boolean isReady(int check) {
      ++returnCount;
      if(check != 0) {
         return true;
      }

      return this.visible;
   }

   @Override
   final boolean isInteractive(byte check) {
      ++transparentCount;
      return false;
   }

   @Override
   final void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte check, int z, Actor actor) {
      if(check < 101) {
         this.visible = true;
      }

      ++unusedUpdateCount;
      throw new IllegalStateException();
   }

   @Override
   final int getTileHeight(int check) {
      ++indexCalls;
      if(check != 2) {
         this.bind((RenderContext)null, 33);
      }

      return this.model.getSequenceId((byte)-112);
   }

   /**
    * Builds the model and plays its sounds with the flag false, but projects and draws nothing.
    */
   @Override
   final void applyEffects(RenderContext context, int check) {
      if(check != -5) {
         this.bindTarget((CachedModel)null, -120);
      }

      ++tickCount;
      Renderer2 renderer = this.model.buildModel(context, true, true, true, 262144);
      if(renderer != null) {
         int tileX = this.worldX >> 9;
         int tileY = this.worldZ >> 9;
         Canvas2 canvas = context.getDefaultState();
         canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
         this.model.playSounds(tileY, renderer, false, -9827, context, tileX, tileX, tileY, canvas);
      }

   }

   @Override
   final boolean isTransparent(int check) {
      if(check != 0) {
         this.cachedLayer = null;
      }

      ++blockedCount;
      return false;
   }

   @Override
   final int getRadius(byte check) {
      if(check != -21) {
         this.visible = true;
      }

      ++frameHeightCount;
      return this.model.getFrame(true);
   }

   final void bindTarget(CachedModel target, int check) {
      this.model.setAnimation(target, -12);
      if(check > -59) {
         this.testHit(-55, -88, true, (RenderContext)null);
      }

      ++pivotCount;
   }

   /**
    * castsShadow needs a non-zero definition.shadowType and suppressShadow false. buildModel
    * passes it on to obtainFrame.
    */
   SceneObject(RenderContext context, EntityDefinition definition, int tileX, int tileY, int worldX, int worldY, int worldZ, boolean suppressShadow, int shape, int rotation) {
      super(worldX, worldY, worldZ, tileX, tileY, definition.lightScale);
      this.model = new EntityRenderer2(context, definition, 22, shape, tileX, tileY, this, suppressShadow, rotation);
      this.castsShadow = ~definition.shadowType != -1 && !suppressShadow;
   }
}
