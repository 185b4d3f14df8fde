/*
 * Clock driven by System.nanoTime, with nanoTime as the smoothed current time, nanoTime2 as the
 * target and time as the last raw reading. elapsed adds the average of recent raw deltas to
 * nanoTime and returns the whole milliseconds until the target. step then either jumps the current
 * time to a target still ahead, or pushes a lagging target forward by interval, at most ten times.
 */
package unnamed;

public class NanoClock2 extends Clock {

    private long nanoTime2 = 0L;
    private long nanoTime = 0L;
    private long time = 0L;
    private int sampleCount;
    private int sampleIndex = 0;
    private long[] samples = new long[10];

    NanoClock2() {
        this.sampleCount = 1;
        this.nanoTime = System.nanoTime();
        this.nanoTime2 = System.nanoTime();
    }

    @Override
    final int step(byte mode, long interval) {
        if (mode <= 68) {
            return -115;
        } else if (nanoTime2 > nanoTime) {
            // Target ahead: the current time and the last raw reading both move up by the gap, so
            // the next raw delta comes out smaller by that gap; the target moves on by interval
            // and one step is reported.
            time += nanoTime2 + -nanoTime;
            nanoTime += nanoTime2 + -nanoTime;
            nanoTime2 += interval;
            return 1;
        } else {
            int idx = 0;

            // Target behind: a target 35 ms behind with a 10 ms interval takes four steps; after
            // ten steps a target still lagging is set to the current time.
            do {
                nanoTime2 += interval;
                ++idx;
            } while (10 > idx && nanoTime > nanoTime2);

            if (nanoTime > nanoTime2) {
                nanoTime2 = nanoTime;
            }

            return idx;
        }
    }

    @Override
    final void reset(int mode) {
        if (mode != -4756) {
            this.sampleCount = -107;
        }

        if (nanoTime2 > nanoTime) {
            nanoTime += nanoTime2 + -nanoTime;
        }

        time = 0L;
    }

    @Override
    final long elapsed(byte mode) {
        nanoTime += averageSample((byte) 90);
        if (mode < 88) {
            elapsed((byte) -34);
        }

        if (nanoTime < nanoTime2) {
            // A target 20,000,000 ns ahead gives 20.
            return (nanoTime2 + -nanoTime) / 1000000L;
        } else {
            return 0L;
        }
    }

    @Override
    final long now(int mode) {
        if (mode != 0) {
            nanoTime2 = 100L;
        }

        return nanoTime;
    }

    private final long averageSample(byte mode) {
        long current = System.nanoTime();
        long delta = current + -time;
        time = current;
        // deltas of five seconds or more are treated as clock jumps and skipped
        if (5000000000L > delta && delta > -5000000000L) {
            samples[sampleIndex] = delta;
            sampleIndex = (sampleIndex + 1) % 10;
            // ~sampleCount > -2 is sampleCount < 1, so from the initial 1 the count stays 1 and
            // the sum holds only the newest delta.
            if (-2 < ~sampleCount) {
                ++sampleCount;
            }
        }

        long sum = 0L;

        for (int idx = 1; sampleCount >= idx; ++idx) {
            sum += samples[(sampleIndex + (-idx - -10)) % 10];
        }

        int guard = -38 / ((mode - -10) / 54);
        return sum / (long) sampleCount;
    }
}
