package unnamed;

/**
 * The Java heap the client runs in: capacity is the most memory it may use, in megabytes, or 0
 * when the runtime sets no limit (RenderQuality skips the hardware probe below 512).
 */
class HeapInfo {
	static HeapInfo spriteCache = new HeapInfo();
	int capacity;

	HeapInfo() {
		long max = Runtime.getRuntime().maxMemory();
		this.capacity = max == Long.MAX_VALUE ? 0 : (int) (max >> 20);
	}
}
