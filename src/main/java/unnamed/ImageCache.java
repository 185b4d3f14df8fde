package unnamed;

public class ImageCache {
	static RegistryEntry ENTRY;
	static int allocCount;
	private NodeList2 lruCache;
	private int size;
	private int usedSlots = 0;
	private int capacity;
	private int lastKey = -1;
	static int getCount;
	static short[][] tiles;
	/** Swept by CameraPath.sendConfigUpdates with the age 5 (typed only: nothing sets it). */
	static EventHandler handler;
	static int clearCount;
	static int releaseCount;
	private ChatEntry[] slots;
	private int[][] pixels;
	static SizeClass cacheTable = new SizeClass(143, -2);
	protected boolean changed;
	static ModelDecoder2 decoder;
	static Context loader;
	static boolean iffy;
	static WidgetKindImage palette;
	static boolean forceUpdate = false; 
	static int fullImageCount;

	public static void clearStatics(boolean dummy){
		tiles=null;
		decoder=null;
		if(dummy)
			return;
		palette=null;
		loader = null;
		cacheTable=null;
	}

	ImageCache(int width, int height, int size) {
		this.lruCache = new NodeList2();
		this.changed = false;
		this.size = width;
		this.capacity = height;
		this.slots = new ChatEntry[this.capacity];
		// The number of rows is the width argument and each row holds size ints; slots holds one
		// entry per key, up to height.
		this.pixels = new int[this.size][size];
	}
	/**
	 * Smoothstep fade curve 6x^5 - 15x^4 + 10x^3
	 * @param x fraction
	 * @return
	 */
	static final float smoothstep(byte p,float x) {
		clearCount++;
		if(p>-88)
			smoothstep((byte)56,0.12968303f);
		// Horner form of the curve: for x = 0.5 the bracket gives 4, and times 0.125 that yields
		// 0.5.
		return ((6.0f * x - 15.0f) * x + 10.0f)*(x*(x*x));
	}

	final int[][] getFullImage(byte ymax) {
		int x = 70%((ymax-38)/38);
		fullImageCount++;
		if (this.size != this.capacity) {
			throw new RuntimeException("Can only retrieve a full image cache");
		}
		for (int i = 0; this.size > i; i++) {
			this.slots[i] = TimerHolder.timer;
		}
		return this.pixels;
	}

	final void release(int i) {
		for (int row = 0; this.size > row; row++) {
			this.pixels[row] = null;
		}
		releaseCount++;
		if(i>-113)
			getFullImage((byte)-112);
		this.slots = null;
		this.pixels = null;
		this.lruCache.clear(-601);
		this.lruCache = null;
	}

	final int[] getPixels(int i, int slot) {
		if (i != 27356)
			clearStatics(false);
		allocCount++;
		if (this.size != this.capacity) {
			if (this.size != 1) {
				ChatEntry entry = this.slots[slot];
				if (entry != null) {
					this.changed = false;
				} else {
					this.changed = true;
					// All rows are lent out. Every hit moves its entry to the front of lruCache,
					// so the tail is the slot touched longest ago; its row is reused and the slot
					// recorded in its sourceType is cleared.
					if (this.usedSlots >= this.size) {
						ChatEntry oldest = (ChatEntry) this.lruCache
								.getLast((byte) - 60);
						entry = new ChatEntry(slot, oldest.sourceId);
						this.slots[oldest.sourceType] = null;
						oldest.unlink((byte) 75);
					} else {
						entry = new ChatEntry(slot, this.usedSlots);
						this.usedSlots++;
					}
					this.slots[slot] = entry;
				}
				this.lruCache.addFirst(entry, i ^ 0xffff955a);
				return this.pixels[entry.sourceId];
			}
			// With a single shared row, the contents stay valid only while the same slot is asked
			// for again.
			this.changed = lastKey != slot;
			this.lastKey = slot;
			return this.pixels[0];
		}
		// Direct mapping marks the slot with the timer sentinel, so changed is true only on the
		// first request for that slot.
		this.changed = this.slots[slot] == null;
		this.slots[slot] = TimerHolder.timer;
		return this.pixels[slot];
	}
}
