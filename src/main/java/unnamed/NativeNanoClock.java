/*
 * Clock driven by the native jagmisc.nanoTime, where nanoTime is the smoothed current time,
 * nanoTime2 the target and time the last raw reading. elapsed adds the averaged raw delta to the
 * current time and returns the milliseconds left to the target. step advances the target by whole
 * intervals, capped at ten per call.
 */
package unnamed;

import jagex3.jagmisc.jagmisc;

public class NativeNanoClock extends Clock {

    private long nanoTime2 = 0L;
    private long nanoTime = 0L;
    private int sampleCount;
    private int sampleIndex = 0;
    private long time = 0L;
    private long[] samples;

    NativeNanoClock() {
        this.sampleCount = 1;
        this.samples = new long[10];
        // Current time and target start from one native reading; a reading of 0 fails construction
        // with RuntimeException.
        this.nanoTime2 = this.nanoTime = jagmisc.nanoTime();
        if (nanoTime == 0L) {
            throw new RuntimeException();
        }
    }

    @Override
    final int step(byte mode, long interval) {
        if (mode < 68) {
            samples = null;
        }

        if (nanoTime2 > nanoTime) {
            // Target still ahead: the current time and the last raw reading shift up by the gap,
            // and one step is reported.
            time += -nanoTime + nanoTime2;
            nanoTime += -nanoTime + nanoTime2;
            nanoTime2 += interval;
            return 1;
        } else {
            int idx = 0;

            do {
                nanoTime2 += interval;
                ++idx;
            } while (10 > idx && nanoTime > nanoTime2);

            // After the ten-step cap, a target still behind is set to the current time, which
            // drops the backlog.
            if (nanoTime > nanoTime2) {
                nanoTime2 = nanoTime;
            }

            return idx;
        }
    }

    @Override
    final void reset(int mode) {
        time = 0L;
        if (nanoTime < nanoTime2) {
            nanoTime += -nanoTime + nanoTime2;
        }

        if (mode != -4756) {
            this.now(-37);
        }
    }

    @Override
    final long elapsed(byte mode) {
        if (mode <= 88) {
            nanoTime2 = 62L;
        }

        // 26477 is the value that makes averageSample skip its reset call.
        nanoTime += averageSample(26477);
        if (nanoTime2 > nanoTime) {
            return (-nanoTime + nanoTime2) / 1000000L;
        } else {
            return 0L;
        }
    }

    @Override
    final long now(int mode) {
        if (mode != 0) {
            sampleCount = 42;
        }

        return nanoTime;
    }

    private final long averageSample(int check) {
        long current = jagmisc.nanoTime();
        if (check != 26477) {
            this.reset(2);
        }

        long delta = current - time;
        time = current;
        // deltas of five seconds or more are treated as clock jumps and skipped
        if (5000000000L > delta && delta > -5000000000L) {
            samples[sampleIndex] = delta;
            // Starting from 1, this never raises sampleCount, so the result is the newest kept
            // delta alone.
            if (1 > sampleCount) {
                ++sampleCount;
            }

            sampleIndex = (sampleIndex + 1) % 10;
        }

        long sum = 0L;

        for (int idx = 1; sampleCount >= idx; ++idx) {
            // (sampleIndex - idx + 10) % 10 reads backwards from the slot written last without a
            // negative index.
            sum += samples[(-idx + sampleIndex - -10) % 10];
        }

        return sum / (long) sampleCount;
    }
}
