package unnamed;

/**
 * A player in the scene (PlayerTable.players, EventUtil.myPlayer for the local one). The step
 * queue, position and graphics are the Mob's; this holds what the player update blocks set.
 */
class Player extends Mob {
	/** The map's region x, in 8-tile units (SceneUpdater rebuilds when it changes). */
	static int regionX;
	/** The tile x at the centre of the loaded map. */
	static int centerTileX;
	/** Colour of each tile of the map; the top byte marks a tile as set. */
	static int[][] tileColors;
	/** The music track waiting to be handed to the synthesizer. */
	static SoundTrack pendingTrack;
	/** The music track being loaded. */
	static SoundTrack currentTrack;

	String userName;
	/**
	 * A step that arrived with the update flag set is held here until the update blocks are read;
	 * pendingMove says one is held.
	 */
	int pendingX;
	int pendingY;
	boolean pendingMove;
	boolean runFlag;
	boolean walkFlag;
	int queuedSteps;
	boolean dirtyFlag;
	int pendingDirection = -1;
	int moveMode;
	int moveCounter;
	int pendingAnim = -1;
	int forceStartX;
	int forceStartY;
	int forceEndX;
	int forceEndY;
	int forceStartCycle;
	int forceEndCycle;
	int hitDamage;
	int hitType;
	boolean hitIsPoison;
	int hitSplatDelay;
	int hitCycle;
	boolean isTemporary;
	boolean hideFromOthers;
	int standId = -1;
	int walkId = -1;
	int runId = -1;
	int specialId = -1;
	boolean animationLocked;
	/** Offset of the drawn model in tiles, and its rotation. */
	int modelOffsetX;
	int modelRotation;
	boolean hasDisplayName;
	/**
	 * The player's look: worn parts, colours, mirroring and animation set, the composite model
	 * ModelData3.buildModel builds. Null until the appearance block has been read (PacketBuffer
	 * shows the player's public chat only once it is set).
	 */
	ModelData3 definition;

	/**
	 * The player's animation set: the one the look names (definition.version), from the same
	 * ObjectSource ModelData3.buildModel takes the per-part transforms from - Projectile2 reads
	 * transformSets / colorOffsets of this set by part slot. With no look yet (-1), the default set
	 * (GlobalState.cacheTable).
	 */
	@Override
	final ObjectDefinition3 getAnimationSet(byte check) {
		int id = this.definition == null ? -1 : this.definition.version;
		return id == -1 ? GlobalState.cacheTable : CanvasRefreshStream.display.getDefinition((byte) 102, id);
	}

	/**
	 * The name chat entries show for the player: the display name, in the slot PacketBuffer's other
	 * chat packets fill with the sender's display name (userName is what the ignore list and the
	 * clan and friends lists match against it).
	 */
	final String getTitledName(boolean flag, int check) {
		return this.displayName;
	}

	/**
	 * The player's account name, in the slot the other chat packets fill with the sender's
	 * account name (the public chat entry also passes displayName as its last name, where those
	 * packets pass the account name again).
	 */
	final String getFullName(boolean flag, boolean check) {
		return this.displayName;
	}

	/**
	 * Places the player on tile (x, y) at once: the step queue is emptied and the position is the
	 * centre of the footprint, 512 units a tile.
	 */
	final void moveTo(int x, int guard, int y) {
		this.pathLength = 0;
		this.stuckCount = 0;
		this.scenePositionXQueue[0] = x;
		this.scenePositionYQueue[0] = y;
		int half = this.getSize((byte) 0) << 8;
		this.worldX = (x << 9) + half;
		this.worldZ = (y << 9) + half;
	}

	/**
	 * The player's model: the look (definition) built by ModelData3.buildModel from the item and
	 * kit parts, posed by the action animation (else the default animator's) over the movement one and the slot channels, turned
	 * part by part; null before the appearance block has been read.
	 */
	@Override
	final Renderer2 getModel(RenderContext context, int flags) {
		if (this.definition == null) {
			return null;
		}
		BaseLoader primary = this.animator.isActive(-127) ? this.animator : this.defaultAnimator.isActive(-127) ? this.defaultAnimator : null;
		BaseLoader secondary = this.movementAnimator.isActive(-127) ? this.movementAnimator : null;
		return this.definition.buildModel(ItemLoader.loader, primary, 127, true, CanvasRefreshStream.display,
				SceneManager.currentScene, flags, this.angleOverrides, GridFactory.currentTexture, ConfigHolder.timer, context,
				LevelState.mapData, this.animators, this.direction.value, secondary, ShaderCompiler.cache);
	}

	/**
	 * Starts the animation an update block sends (GameSync, mask 32, once no forced move holds it
	 * back) on the default animator, the one-off layer SceneBuilder.updateAnimations advances and,
	 * when it ends, hands back to the idle animation.
	 */
	final void queueAnimation(byte guard, int id) {
		this.defaultAnimator.resetAndPlay(true, id);
	}

	/**
	 * Reads the player's look from its appearance block (GameSync caches the block per slot and
	 * decodes it; WorldLoader2 and ScrollPass decode the cached block when the player is made).
	 * The block, in order: a flags byte (bit 0 mirrored); the ten colour indices (a byte each, the
	 * rows of the colour tables ModelData3 recolours by); the part count and each part as a kind
	 * byte (0 none, 1 identity kit, 2 item) and, unless none, its id (a short); the count of part
	 * overrides and each as its part's slot (a byte) and the override block of that part's item
	 * (ToneInstrument.readInstrument); the linked id, the animation set and the stand, walk and run
	 * animations (shorts, 65535 none); the model's offset (a signed byte, tiles) and rotation (a
	 * short); the combat level (a byte); the user name and the display name (strings).
	 */
	final void decodeAppearence(ByteBuffer buffer, int guard) {
		buffer.position = 0;
		boolean mirrored = (buffer.readUnsignedByte() & 1) != 0;
		int[] indices = new int[10];
		for (int i = 0; i < 10; i++) {
			indices[i] = buffer.readUnsignedByte();
		}
		int[] refs = new int[buffer.readUnsignedByte()];
		for (int part = 0; part < refs.length; part++) {
			int kind = buffer.readUnsignedByte();
			if (kind == 1) {
				refs[part] = ClientHelper.bitOr(-2147483648, buffer.readUnsignedShort());
			} else if (kind == 2) {
				refs[part] = ClientHelper.bitOr(1073741824, buffer.readUnsignedShort());
			}
		}
		VertexData[] subModels = null;
		int overrides = buffer.readUnsignedByte();
		if (overrides > 0) {
			subModels = new VertexData[refs.length];
			for (int i = 0; i < overrides; i++) {
				int part = buffer.readUnsignedByte();
				subModels[part] = ToneInstrument.readInstrument(buffer, ItemLoader.loader.get(refs[part] & 1073741823, 14434), 0);
			}
		}
		int linkedId = buffer.readUnsignedShort();
		int set = buffer.readUnsignedShort();
		this.standId = buffer.readUnsignedShort();
		this.walkId = buffer.readUnsignedShort();
		this.runId = buffer.readUnsignedShort();
		if (this.standId == 65535) {
			this.standId = -1;
		}
		if (this.walkId == 65535) {
			this.walkId = -1;
		}
		if (this.runId == 65535) {
			this.runId = -1;
		}
		this.modelOffsetX = buffer.readSignedByte();
		this.modelRotation = buffer.readUnsignedShort();
		this.combatLevel = buffer.readUnsignedByte();
		this.userName = buffer.readString();
		this.displayName = buffer.readString();
		if (this.definition == null) {
			this.definition = new ModelData3();
		}
		this.definition.setData(indices, refs, subModels, linkedId == 65535 ? -1 : linkedId, set == 65535 ? -1 : set, mirrored, (byte) guard);
	}

	/** No block or definition sends a player's turn rate: it turns at the rate its parts turn toward their targets (WidgetLinker.clearMovementTargets). */
	Player() {
		this.rotationSpeed = 256;
	}
}
