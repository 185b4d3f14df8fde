package unnamed;

/**
 * One chunk entry of a world map area (CollisionMap.entries), read as a byte and eight shorts:
 * the plane, then two rectangles (x1, y1, x2, y2 each), in the order the area file holds them.
 * Also the holder of the loose actors of a draw pass (counted by GridFactory.counter), the alpha
 * sprites, and a flag; resolve gives the cursor of the top menu option.
 */
class AlphaFormat extends BaseNode {
	static Actor[] actors;
	static ShapeRenderer[] sprites;
	static boolean flagA;
	static Object cachedBuffer;
	int plane;
	int firstX1;
	int firstY1;
	int firstX2;
	int firstY2;
	int secondX1;
	int secondY1;
	int secondX2;
	int secondY2;

	/**
	 * The cursor of the menu option a left click takes: the last entry added to the menu
	 * (MapRenderer2.font), which the menu draws on its top row; -1 while the menu holds none.
	 */
	static final int resolve(boolean check) {
		SceneHolder top = (SceneHolder) MapRenderer2.font.getLast((byte) -60);
		return top == null ? -1 : top.value;
	}

	AlphaFormat(int plane, int firstX1, int firstY1, int firstX2, int firstY2, int secondX1, int secondY1, int secondX2, int secondY2) {
		this.plane = plane;
		this.firstX1 = firstX1;
		this.firstY1 = firstY1;
		this.firstX2 = firstX2;
		this.firstY2 = firstY2;
		this.secondX1 = secondX1;
		this.secondY1 = secondY1;
		this.secondX2 = secondX2;
		this.secondY2 = secondY2;
	}
}
