/*
 * Wraps a scene entity whose model, animation and sound attachments are held by an EntityRenderer2
 * built in the constructor, and most overridden slot and scene methods forward to that renderer
 * while bumping a static call counter. buildModel is the main path. It asks the renderer for a
 * model, positions the default canvas at the world coordinates, projects the model into a frame's
 * first layer, draws any sound-source scene, and records readiness and an outline. The outline is
 * created on the first successful build and updated on later ones, and getOutline returns that
 * cached value.
 */
package unnamed;

public class SceneLocation3 extends SceneEntity4 implements Slot {
	static RegistryEntry ENTRY;
	private Circle cachedOverlay;
	protected EntityRenderer2 frameState;
	private boolean dirtyFlag;
	private boolean ready = true;
	static int visibleCalls;
	static int frameCalls;
	static int hitCalls;
	static int interactiveCalls;
	static int renderCalls;
	static int effectCalls;
	static int targetCalls;
	static int cachedCalls;
	static int initialMode = 0;
	static int spareCounterC;
	static int buildCalls;
	static int tickCalls;
	static int resetCalls;
	static int readyCalls;
	static int transparentCalls;
	static int sizeCalls;
	static int depthCalls;
	static int frameCountCalls;
	static int stateCalls;
	static SizeClass sharedKey;
	static int failCalls;
	
	static {
		sharedKey = new SizeClass(12, -2);
	}

	public static void resetStatics(byte b) {
		sharedKey = null;
		if (b <= 88) {
			initialMode = 44;
		}
	}

	SceneLocation3(RenderContext context, EntityDefinition definition, int worldX, int worldY, int worldZ,
			int tileWidth, int tileHeight, boolean suppressShadow, int tileDepth, int tileCount, int tiles, int tileCodeY,
			int modelId, int modelTypeId, int sequence) {
		super(worldX, worldY, worldZ, tileWidth, tileHeight, tileDepth, tileCount, tiles, tileCodeY,
				definition.interactType == 1, SceneHelper.resolveActionType(modelId, false, modelTypeId));
		frameState = new EntityRenderer2(context, definition, modelId, modelTypeId, plane, worldY, this, suppressShadow, sequence);
		// Since ~x equals -x-1, ~shadowType != -1 holds exactly when shadowType != 0. So the flag
		// is set for a non-zero shadow type unless shadows are suppressed, and buildModel passes
		// it to ModelData2.obtainFrame.
		dirtyFlag = ~definition.shadowType != -1 && !suppressShadow;
	}

	@Override
	public final int getOffset(int i) {
		sizeCalls++;
		if (i != 23796) {
			dirtyFlag = false;
		}
		return frameState.sequence;
	}

	@Override
	public final void setOffset(int i) {
		tickCalls++;
	}

	@Override
	public final void bind(RenderContext context, int i) {
		if (i >= -42) {
			this.unusedUpdate(72, true, null, -2, (byte) 37, -105, null);
		}
		frameState.releaseAttachments(context, (byte) 16);
		renderCalls++;
	}

	@Override
	public final int getLength(int i) {
		failCalls++;
		return frameState.tileCode;
	}

	@Override
	public final int getFlags(int i) {
		if (i != -32136) {
			frameState = null;
		}
		targetCalls++;
		return frameState.modelId;
	}

	@Override
	public final boolean isActive(int i) {
		if (i != -19717) {
			dirtyFlag = false;
		}
		visibleCalls++;
		// With the expected i of -19717 (0xFFFFB2FB), the XOR gives 10, which is what isVisible
		// receives.
		return frameState.isVisible(i ^ 0xffffb2f1);
	}

	@Override
	final SceneRenderer2 buildModel(int i, RenderContext context) {
		buildCalls++;
		Renderer2 model = frameState.buildModel(context, false, true, true, 2048);
		if (model == null) {
			return null;
		}
		Canvas2 canvas = context.getDefaultState();
		canvas.fillSpan(worldX, worldY, worldZ);
		SceneRenderer2 renderer = ModelData2.obtainFrame(dirtyFlag, (byte) 116, 1);
		// Sounds are played from the built model and tile bounds before the model is projected
		// into the frame.
		frameState.playSounds(boundsMaxY, model, true, -9827, context, boundsMaxX, tileX, tileY, canvas);
		// When AnimationBlock.pendingFlag is set, the timed transform with
		// ModelCache.defaultTimeout is used; otherwise a plain projection. The same switch picks
		// how the sound-source scene is drawn.
		if (AnimationBlock.pendingFlag) {
			model.applyTransformWith(canvas, renderer.layers[0], ModelCache.defaultTimeout, 0);
		} else {
			model.projectTo(canvas, renderer.layers[0], 0);
		}
		if (frameState.soundSource != null) {
			SessionReset child = frameState.soundSource.getScene();
			if (AnimationBlock.pendingFlag) {
				context.drawAllEntities(child, ModelCache.defaultTimeout);
			} else {
				context.drawEntities(child);
			}
		}
		// The entity counts as ready whenever a sound source exists, even if the model itself is
		// not ready. isReady returns this value, which starts as true.
		ready = model.isReady() || frameState.soundSource != null;
		// The first successful build creates the outline from the model, and later builds update
		// the same Circle through BaseLoader.emitState instead of replacing it.
		if (cachedOverlay != null) {
			BaseLoader.emitState(model, worldZ, worldY, worldX, cachedOverlay, -107);
		} else {
			cachedOverlay = BoundsFactory.create(0, worldY, worldX, model, worldZ);
		}
		return renderer;
	}

	@Override
	final Circle getOutline(RenderContext context, int i) {
		if (i >= -93) {
			frameState = null;
		}
		cachedCalls++;
		return cachedOverlay;
	}

	@Override
	final boolean testHit(int i, int y, boolean bool, RenderContext context) {
		interactiveCalls++;
		// The model is rebuilt with flag 131072 and the caller's flag, then point (i, y) is tested
		// on the positioned canvas. A model that cannot be built counts as a miss.
		Renderer2 model = frameState.buildModel(context, false, true, bool, 131072);
		if (model == null) {
			return false;
		}
		Canvas2 canvas = context.getDefaultState();
		canvas.fillSpan(worldX, worldY, worldZ);
		if (AnimationBlock.pendingFlag) {
			return model.applyMaskedTransform(y, i, canvas, false, 0, ModelCache.defaultTimeout);
		}
		return model.applyTransformSimple(y, i, canvas, false, 0);
	}

	@Override
	final void reset(int i) {
		if (i != 27811) {
			dirtyFlag = false;
		}
		resetCalls++;
		// Always throws after counting, whatever i is.
		throw new IllegalStateException();
	}

	@Override
	final boolean isReady(int i) {
		readyCalls++;
		if (i != 0) {
			cachedOverlay = null;
		}
		return ready;
	}

	@Override
	final boolean isInteractive(byte b) {
		stateCalls++;
		return false;
	}

	@Override
	final void unusedUpdate(int i, boolean bool, RenderContext context, int i1, byte b, int i2, Actor actor) {
		if (b < 101) {
			sharedKey = null;
		}
		hitCalls++;
		throw new IllegalStateException();
	}

	@Override
	final int getTileHeight(int i) {
		if (i != 2) {
			cachedOverlay = null;
		}
		frameCountCalls++;
		return frameState.getSequenceId((byte) -112);
	}

	@Override
	final void applyEffects(RenderContext context, int i) {
		effectCalls++;
		// The model is built for any i, but sounds are played only when i is -5 and a model came
		// back.
		Renderer2 model = frameState.buildModel(context, true, true, true, 262144);
		if (i == -5 && model != null) {
			Canvas2 canvas = context.getDefaultState();
			canvas.fillSpan(worldX, worldY, worldZ);
			frameState.playSounds(boundsMaxY, model, false, -9827, context, boundsMaxX, tileX, tileY, canvas);
		}
	}

	@Override
	final boolean isTransparent(int i) {
		if (i != 0) {
			return false;
		}
		transparentCalls++;
		return false;
	}

	@Override
	final int getRadius(byte b) {
		spareCounterC++;
		if (b != -21) {
			dirtyFlag = true;
		}
		return frameState.getFrame(true);
	}

	final void setTarget(int i, CachedModel target) {
		depthCalls++;
		// Passes the target straight to the renderer's animation.
		frameState.setAnimation(target, -12);
	}
}
