package unnamed;

/**
 * A player or NPC in the scene. The step queue holds tiles newest first: index 0 is the tile last
 * moved to, and the mob walks toward index pathLength - 1. Angles are 14-bit (16384 a turn).
 */
abstract class Mob extends SceneEntity4 {
	static int combatEntryCount;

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
	BaseLoader animator;
	BaseLoader actionAnimator;
	BaseLoader movementAnimator;
	BaseLoader defaultAnimator;
	BaseLoader tileAnimator;
	boolean restartDefaultAnimation;
	int tileMoveCount;
	int[] actionAnimations;
	int[] animationIds;
	int animationCycle;
	int currentCycle;
	int lastAnimationCycle;
	Scene[] animators;
	Scene[] effectAnimators;
	GraphicSlot[] currentGraphics;
	int[] turnTargets;
	int combatLevel;
	String displayName;
	int hpBarSpriteID;
	int lastTick;
	boolean visible;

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
		this.actionAnimator = new GameLoader(this, false);
		this.movementAnimator = new GameLoader(this, false);
		this.defaultAnimator = new GameLoader(this, false);
		this.tileAnimator = new GameLoader(this, false);
		this.currentGraphics = new GraphicSlot[4];
		for (int slot = 0; slot < this.currentGraphics.length; slot++) {
			this.currentGraphics[slot] = new GraphicSlot();
			this.currentGraphics[slot].animator = new GameLoader(this, false);
		}
	}

	/** The width of the mob's footprint in tiles. */
	final int getSize(byte check) {
		return this.size;
	}

	/** Sets the direction the mob turns toward. */
	final void setDirection(byte check, int angle) {
		this.targetDirection = angle;
	}

	/** The stand, walk, run and turn animations of this mob. */
	abstract ObjectDefinition3 getAnimationSet(byte check);
}
