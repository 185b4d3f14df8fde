package unnamed;

/**
 * A thing drawn in the scene: its position (512 units a tile, worldY the height), its plane and
 * the plane its walk checks use, and the slots the scene renderer calls on every kind of entity.
 */
abstract class Actor {
	static int updateCounter;
	static float floatConstant;

	int worldX;
	int worldY;
	int worldZ;
	byte plane;
	byte level;
	/** The next actor in the draw list it is queued in. */
	Actor anAnimable5941;
	/** Projected screen position and depth; a depth of -1 leaves the actor out of the frame. */
	int anInt5938;
	int anInt5946;
	int depth;
	int distance;
	boolean drawFlag;
	int priority;
	boolean showBounds;

	abstract boolean canWalkTo(byte check, RenderContext context);

	/** Transparent actors are drawn after the levels, far to near. */
	abstract boolean isTransparent(int check);

	abstract boolean isVisibleTile(int check);

	abstract int getPathCost(ColorPalette[] lights, int check);

	abstract void reset(int check);

	abstract void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte check, int z, Actor other);

	abstract Circle getOutline(RenderContext context, int check);

	abstract SceneRenderer2 buildModel(int check, RenderContext context);

	abstract boolean isReady(int check);

	abstract boolean isInteractive(byte check);

	abstract boolean testHit(int x, int y, boolean clip, RenderContext context);

	abstract int getMaxHeight(byte check);

	abstract int getTileHeight(int check);

	abstract void applyEffects(RenderContext context, int check);
}
