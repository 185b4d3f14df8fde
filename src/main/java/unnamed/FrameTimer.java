/*
 * Counts calls to two static helpers: one polls the next pending entry after zeroing a shared
 * depth, the other stores one billion divided by an interval.
 */
package unnamed;

public class FrameTimer {
	
	static final EntityNode getPendingTask(byte code) {
		getTaskCount++;
		if (code > -40) {
			return null;
		}
		Clock.maxDepth = 0;
		return BufferedResource.pollNext(61);
	}
	
	static final void setFrameInterval(int intervalNanos, int setGlobal) {
		if (setGlobal == 0) {
			setIntervalCalls++;
			Circle.durationLimit = 1000000000L / intervalNanos;
		}
	}
	
	static int getTaskCount;
	static int tickCount = 0;
	static int setIntervalCalls;
}
