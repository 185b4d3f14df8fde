/*
 * Clock fed by RenderHelper.currentTimeAdjusted scaled from milliseconds to nanoseconds, with
 * lastTime as the smoothed current time and nanoTime as the target. elapsed adds the average of up
 * to ten recent raw deltas to lastTime and returns the milliseconds until the target. step then
 * jumps to a target still ahead, or pushes a lagging target forward by interval.
 */
package unnamed;

public class MillisClock2 extends Clock {
	private int sampleCount;
	private long[] samples;
	private int sampleIndex;
	private long lastTime = 0L;
	private long nanoTime;
	private long nanoTime2;

	MillisClock2() {
		this.sampleIndex = 0;
		this.samples = new long[10];
		// One zeroed sample counts from the start, so the average never divides by zero.
		this.sampleCount = 1;
		this.nanoTime = 0L;
		this.nanoTime2 = 0L;
	}

	@Override
	final int step(byte mode, long interval) {
		if (mode < 68) {
			this.now(70);
		}

		if (this.nanoTime > this.lastTime) {
			// nanoTime2, the previous raw reading, shifts by the same gap, which makes the next
			// delta smaller by that amount.
			this.nanoTime2 += -this.lastTime + this.nanoTime;
			this.lastTime += -this.lastTime + this.nanoTime;
			this.nanoTime += interval;
			return 1;
		} else {
			int loops = 0;

			// Lagging target: 35 ms behind with a 10 ms interval takes four steps; after ten steps
			// a target still behind is set to the current time.
			do {
				++loops;
				this.nanoTime += interval;
			} while (10 > loops && this.lastTime > this.nanoTime);

			if (this.lastTime > this.nanoTime) {
				this.nanoTime = this.lastTime;
			}

			return loops;
		}
	}

	@Override
	final void reset(int mode) {
		this.nanoTime2 = 0L;
		if (mode != -4756) {
			this.lastTime = 33L;
		}

		if (this.nanoTime > this.lastTime) {
			this.lastTime += -this.lastTime + this.nanoTime;
		}

	}

	@Override
	final long elapsed(byte mode) {
		this.lastTime += this.averageSample((byte) -15);
		if (mode <= 88) {
			return 7L;
		} else {
			return this.lastTime < this.nanoTime ? (this.nanoTime - this.lastTime) / 1000000L : 0L;
		}
	}

	@Override
	final long now(int mode) {
		return mode != 0 ? 41L : this.lastTime;
	}

	private final long averageSample(byte mode) {
		if (mode != -15) {
			return 4L;
		} else {
			long current = 1000000L * RenderHelper.currentTimeAdjusted(false);
			long delta = current - this.nanoTime2;
			this.nanoTime2 = current;
			// deltas of five seconds or more are treated as clock jumps and skipped
			if (delta > -5000000000L && 5000000000L > delta) {
				this.samples[this.sampleIndex] = delta;
				this.sampleIndex = (this.sampleIndex + 1) % 10;
				if (10 > this.sampleCount) {
					++this.sampleCount;
				}
			}

			long sum = 0L;

			// Averages the newest sampleCount entries, walking back from the write index; adding
			// 10 keeps the index non-negative.
			for (int i = 1; this.sampleCount >= i; ++i) {
				sum += this.samples[(this.sampleIndex - i + 10) % 10];
			}

			return sum / (long) this.sampleCount;
		}
	}
}
