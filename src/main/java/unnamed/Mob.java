package unnamed;

/**
 * A player or NPC in the scene. The step queue holds tiles newest first: index 0 is the tile last
 * moved to, and the mob walks toward index pathLength - 1. Angles are 14-bit (16384 a turn).
 */
abstract class Mob extends SceneEntity4 {
	static int combatEntryCount;
	/** The zone packet that launches a projectile between two tiles (SceneUpdateState; 15 bytes). Its opcode is not in the repo: never set. */
	static PacketHelper projectilePacket = new PacketHelper(11, 15);

	/**
	 * The terrain pass of a scene made of whole 64x64 regions (PixelBuffer3 while LruCache.mode is
	 * 0; MapRenderer2.renderMap is the chunk form): each region is loaded at its place through
	 * applyOverlay, and a region with no file is then flattened through fillRegion.
	 */
	static final void buildSceneStatic(byte[][] regionData, byte check, SceneBuilder2 builder) {
		for (int index = 0; index < EntityRenderer.pathBuffer.length; index++) {
			byte[] data = regionData[index];
			if (data != null) {
				int x = 64 * (EntityRenderer.pathBuffer[index] >> 8) - ModelLoader5.delayTicks;
				int y = 64 * (EntityRenderer.pathBuffer[index] & 255) - MapOffsetY.offset;
				ByteBuffer stream = new ByteBuffer(data);
				// The same two -1 header bytes as renderMap's: skipped, and the tiles use short opcodes.
				boolean hasHeader = data.length >= 2 && data[0] == -1 && data[1] == -1;
				if (hasHeader)
					stream.readUShort();
				builder.applyOverlay(stream, y, VarbitUpdater.slotArray, MapOffsetY.offset, (byte) -100, ModelLoader5.delayTicks, x, hasHeader);
			}
		}
		for (int index = 0; index < EntityRenderer.pathBuffer.length; index++) {
			if (regionData[index] == null) {
				int x = 64 * (EntityRenderer.pathBuffer[index] >> 8) - ModelLoader5.delayTicks;
				int y = 64 * (EntityRenderer.pathBuffer[index] & 255) - MapOffsetY.offset;
				builder.fillRegion(0, 64, x, 64, y);
			}
		}
	}

	int index;
	int size = 1;
	int[] scenePositionXQueue = new int[10];
	int[] scenePositionYQueue = new int[10];
	byte[] movementTypeQueue = new byte[10];
	int pathLength;
	/** Ticks the mob was held back from stepping, by its animation or a graphic's. */
	int stuckCount;
	int pendingSteps;
	int speed;
	int targetDirection;
	int rotationSpeed;
	int faceEntity = -1;
	/** Forced movement: the two tiles, the cycles they are reached at and the facing. */
	int toFirstTileX;
	int toFirstTileY;
	int toSecondTileX;
	int toSecondTileY;
	int toFirstTileTicketDelay;
	int toSecondTileTicketDelay;
	int forceMovementDirection;
	int movementState;
	int movementDelay;
	boolean idlePlaying;
	/**
	 * The animation an update block plays (EntityUpdater2.setActorAnimations), drawn over the
	 * movement one; SceneBuilder advances it and stops or holds it while the mob moves.
	 */
	BaseLoader animator;
	BaseLoader movementAnimator;
	BaseLoader defaultAnimator;
	boolean restartDefaultAnimation;
	int tileMoveCount;
	/**
	 * The animator's id set from the update block: slot 0 while standing, slot 1 + movement type
	 * while stepping (RadixValue, resetSequence); cleared when its animation ends (SceneBuilder).
	 */
	int[] actionAnimations;
	int animationCycle;
	int currentCycle;
	int lastAnimationCycle;
	/** The animation slots, one a bit of the update blocks' 16-bit slot mask (ColourShiftEffect.applyAnimations). */
	Scene[] animators = new Scene[16];
	GraphicSlot[] currentGraphics;
	int[] turnTargets;
	/** The facing of each turning part (setTurnAngle), -1 where the part faces as the mob does (Projectile2 reads it by slot). */
	int[] angleOverrides;
	int combatLevel;
	String displayName;
	int hpBarSpriteID;
	int lastTick;
	boolean visible;
	/** The angle the mob faces now; targetDirection is where it turns to. */
	final Facing direction = new Facing();
	/** The text said over the mob's head, with its colour and movement effects (the chat packet's effects high and low byte). */
	String overheadText;
	int overheadColour;
	int overheadEffect;
	/**
	 * The hit splats over the mob, four slots: the type and damage, the secondary type and damage
	 * of the update block's extended form (-1 where not sent), and the cycle each starts showing
	 * at (the update's cycle plus its delay); -1 marks a slot never used.
	 */
	int[] hitTypes = {-1, -1, -1, -1};
	int[] hitDamages = new int[4];
	int[] hitSecondaryTypes = new int[4];
	int[] hitSecondaryDamages = new int[4];
	int[] hitStartCycles = {-1, -1, -1, -1};
	/** The health bar fill (0 to 255) the last hit sent, and the cycle it shows from. */
	int healthRatio = -1;
	int healthCycle;
	/** The path the mob still has to walk; cleared when it is snapped back inside the scene (PixelBuffer3). */
	int[] waypoints;

	/**
	 * Adds the tile (x, y) at the head of the step queue with its movement type; the oldest step
	 * falls off when the queue is full.
	 */
	final void queueMove(int y, int x, int guard, byte type) {
		if (this.pathLength < this.scenePositionXQueue.length - 1) {
			this.pathLength++;
		}
		for (int i = this.pathLength; i > 0; i--) {
			this.scenePositionXQueue[i] = this.scenePositionXQueue[i - 1];
			this.scenePositionYQueue[i] = this.scenePositionYQueue[i - 1];
			this.movementTypeQueue[i] = this.movementTypeQueue[i - 1];
		}
		this.scenePositionXQueue[0] = x;
		this.scenePositionYQueue[0] = y;
		this.movementTypeQueue[0] = type;
	}

	/**
	 * Gives the mob its animators, as the other scene entities get theirs (new GameLoader(this,
	 * false)), and the four graphic slots the update blocks address (0 to 3).
	 */
	Mob() {
		this.animator = new GameLoader(this, false);
		this.movementAnimator = new GameLoader(this, false);
		this.defaultAnimator = new GameLoader(this, false);
		this.currentGraphics = new GraphicSlot[4];
		for (int slot = 0; slot < this.currentGraphics.length; slot++) {
			this.currentGraphics[slot] = new GraphicSlot();
			this.currentGraphics[slot].animator = new GameLoader(this, false);
		}
	}

	/**
	 * Keeps one hit splat from a player or NPC update block (GameSync, EntityUpdater): it goes
	 * into the slot whose splat started longest ago, to show from cycle + delay, and the health
	 * bar takes the fill sent with it.
	 */
	final void addHit(int secondaryDamage, int delay, int health, byte guard, int damage, int cycle, int secondaryType, int type) {
		int slot = 0;
		for (int i = 1; i < this.hitStartCycles.length; i++) {
			if (this.hitStartCycles[i] < this.hitStartCycles[slot]) {
				slot = i;
			}
		}
		this.hitTypes[slot] = type;
		this.hitDamages[slot] = damage;
		this.hitSecondaryTypes[slot] = secondaryType;
		this.hitSecondaryDamages[slot] = secondaryDamage;
		this.hitStartCycles[slot] = cycle + delay;
		this.healthRatio = health;
		this.healthCycle = cycle + delay;
	}

	/**
	 * Sets the turn targets of the mob's parts from an update block (GameSync for a player,
	 * EntityUpdater for an NPC): ids[j] is the target of part j in the form WidgetLinker turns
	 * toward (a packed tile when both top bits are set, else a player index with bit 32768 or an
	 * NPC key; -1 none), the same 32-bit escape the blocks read. The values read beside each id
	 * have no reader in the repo and are not kept.
	 */
	final void setWornItems(int[] values, int[] ids, byte guard) {
		this.turnTargets = ids;
	}

	/**
	 * The sprite id of the icon drawn over the mob (TextureUploader.drawInventorySlot; -1 none): the
	 * id the hit blocks send ahead of their splats (hpBarSpriteID).
	 */
	final int getIconId(byte check) {
		return this.hpBarSpriteID;
	}

	/**
	 * Called once a tick for every mob in view after the mobs are updated (HitEffectBlock.resetActors):
	 * the animator takes the id of its set for what the mob does now, slot 0 standing and slot
	 * 1 + the movement type of the step it walks, as RadixValue.updateAnimation picks for a step,
	 * after the delay the animator holds (EntityUpdater2.setActorAnimations starts it with one).
	 */
	final void resetSequence(int check) {
		if (this.actionAnimations != null) {
			int id = this.actionAnimations[this.pathLength > 0 ? 1 + this.movementTypeQueue[this.pathLength - 1] : 0];
			if (this.animator.getId((byte) -126) != id) {
				this.animator.scheduleSequence(this.animator.getRemaining(88), id, 127);
			}
		}
	}

	/** The width of the mob's footprint in tiles. */
	final int getSize(byte check) {
		return this.size;
	}

	/**
	 * The footprint's tiles from the position, which is the footprint's centre (tile * 512 +
	 * size * 256): the first tile's centre lies (size - 1) * 256 back, as SceneEntity3 reads it.
	 */
	@Override
	final void updateBounds(int check) {
		this.tileX = (short) (this.worldX - (this.size - 1 << 8) >> 9);
		this.tileY = (short) (this.worldZ - (this.size - 1 << 8) >> 9);
		this.boundsMaxX = (short) (this.tileX + this.size - 1);
		this.boundsMaxY = (short) (this.tileY + this.size - 1);
	}

	/** Sets the direction the mob turns toward. */
	final void setDirection(byte check, int angle) {
		this.targetDirection = angle;
	}

	/**
	 * Faces angle at once, the turn target and the current facing both: an NPC as it appears, a
	 * player coming back into view (its saved facing), a mob snapped over a step too long to walk.
	 */
	final void setPosition(int angle, int check, boolean flag) {
		this.targetDirection = angle;
		this.direction.value = angle;
	}

	/** Shows text over the mob's head (PacketBuffer's public chat, the forced-chat update blocks). */
	final void setOverheadText(int colour, int effect, String text, byte check) {
		this.overheadText = text;
		this.overheadColour = colour;
		this.overheadEffect = effect;
	}

	/**
	 * Turns the facing by at most rotationSpeed toward targetDirection, the short way round, and
	 * returns the signed step taken: positive turns right (the angle grows south, west, north,
	 * east), negative left, 0 when it already faces there - the turn EntityUpdater2 picks the
	 * turn animations by.
	 */
	final int updateRotation(int check) {
		int delta = this.targetDirection - this.direction.value & 16383;
		if (delta == 0) {
			return 0;
		}
		int step = delta <= 8192 ? Math.min(delta, this.rotationSpeed) : -Math.min(16384 - delta, this.rotationSpeed);
		this.direction.value = this.direction.value + step & 16383;
		return step;
	}

	/**
	 * Turns the facing override of part 'slot' by at most speed toward angle, the short way round
	 * (WidgetLinker, toward each turnTargets entry). Angle -1 turns the part back to the mob's own
	 * facing and drops its override there; true once the part has no override left.
	 */
	final boolean setTurnAngle(int speed, int slot, int angle) {
		if (this.angleOverrides == null) {
			if (angle == -1) {
				return true;
			}
			this.angleOverrides = new int[this.turnTargets.length];
			java.util.Arrays.fill(this.angleOverrides, -1);
		}
		int current = this.angleOverrides[slot];
		if (current == -1) {
			if (angle == -1) {
				return true;
			}
			current = this.direction.value;
		}
		int target = angle == -1 ? this.direction.value : angle;
		int delta = target - current & 16383;
		int step = delta <= 8192 ? Math.min(delta, speed) : -Math.min(16384 - delta, speed);
		current = current + step & 16383;
		if (angle == -1 && current == target) {
			this.angleOverrides[slot] = -1;
			return true;
		}
		this.angleOverrides[slot] = current;
		return false;
	}

	/**
	 * Starts graphic graphicId (-1 stops it) in graphic slot 'slot' (0 to 3), as the graphics packet
	 * does for a player or NPC in PacketBuffer: data packs the height over the start delay; a
	 * different graphic does not replace one whose sequence outranks it, and the same graphic is not
	 * restarted when its sequence's replay mode is 0 or 2. orientation is the settings bits 3 to 6
	 * (-1 none), stored where the packet stores it.
	 */
	final void sendGraphics(int slot, int rotation, boolean forceReplay, int data, int orientation, int graphicId) {
		GraphicSlot graphic = this.currentGraphics[slot];
		int currentId = graphic.graphicId;
		if (graphicId != -1 && currentId != -1) {
			if (graphicId != currentId) {
				LocationDef2 next = ModelSlot.cache.getSprite(47, graphicId);
				LocationDef2 current = ModelSlot.cache.getSprite(107, currentId);
				if (next.animationId != -1 && current.animationId != -1
						&& SceneManager.currentScene.loadDefinition(current.animationId, (byte) -81).blendStrength
						> SceneManager.currentScene.loadDefinition(next.animationId, (byte) -80).blendStrength) {
					return;
				}
			} else {
				LocationDef2 next = ModelSlot.cache.getSprite(-124, graphicId);
				if (next.animationFlag && next.animationId != -1) {
					int replayMode = SceneManager.currentScene.loadDefinition(next.animationId, (byte) -115).overlayType;
					if (replayMode == 0 || replayMode == 2) {
						return;
					}
				}
			}
		}
		graphic.height = orientation;
		graphic.delay = data >> 16;
		graphic.rotation = rotation;
		graphic.graphicId = graphicId;
		if (graphicId == -1) {
			graphic.animator.resetAndPlay(true, -1);
		} else {
			LocationDef2 definition = ModelSlot.cache.getSprite(-85, graphicId);
			int mode = forceReplay ? 1 : definition.animationFlag ? 0 : 2;
			graphic.animator.setSequence(definition.animationId, data & 65535, (byte) 67, mode, false);
		}
	}

	/** The stand, walk, run and turn animations of this mob. */
	abstract ObjectDefinition3 getAnimationSet(byte check);

	/**
	 * The mob's model posed for this frame by its animators, built with the given build flags
	 * (2048 to draw, 131072 for the pick test, 262144 for the effects pass, as the locations
	 * build theirs); null while a part is still loading.
	 */
	abstract Renderer2 getModel(RenderContext context, int flags);

	/** The pick outline of the last built model, made on the first build and updated after. */
	private Circle outline;
	/** What the last build or effects pass left: readiness, the model's top and its bounding size. */
	private boolean modelReady;
	private int modelMinY;
	private int modelHeight;

	/** The context's model transform (not its camera) set to the mob's facing and position. */
	private final Canvas2 placeCanvas(RenderContext context) {
		Canvas2 canvas = context.getDefaultState();
		canvas.setOffsetY(this.direction.value);
		canvas.blendPixel(this.worldX, this.worldY, this.worldZ);
		return canvas;
	}

	/**
	 * Draws the posed model into a frame, as the locations and projectiles build theirs; unlike a
	 * projectile's, the frame is kept for the menu's hit test (SceneEntity3.buildMenuOptions).
	 */
	@Override
	final SceneRenderer2 buildModel(int check, RenderContext context) {
		Renderer2 model = this.getModel(context, 2048);
		if (model == null) {
			return null;
		}
		Canvas2 canvas = this.placeCanvas(context);
		// The graphic of each slot once its start delay has run, in a layer of its own: its model posed
		// by the slot's animator, raised by the height the data's high half sent (sendGraphics keeps it in delay).
		int count = 0;
		for (GraphicSlot graphic : this.currentGraphics) {
			count += graphic.graphicId == -1 || graphic.animator.hasRemaining((byte) -77) ? 0 : 1;
		}
		SceneRenderer2 frame = ModelData2.obtainFrame(true, (byte) -118, 1 + count);
		if (AnimationBlock.pendingFlag) {
			model.applyTransformWith(canvas, frame.layers[0], ModelCache.defaultTimeout, 0);
		} else {
			model.projectTo(canvas, frame.layers[0], 0);
		}
		int layer = 1;
		for (GraphicSlot graphic : this.currentGraphics) {
			Renderer2 spot = graphic.graphicId == -1 || graphic.animator.hasRemaining((byte) -77) ? null
					: ModelSlot.cache.getSprite(-85, graphic.graphicId).load(graphic.animator.isActive(-127) ? graphic.animator : null, (byte) 0, 2048, (byte) 0, context);
			if (spot != null) {
				Canvas2 raised = this.placeCanvas(context);
				raised.blendPixel(0, -graphic.delay, 0);
				if (AnimationBlock.pendingFlag) {
					spot.applyTransformWith(raised, frame.layers[layer++], ModelCache.defaultTimeout, 0);
				} else {
					spot.projectTo(raised, frame.layers[layer++], 0);
				}
			}
		}
		this.modelReady = model.isReady();
		this.modelMinY = model.getMinY();
		this.modelHeight = model.getBoundingSize();
		if (this.outline != null) {
			BaseLoader.emitState(model, this.worldZ, this.worldY, this.worldX, this.outline, -107);
		} else {
			this.outline = BoundsFactory.create(0, this.worldY, this.worldX, model, this.worldZ);
		}
		return frame;
	}

	@Override
	final Circle getOutline(RenderContext context, int check) {
		return this.outline;
	}

	/** Whether screen point (x, y) falls on the posed model. */
	@Override
	final boolean testHit(int x, int y, boolean clip, RenderContext context) {
		Renderer2 model = this.getModel(context, 131072);
		if (model == null) {
			return false;
		}
		Canvas2 canvas = this.placeCanvas(context);
		if (AnimationBlock.pendingFlag) {
			return model.applyMaskedTransform(y, x, canvas, false, 0, ModelCache.defaultTimeout);
		}
		return model.applyTransformSimple(y, x, canvas, false, 0);
	}

	/** Mobs take no part in the location merge, as the projectiles take none. */
	@Override
	final void reset(int check) {
		throw new IllegalStateException();
	}

	@Override
	final void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte check, int z, Actor other) {
		throw new IllegalStateException();
	}

	@Override
	final boolean isReady(int check) {
		return this.modelReady;
	}

	/** A mob moves: it is drawn from the moving list, never cached as a still one. */
	@Override
	final boolean isInteractive(byte check) {
		return false;
	}

	@Override
	final boolean isTransparent(int check) {
		return false;
	}

	@Override
	final int getTileHeight(int check) {
		return this.modelMinY;
	}

	/** The model's bounding size for the draw's culling (check -21, ArchiveCache). */
	@Override
	final int getRadius(byte check) {
		return this.modelHeight;
	}

	/** Builds the model for the effects pass and keeps its top and size, as Projectile2 does. */
	@Override
	final void applyEffects(RenderContext context, int check) {
		Renderer2 model = this.getModel(context, 262144);
		if (model != null) {
			this.placeCanvas(context);
			this.modelMinY = model.getMinY();
			this.modelHeight = model.getBoundingSize();
		}
	}
}
