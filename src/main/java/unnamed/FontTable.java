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
}
