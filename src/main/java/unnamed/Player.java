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
	static int lastMode;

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

	Player() {
	}
}
