/*
 * Scene location built from an EntityDefinition. The constructor loads a model and an optional
 * pending renderable through getFrameState, which picks ToneCurveFilter or MapRenderer2
 * rasterizers by level and special status. bind and update hand the pending renderable, or a
 * freshly built shadowed one, to scene-node code, and the pending one is used only once. testHit
 * and getOutline use models for the requested flags, while buildModel projects the cached model
 * into a frame layer. packLocationKey packs a Slot's values into a long key.
 */
package unnamed;

public class SceneLocation5 extends SceneEntity5
       implements Slot {

	static int heightCount;
	static int boundsCount;
	@Override
	public final int getOffset(int check) {
		// Returns the byte width. Any check but 23796 first makes a getLength call, which only
		// counts.
		if (check != 23796)
			getLength(-18);
		boundsCount++;
		return this.width;
	}

	private boolean isSpecial;

	static int offsetCount;
	@Override
	public final void setOffset(int i) {
		offsetCount++;
		if (this.model != null)
			this.model.prepare();
	}

	private Renderer2 model;

	static int widthCount;
	@Override
	public final int getLength(int i) {
		widthCount++;
		return this.rotation;
	}

	private int modelId;
	static int flagCount;
	@Override
	public final boolean isActive
	(int check) {
		flagCount++;
		// Only check -19717 reports hasAnimation; every other value returns true.
		if (check != -19717)
			return true;
		return this.hasAnimation;
	}

	static int dynamicCount;
	@Override
	public final int getFlags(int i) {
		// Only -32136 returns modelId, the definition's baseLayer; packLocationKey relies on it.
		// Other values return 109 without counting.
		if (i != -32136)
			return 109;
		dynamicCount++;
		return this.modelId;
	}

	/**
	 * True only when the context supports shadows, the definition is clickable, the location is
	 * not special and shadow quality is non-zero. It decides whether bind and update build a fresh
	 * shadowed frame.
	 */
	private boolean hasAnimation;
	/**
	 * The pending state buffer from construction; bind or update passes it on once and then clears
	 * it.
	 */
	private TextUtil renderable;
	private byte rotation;
	private byte width;

	static int rotationCount;
	@Override
	public final void bind
	(RenderContext ctx, int i) {
		rotationCount++;
		TextUtil buffer = this.renderable;
		// The pending renderable is taken and nulled on first use. Later calls rebuild a shadowed
		// frame with flags 262144 only when hasAnimation holds; otherwise they get null.
		if (buffer != null || !this.hasAnimation) {
			buffer = this.renderable;
			this.renderable = null;
		} else {
			FrameState state
			= (getFrameState
					((byte) 24, ctx, 262144, true));
			buffer = state == null ? null : state.stateBuffer;
		}
		// Only i below -42 passes the buffer to ComponentBase.updateNodes; other values still use
		// up the pending renderable.
		if (i < -42 && buffer != null)
			ComponentBase.updateNodes
			(buffer, this.level,
					this.worldX,
					this.worldZ, null);
	}

	static int enterCount;
	public final void update
	(RenderContext ctx, int i) {
		enterCount++;
		if (i >= -46)
			getOffset(22);
		TextUtil buffer = this.renderable;
		// Same choice of buffer as bind, but any non-null buffer is always forwarded, to
		// ConnectingState.updateEntities.
		if (buffer == null && this.hasAnimation) {
			FrameState state
			= getFrameState
			((byte) 24, ctx, 262144, true);
			buffer = state != null ?
					state.stateBuffer : null;
		} else {
			buffer = this.renderable;
			this.renderable = null;
		}
		if (buffer != null) {
			ConnectingState.updateEntities
			(buffer, this.level,
					this.worldX,
					this.worldZ, null);
		}
	}

  private Circle boundsCache;
  private boolean translucent;

  static int packCount;
	static final long packLocationKey
	(Slot thing, int x, int y, boolean check) {
		packCount++;
		long interactFlag = 4194304L;
		if (!check)
			configureSprite(-86, -65, -50, null, 40);
		long shadowFlag = Long.MIN_VALUE;
		EntityDefinition def
		= EntityDefinitions.loader.loadNode(thing.getFlags(-32136), 44);
		// Layout, computed as int: y in bits 0-6, x from bit 7, rotation (getLength) from bit 14,
		// width (getOffset) from bit 20, and bit 30 always set. For example y=5, x=3, rotation=2,
		// width=1 gives 1074823557.
		long key = y | x << 7
				| thing.getLength(-126) << 14
				| thing.getOffset(23796) << 20
				| 0x40000000;
		// shadowType 0 sets the sign bit.
		if (def.shadowType == 0)
			key |= shadowFlag;
		// ~interactType == -2 means interactType is 1, which sets bit 22 (4194304).
		if (~def.interactType == -2)
			key |= interactFlag;
		// modelId fills the upper 32 bits.
		return key | (long) thing.getFlags(-32136) << 32;
	}

	SceneLocation5(RenderContext ctx,
			EntityDefinition def, int plane, int level, int x,
			int y, int z, boolean isSpecial, int offsetX, int offsetZ,
			int rotation, int width) {
		super(x, y, z, plane, level, offsetX, offsetZ);
		this.worldZ = z;
		this.modelId = def.baseLayer;
		this.width = (byte) width;
		this.worldX = x;
		this.rotation = (byte) rotation;
		// ~shadowType != -1 means shadowType is not 0.
		this.translucent =
				(~def.shadowType != -1 && !isSpecial);
		// Assigned before the hasAnimation test below, which reads this field.
		this.isSpecial = isSpecial;
		this.hasAnimation = (ctx.supportsShadows()
				&& def.clickable
				&& !this.isSpecial
				&& ~(RenderPasses
						.state.shadowQuality.getValue(false))
						!= -1);
		// Must run last because getFrameState reads modelId, isSpecial, level, width, rotation and
		// the world position set above. It builds with flags 2048, shadowed only when hasAnimation
		// is true.
		FrameState state
		= (getFrameState
				((byte) 24, ctx, 2048,
						hasAnimation));
		if (state != null) {
			this.model = state.loader;
			this.renderable = state.stateBuffer;
		}
	}

	static int lastId = -1;

	static int modelCount1;
	private Renderer2 getModel
	(int flags, int check, RenderContext ctx) {
		modelCount1++;
		// Reuses the cached model when ctx.maskBits of its flags and the requested flags is 0.
		// Otherwise it builds an unshadowed frame that is returned but not cached.
		if (this.model != null
				&& ctx.maskBits(this.model.getFlags(), flags) == 0)
			return this.model;
		// Any other check sets width to 89 through applyEffects before building.
		if (check != 25524)
			applyEffects(null, -111);
		FrameState state
		= getFrameState((byte) 24, ctx, flags, false);
		return state == null ? null : state.loader;
	}

	static int modelStateCount;
	private FrameState getFrameState
	(byte check, RenderContext ctx, int flags, boolean shadowed) {
		// Only check 24 builds; every caller in this class passes 24.
		if (check != 24)
			return null;
		modelStateCount++;
		EntityDefinition def
		= EntityDefinitions.loader.loadNode(this.modelId, 42);
		Rasterizer2 shadowRenderer = null;
		Rasterizer2 lightRenderer = null;
		// Special locations pair renderer 0 with the level's MapRenderer2 sprite. Others use the
		// level's renderer and, below level 3, the next level's renderer as shadowRenderer, so
		// level 3 gets null.
		if (this.isSpecial) {
			shadowRenderer = ToneCurveFilter.renderers[0];
			lightRenderer = MapRenderer2
					.sprites[this.level];
		} else {
			lightRenderer = ToneCurveFilter.renderers[this.level];
			if (this.level < 3)
				shadowRenderer
				= ToneCurveFilter.renderers[this.level + 1];
		}
		return def.buildFrame
				(this.width, this.worldZ, this.worldX,
						lightRenderer, shadowed, (byte) 0, this.worldY,
						this.rotation, ctx, null, flags,
						shadowRenderer);

	}

	static int attachCount;
	@Override
	final void applyEffects(RenderContext ctx, int check) {
	  // Any check other than -5 overwrites width with 89, which getOffset and later frame builds
	  // then use.
	  if (check != -5)
	    this.width = 89;

		attachCount++;
	}

	static int configureCount;
	final static void configureSprite
	(int spriteId, int roomLeft, int titleWidth, PoolableNode node,
			int titleHeight) {
		++configureCount;
		// node must be non-null; its bitBuffer gets the sprite, left and height.
		node.bitBuffer.setSprite(spriteId);
		node.bitBuffer.setLeft(roomLeft);
		node.bitBuffer.setHeight(titleHeight);
	}

	static int charCheckCount;
	static final boolean isDigitChar
	(int check, char ch) {
		if (check != -31853)
			lastId = -94;
		charCheckCount++;
		// ~ch <= -49 is ch >= 48, so only '0'..'9' (48..57) pass; '.' (46) fails.
		if (~ch <= -49 && ch <= 57)
			return true;
		return false;
	}

	static int computeLightCount1;
	@Override
	final boolean isReady(int check) {
		computeLightCount1++;
		if (check != 0)
			return false;
		// False for a non-zero check or when no model is cached; otherwise the model decides.
		if (this.model == null)
			return false;
		return (this.model.isReady());
	}

	static int keyCount;
	static final boolean hasFlag800
	(int i, boolean flag, int unused) {
		keyCount++;
		if (!flag)
			isDigitChar(122, '.');
		// True exactly when bit 0x800 of i is set; for example 0x801 passes and 0x7ff does not.
		if ((i & 0x800) == 0)
			return false;
		return true;
	}

	static int interactCount;
	@Override
	final boolean testHit
	(int mouseY, int mouseX, boolean check, RenderContext ctx) {
		interactCount++;
    // bind with i=39 is not below -42, so it only uses up any pending renderable without passing
    // anything on.
    if (check)
      bind(null, 39);
		// Flags 131072 pick or build a model for hit testing. The canvas is placed at the world
		// position without offsetX and offsetZ, unlike buildModel.
		Renderer2 mdl = getModel(131072, 25524, ctx);
		if (mdl != null) {
			Canvas2 target = ctx.getDefaultState();
			target.fillSpan(this.worldX, this.worldY,
					this.worldZ);
			// AnimationBlock.pendingFlag chooses between the plain transform and the masked one
			// using LightingState.active, as in buildModel.
			if (!AnimationBlock.pendingFlag) {
				return mdl.applyTransformSimple
						(mouseX, mouseY, target, false, 0);
			}
			return (mdl.applyMaskedTransform(mouseX, mouseY, target,
					false, 0, LightingState.active));
		}
		return false;
	}

	static int boundsCount1;
	@Override
	final Circle getOutline
	(RenderContext ctx, int i) {
		// An i of -93 or more makes an extra getOffset(-71) call, which only counts.
		if (i >= -93)
			getOffset(-71);
		boundsCount1++;
		// Bounds are built once from getModel(0, ...) and kept. Nothing in this class clears
		// boundsCache, so later model changes do not refresh it.
		if (this.boundsCache == null)
			this.boundsCache = BoundsFactory.create
			(0, this.worldY, this.worldX,
					getModel(0, 25524, ctx), this.worldZ);
		return this.boundsCache;
	}

	static int modelCount2;
	@Override
	final SceneRenderer2 buildModel
	(int i, RenderContext ctx) {
		modelCount2++;
		// No cached model means no frame. The canvas is shifted by offsetX and offsetZ, and the
		// frame's translucency comes from the shadowType rule in the constructor.
		if (this.model == null)
			return null;
		Canvas2 c = ctx.getDefaultState();
		c.fillSpan(this.worldX + this.offsetX, this.worldY,
				this.worldZ + this.offsetZ);
		SceneRenderer2 frame
		= ModelData2.obtainFrame
		(this.translucent, (byte) 111, 1);
		if (!AnimationBlock.pendingFlag)
			this.model.projectTo(c, frame.layers[0], 0);
		else
			this.model.applyTransformWith(c, frame.layers[0], LightingState.active, 0);
		return frame;
	}

	static int transparentCount;
	@Override
	final boolean isInteractive(byte check) {
		transparentCount++;
		// Without a model the location counts as interactive; only a translucent model makes it
		// false.
		if (this.model == null)
			return true;
		if (this.model.isTranslucent())
			return false;
		return true;
	}

	static int tileHeightCount;
	@Override
	final int getTileHeight(int i) {
		tileHeightCount++;
		// Any i other than 2 discards the cached model, after which buildModel returns null and
		// isReady returns false; canWalkTo passes 2.
		if (i != 2)
			this.model = null;
		if (this.model != null)
			return this.model.getMinY();
		return 0;
	}

	@Override
	final int getRadius(byte check) {
		heightCount++;
		// Any check other than -21 overwrites rotation with 110. The result is the model's
		// bounding size, or 0 with no model.
		if (check != -21)
			this.rotation = (byte) 110;
		if (this.model != null)
			return this.model.getBoundingSize();
		return 0;
	}
}
