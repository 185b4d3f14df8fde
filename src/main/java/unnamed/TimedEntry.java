/*
 * Entry with a packed priority and key, plus a timestamp whose sign bit marks it expired; refresh
 * and expire move it into one of two node pools.
 */
package unnamed;

public class TimedEntry extends BaseMaterial {
	
	public static void reset(int i) {
		cache = null;
		if (i != -9303) {
			cache = null;
		}
		LOCAL_TYPE = null;
	}
	
	protected String label;
	protected int slot;
	protected int offset;
	protected int state;
	
	final long getTime(int check) {
		if (check != 13) {
			return -50L;
		}
		timeCount++;
		// Masks off the expired flag so the remaining bits read as a time.
		return (Long.MAX_VALUE & timestamp);
	}
	
	final void expire(int check) {
		timestamp |= Long.MIN_VALUE;
		expireCount++;
		if (getTime(13) == check) {
			FrameHeader4.pool.insertNode(true, this);
		}
	}
	
	final int getPriority(int check) {
		priorityCount++;
		if (check != 255) {
			label = null;
		}
		return (int) ((packed >>> 56) & 255L);
	}
	
	final long getKey(int check) {
		keyCount++;
		if (check <= 79) {
			expire(40);
		}
		return (packed & 72057594037927935L);
	}
	
	final void refresh(byte b) {
		if (b != 121) {
			state = 69;
		}
		timestamp = ((RenderHelper.currentTimeAdjusted(false) + 500L) | (timestamp & Long.MIN_VALUE));
		refreshCount++;
		ScriptBase.randomSource.insertNode(true, this);
	}
	
	TimedEntry(int priority, long key) {
		// Example: priority 3 and key 10 give packed = 3<<56 | 10; getPriority returns 3 and
		// getKey returns 10. Keys wider than 56 bits would spill into the priority.
		packed = key | (long) priority << 56;
	}
	
	static int timeCount;
	static int expireCount;
	static int priorityCount;
	static ModelRenderer LOCAL_TYPE = new ModelRenderer("LOCAL", "", "local", 4);
	static int keyCount;
	static TextMetrics cache;
	static int refreshCount;
}
