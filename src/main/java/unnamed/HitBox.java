package unnamed;

/**
 * The screen rectangle where a mob's icon was drawn, kept so that clicks can find the mob.
 */
class HitBox extends LinkedNode {
	protected int minX;
	protected int minY;
	protected int maxX;
	protected int maxY;
	protected Mob mob;
}
