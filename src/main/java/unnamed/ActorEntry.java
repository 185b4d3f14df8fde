package unnamed;

/**
 * An NPC in the scene, kept in Flags.entries through its RenderQuality node.
 */
class ActorEntry extends Mob {
	static int hitCount;
	/**
	 * The view transform MipmapTexture2.refreshTextures sets on the toolkit before its projection
	 * (the setState then DA order GameBootstrap uses); nothing sets it, and refreshTextures is only
	 * called with a guard that skips it.
	 */
	static Canvas2 entries;

	/**
	 * Called by the loading screen's RenderThread after each pass drawn through a toolkit while
	 * loading is not complete. What it updates is not shown by anything in the repo, so
	 * nothing is done.
	 */
	static final void update(byte guard) {
	}

	ModelDef definition;
	/** The update cycle this NPC last appeared in. */
	int lastUpdate;
	int standAnimation;
	/** The tile to face once, or -1. */
	int faceTileX = -1;
	int faceTileY;
	CachedModel headModelOverride;
	CachedModel bodyModelOverride;
	int bodyOverrideCount;
	int headOverrideCount;
	int pathStep;
	int timerDelay;
	int timerParam;
	int timerLength;
	boolean timerFlag;
	int timerEnd;
	int tintHue;
	int tintSaturation;
	int tintLightness;
	int tintStrength;
	int tintStart;
	int tintEnd;

	/**
	 * Gives the NPC its definition (null as it leaves the list) and the definition's name as the
	 * one its menu options show, until an update block names it otherwise (EntityUpdater).
	 */
	final void applyDefinition(ModelDef definition, boolean flag) {
		this.definition = definition;
		this.displayName = definition == null ? null : definition.name;
	}

	/** The NPC's animation set, from its definition through the ObjectSource a player's look uses (-1 none, as there). */
	@Override
	final ObjectDefinition3 getAnimationSet(byte check) {
		int id = this.definition == null ? -1 : this.definition.animationSet;
		return id == -1 ? GlobalState.cacheTable : CanvasRefreshStream.display.getDefinition((byte) 102, id);
	}

	final void setSize(int guard, int size) {
		this.size = size;
	}

	/**
	 * Queues one step from the head tile in direction 0 to 7, which walk the 3x3 neighbourhood row
	 * by row from y - 1 to y + 1 and skip the centre: 0 is (-1, -1), 3 is (-1, 0), 7 is (+1, +1).
	 */
	final void applyState(int type, int direction, byte guard) {
		int x = this.scenePositionXQueue[0];
		int y = this.scenePositionYQueue[0];
		if (direction == 0) {
			x--;
			y--;
		} else if (direction == 1) {
			y--;
		} else if (direction == 2) {
			x++;
			y--;
		} else if (direction == 3) {
			x--;
		} else if (direction == 4) {
			x++;
		} else if (direction == 5) {
			x--;
			y++;
		} else if (direction == 6) {
			y++;
		} else if (direction == 7) {
			x++;
			y++;
		}
		this.queueMove(y, x, -9380, (byte) type);
	}

	/**
	 * Places the NPC on tile (x, y) of 'plane' from the NPC list update (GameSync reads the plane
	 * as two bits; nothing else sets an NPC's plane, and the caller queues the NPC's tile on it
	 * next, as ScrollPass sets a player's plane before placing it). With teleport set, or when the
	 * tile lies more than two tiles from the head of the step queue (the distance moveMob snaps
	 * over), the NPC stands there at once: step queue emptied, position the centre of its
	 * size-tile footprint, 512 units a tile, as Player.moveTo. Otherwise the tile is queued as a
	 * walking step (movement type 1).
	 */
	final void place(int guard, boolean teleport, int y, int x, int plane, int size) {
		this.plane = this.level = (byte) plane;
		int dx = x - this.scenePositionXQueue[0];
		int dy = y - this.scenePositionYQueue[0];
		if (!teleport && dx >= -2 && dx <= 2 && dy >= -2 && dy <= 2) {
			this.queueMove(y, x, -9380, (byte) 1);
			return;
		}
		this.pathLength = 0;
		this.stuckCount = 0;
		this.scenePositionXQueue[0] = x;
		this.scenePositionYQueue[0] = y;
		this.worldX = (x << 9) + (size << 8);
		this.worldZ = (y << 9) + (size << 8);
	}

	/**
	 * The NPC's model: its definition (through its morph, when it has one; a morph to nothing
	 * shows nothing) posed by the action animation over the movement one and the slot channels,
	 * turned part by part, as ModelData3.buildModel builds a linked model through buildVariant.
	 */
	@Override
	final Renderer2 getModel(RenderContext context, int flags) {
		ModelDef def = this.definition;
		if (def == null) {
			return null;
		}
		if (def.transforms != null) {
			def = def.transform(65535, ShaderCompiler.cache);
			if (def == null) {
				return null;
			}
		}
		BaseLoader primary = this.animator.isActive(-127) ? this.animator : null;
		BaseLoader secondary = this.movementAnimator.isActive(-127) ? this.movementAnimator : null;
		return def.buildVariant(ShaderCompiler.cache, context, CanvasRefreshStream.display, (byte) -115, primary,
				this.direction.value, this.angleOverrides, null, secondary, flags, this.animators);
	}

	ActorEntry() {
	}
}
