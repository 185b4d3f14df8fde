package unnamed;

/**
 * An NPC in the scene, kept in Flags.entries through its RenderQuality node.
 */
class ActorEntry extends Mob {
	static int hitCount;

	ModelDef definition;
	/** The update cycle this NPC last appeared in. */
	int lastUpdate;
	int shadowRadius;
	int standAnimation;
	/** The tile to face once, or -1. */
	int faceTileX = -1;
	int faceTileY;
	CachedModel headModelOverride;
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

	final void applyDefinition(ModelDef definition, boolean flag) {
		this.definition = definition;
	}

	/** The NPC's animation set, from its definition through the ObjectSource a player's look uses (-1 none, as there). */
	@Override
	final ObjectDefinition3 getAnimationSet(byte check) {
		int id = this.definition == null ? -1 : this.definition.animationSet;
		return CanvasRefreshStream.display.getDefinition((byte) 102, id);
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

	ActorEntry() {
	}
}
