package unnamed;

/**
 * A pending notice (NoticeList.entries): its kind (negative closes silently), the time it was
 * posted in seconds, and the text it is announced with. Also the holder of the entity scan
 * index, the 256-entry colour table definitions recolour from, and the occluder x bounds.
 */
class FontTable extends LinkedNode {
	static int index;
	static short[] colors;
	static int[] maxX;
	int kind;
	long lastTime;
	String prefix;

	/**
	 * Clears what the class holds (LoginHandler.performLogin, before the toolkit is made again):
	 * the scan index restarts and the colour table and occluder bounds are dropped.
	 */
	static final void reset(int guard) {
		index = 0;
		colors = null;
		maxX = null;
	}
}
