/*
 * A placed scene object that owns one model built from an EntityDefinition and answers the
 * renderer's queries (outline, hit test, height, radius, readiness) through it, falling back to
 * defaults when no model was built. buildModelData selects renderer tables by plane and builds the
 * frame, and the constructor keeps both the model and any pending state it returns. bind or
 * preloadDeferred hand that pending state to an update routine once and clear it; when none is
 * held but deferLoad is set, they build fresh state instead. loadModel reuses the stored model
 * only when its flags cover the request. A static helper hashes names as base-37 numbers.
 */
package unnamed;

public class SceneLocation4 extends SceneTile implements Slot {
   static int preloadCount;
   static int updateCount;
   static int buildCount;
   static int renderableCount;
   static int redrawCheckCount;
   static int heightCount;
   static int bindCount;
   static int canRenderCount;
   static int hitCount;
   static int modelCount;
   static int offsetCount;
   static int flagsCount;
   static int loadCount;
   static int readyCount;
   static int hashCount;
   static int frameCount;
   static int lengthCount;
   static int activeCount;
   static int clearCount;
   static int offsetQueryCount;
   static int hitTestCount;
   static short spanLimit;
   private boolean useAltTable;
   private boolean deferLoad;
   private byte shape;
   private boolean shadowed;
   private byte renderPriority;
   private boolean clipped;
   /**
    * State from the last build that has not yet been handed to an update routine; bind and
    * preloadDeferred consume it.
    */
   private TextUtil pendingLoad;
   private int typeId;
   protected Renderer2 model;
   /**
    * Lazily built outline, reused by getOutline until a caller clears it.
    */
   private Circle cachedModel;

   // Encodes the text as a base-37 number, letters ignoring case
   static final long hashName(String text, int check) {
      hashCount++;
      // A check of -87 or higher also overwrites spanLimit with -52.
      if (check >= -87) {
         spanLimit = -52;
      }

      long hash = 0L;
      // text must be non-null, since its length is read here.
      int length = text.length();

      for(int index = 0; ~length < ~index; ++index) {
         hash *= 37L;
         char charAt = text.charAt(index);
         // ~c <= -66 means c >= 'A'; letters of either case map to 1 to 26.
         if (~charAt <= -66 && charAt <= 'Z') {
            hash += (long)(1 + charAt - 'A');
         } else if (charAt >= 'a' && charAt <= 'z') {
            hash += (long)(1 + charAt - 'a');
         } else if (~charAt <= -49 && ~charAt >= -58) {
            hash += (long)(27 - -charAt - '0');
         }

         // Stops reading once the hash reaches the fixed limit, so later characters are ignored.
         if (~hash <= -177917621779460414L) {
            break;
         }
      }

      // Strips trailing zero digits, e.g. "a " is 1 * 37 + 0 = 37, then 1; text with no letters or
      // digits hashes to 0.
      while (~(hash % 37L) == -1L && ~hash != -1L) {
         hash /= 37L;
      }

      return hash;
   }

   /**
    * Copies placement and definition values, decides deferLoad, then builds the model at once with
    * flags 2048, adding 65536 when shadowed.
    */
   SceneLocation4(
      RenderContext ctx, EntityDefinition def, int spanX, int spanZ, int tileX, int tileY, int tileZ, boolean useAltTable, int priority, int shapeType, boolean shadowed
   ) {
      super(tileX, tileY, tileZ, spanX, spanZ, TextureBuilder.sampleTable(false, shapeType, priority));
      this.worldX = tileX;
      this.worldZ = tileZ;
      // clipped is later passed to obtainFrame; it needs a nonzero shadowType and the normal
      // table.
      this.clipped = def.shadowType != 0 && !useAltTable;
      this.typeId = def.baseLayer;
      this.renderPriority = (byte)priority;
      this.useAltTable = useAltTable;
      this.shadowed = shadowed;
      this.shape = (byte)shapeType;
      // Deferred loading needs shadow support in the context, a clickable definition, the normal table and a
      // shadow quality other than zero.
      this.deferLoad = ctx.supportsShadows() && def.clickable && !this.useAltTable && ~RenderPasses.state.shadowQuality.getValue(false) != -1;
      int flags = 2048;
      if (this.shadowed) {
         flags |= 65536;
      }

      // buildModelData may return null, which leaves model and pendingLoad null.
      FrameState state = this.buildModelData(ctx, false, flags, this.deferLoad);
      if (state != null) {
         this.model = state.loader;
         this.pendingLoad = state.stateBuffer;
         if (this.shadowed) {
            // A shadowed object replaces its model with a copy carrying the extra 65536 flag;
            // reset clears that bit again.
            this.model = this.model.copyModel((byte)0, flags, false);
         }
      }
   }

   @Override
   public final int getOffset(int check) {
      // Any check other than 23796 overwrites shape with 21 before it is returned.
      if (check != 23796) {
         this.shape = 21;
      }

      offsetQueryCount++;
      return this.shape;
   }

   @Override
   public final void setOffset(int check) {
      if (this.model != null) {
         this.model.prepare();
      }

      offsetCount++;
   }

   @Override
   public final void bind(RenderContext ctx, int check) {
      bindCount++;
      if (check >= -42) {
         this.cachedModel = null;
      }

      TextUtil pending;
      // With no stored state but deferLoad set, a fresh deferred build with flags 262144 supplies
      // the state; otherwise the stored state is taken and cleared, so it is passed on once.
      if (this.pendingLoad == null && this.deferLoad) {
         FrameState state = this.buildModelData(ctx, false, 262144, true);
         pending = state != null ? state.stateBuffer : null;
      } else {
         pending = this.pendingLoad;
         this.pendingLoad = null;
      }

      if (pending != null) {
         ComponentBase.updateNodes(pending, this.plane, this.worldX, this.worldZ, null);
      }
   }

   @Override
   public final int getLength(int check) {
      lengthCount++;
      return this.renderPriority;
   }

   @Override
   public final int getFlags(int check) {
      flagsCount++;
      if (check != -32136) {
         this.model = null;
      }

      return this.typeId;
   }

   @Override
   public final boolean isActive(int check) {
      activeCount++;
      if (check != -19717) {
         this.shadowed = true;
      }

      return this.deferLoad;
   }

   public final void preloadDeferred(RenderContext ctx, int check) {
      // Does the same as bind, but only for checks below -46, and passes the state to
      // ConnectingState.updateEntities.
      if (check < -46) {
         preloadCount++;

         TextUtil pending;
         if (this.pendingLoad == null && this.deferLoad) {
            FrameState state = this.buildModelData(ctx, false, 262144, true);
            pending = state != null ? state.stateBuffer : null;
         } else {
            pending = this.pendingLoad;
            this.pendingLoad = null;
         }

         if (pending != null) {
            ConnectingState.updateEntities(pending, this.plane, this.worldX, this.worldZ, null);
         }
      }
   }

   @Override
   final SceneRenderer2 buildModel(int check, RenderContext ctx) {
      modelCount++;
      if (this.model == null) {
         return null;
      } else {
         Canvas2 canvas = ctx.getDefaultState();
         // Positions the canvas at the object's world coordinates before projecting the model into
         // the first layer of the frame.
         canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
         SceneRenderer2 layers = ModelData2.obtainFrame(this.clipped, (byte)-40, 1);
         // The pending-flag path projects with a timeout; otherwise a plain projection is used.
         if (AnimationBlock.pendingFlag) {
            this.model.applyTransformWith(canvas, layers.layers[0], RenderTiming.defaultTimeout, 0);
         } else {
            this.model.projectTo(canvas, layers.layers[0], 0);
         }

         return layers;
      }
   }

   @Override
   final Circle getOutline(RenderContext ctx, int check) {
      // The outline is built from a model loaded with flags 0 and kept; a check of -93 or higher
      // clears it again, so such calls return null.
      if (this.cachedModel == null) {
         this.cachedModel = BoundsFactory.create(0, this.worldY, this.worldX, this.loadModel(ctx, (byte)62, 0), this.worldZ);
      }

      if (check >= -93) {
         this.cachedModel = null;
      }

      renderableCount++;
      return this.cachedModel;
   }

   @Override
   final boolean testHit(int x, int y, boolean clearCache, RenderContext ctx) {
      hitTestCount++;
      // Flags 131072 may force a temporary model that is not stored.
      Renderer2 renderer = this.loadModel(ctx, (byte)62, 131072);
      if (renderer != null) {
         Canvas2 canvas = ctx.getDefaultState();
         canvas.fillSpan(this.worldX, this.worldY, this.worldZ);
         return AnimationBlock.pendingFlag
            ? renderer.applyMaskedTransform(y, x, canvas, false, 0, RenderTiming.defaultTimeout)
            : renderer.applyTransformSimple(y, x, canvas, false, 0);
      } else {
         if (clearCache) {
            this.cachedModel = null;
         }

         return false;
      }
   }

   @Override
   final void reset(int check) {
      clearCount++;
      this.shadowed = false;
      if (this.model != null) {
         // Clears bit 65536, the shadow flag added in the constructor.
         this.model.setFlags(this.model.getFlags() & -65537);
      }

      if (check != 27811) {
         this.renderPriority = -28;
      }
   }

   @Override
   final boolean isReady(int check) {
      // Only check 0 queries readiness; any other value returns false without counting.
      if (check != 0) {
         return false;
      } else {
         readyCount++;
         return this.model != null ? this.model.isReady() : false;
      }
   }

   @Override
   final boolean isInteractive(byte mode) {
      canRenderCount++;
      if (this.model == null) {
         return true;
      } else {
         // With a model, interactive means not translucent.
         return this.model.isTranslucent() ? false : true;
      }
   }

   @Override
   final void unusedUpdate(
      int slot,
      boolean flagOn,
      RenderContext ctx,
      int offsetZ,
      byte mode,
      int offsetX,
      Actor other
   ) {
      // Merges models only with another SceneLocation4 or a SceneLocation2, and only when both
      // have a model; other actors are ignored.
      if (!(other instanceof SceneLocation4)) {
         if (other instanceof SceneLocation2) {
            SceneLocation2 location = (SceneLocation2)other;
            if (this.model != null && location.model != null) {
               this.model.mergeWith(location.model, offsetX, slot, offsetZ, flagOn);
            }
         }
      } else {
         SceneLocation4 location = (SceneLocation4)other;
         if (this.model != null && location.model != null) {
            this.model.mergeWith(location.model, offsetX, slot, offsetZ, flagOn);
         }
      }

      if (mode < 101) {
         this.isReady(1);
      }

      hitCount++;
   }

   @Override
   final int getTileHeight(int check) {
      if (check != 2) {
         hashName(null, 57);
      }

      frameCount++;
      // The model's minimum Y, or 0 when no model exists.
      return this.model != null ? this.model.getMinY() : 0;
   }

   @Override
   final void applyEffects(RenderContext ctx, int check) {
      updateCount++;
      if (check != -5) {
         this.shadowed = true;
      }
   }

   @Override
   final boolean isTransparent(int check) {
      if (check != 0) {
         this.isInteractive((byte)100);
      }

      redrawCheckCount++;
      return this.shadowed;
   }

   @Override
   final int getRadius(byte check) {
      // Only check -21 measures the model (0 when absent); every other check returns 49.
      if (check != -21) {
         return 49;
      } else {
         heightCount++;
         return this.model == null ? 0 : this.model.getBoundingSize();
      }
   }

   private final Renderer2 loadModel(RenderContext ctx, byte check, int flags) {
      // Any check other than 62 clears deferLoad as a side effect.
      if (check != 62) {
         this.deferLoad = false;
      }

      loadCount++;
      // The current model is reused only when maskBits returns 0 for its flags; otherwise a
      // fresh model is built for this call and never stored in the model field.
      if (this.model != null && ~ctx.maskBits(this.model.getFlags(), flags) == -1) {
         return this.model;
      } else {
         FrameState state = this.buildModelData(ctx, false, flags, false);
         return state != null ? state.loader : null;
      }
   }

   private final FrameState buildModelData(RenderContext ctx, boolean forceAltTable, int flags, boolean deferred) {
      buildCount++;
      EntityDefinition def = ResourceManager.definitions.loadNode(this.typeId, 56);
      // Forcing the alternate table sets useAltTable for all later builds as well.
      if (forceAltTable) {
         this.useAltTable = true;
      }

      Rasterizer2 current;
      Rasterizer2 above;
      if (!this.useAltTable) {
         current = ToneCurveFilter.renderers[this.plane];
         // Plane 3 has no plane above, so no upper renderer is passed.
         if (this.plane < 3) {
            above = ToneCurveFilter.renderers[this.plane + 1];
         } else {
            above = null;
         }
      } else {
         // The alternate table uses the plane's sprite renderer, with renderer 0 as the upper one.
         current = MapRenderer2.sprites[this.plane];
         above = ToneCurveFilter.renderers[0];
      }

      return def.buildFrame(
         this.shape, this.worldZ, this.worldX, current, deferred, (byte)0, this.worldY, this.renderPriority, ctx, null, flags, above
      );
   }

   static {
      // Starts at the largest short; hashName may later change it to -52.
      spanLimit = Short.MAX_VALUE;
   }
}
