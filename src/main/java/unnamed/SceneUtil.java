package unnamed;

import java.io.OutputStream;

/**
 * Holder of the game canvas's x within its parent, the landscape scene builder, a value read with
 * the brightness settings, a tick counter, and the chat log stream (chat lines are written to it
 * when it is open).
 */
class SceneUtil {
	static int slotIndex;
	static SceneBuilder2 cacheData;
	static int flags;
	static int tickCount;
	static OutputStream logStream;
	/** Each worker's last idle time (WorkerThread.getLastTime), by worker index. */
	static long[] timestamps;
}
