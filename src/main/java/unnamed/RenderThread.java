/*
 * A Runnable loop that redraws the current Cursor screen each pass until requestStop(100) is
 * called. It aims for 20 ms per pass by handing any time left to CanvasEntity.scheduleTicks.
 * setState swaps screens: the old one becomes previousState and startTime is stamped, and run then
 * cross-fades through CacheUtil.streamBuffer and releases the old screen when the fade is over.
 * The synchronized setters share the object's monitor with each pass of run, so a screen swap or a
 * request change never lands mid-pass. setRequest stores the current load request, and
 * getLoadStatus turns it into a percentage.
 */
package unnamed;

import java.awt.Container;

public class RenderThread implements Runnable {
    private boolean dirty;
    /**
     * Volatile so run sees a stop from another thread without taking the lock; the loop ends after
     * the pass in progress.
     */
    private volatile boolean stopRequested;
    /**
     * Starts as a ModeCheck, which run handles with only setFlag(dirty) and no toolkit calls.
     */
    private Cursor currentState = new ModeCheck();
    /**
     * Non-null only while a fade is pending or running; run releases and clears it once the fade
     * ends.
     */
    private Cursor previousState = null;
    private int loopCount;
    private long deadline;
    private int priority;
    private String requestName;
    private RangeTester currentRequest;
    private long startTime;

    static int activeIndex = -1;

    static int swapCount;
    static int getterCount;
    static int stateCount;
    static int setupCount;
    static int timeCount;
    static int stopCount;
    static int typeCount;
    static int runCount;
    static int readCount;
    static int nameCount;
    static int lookupCount;
    static int wakeCount;
    static int checkCount;
    static int spriteIndex;

    final RangeTester getRequest(boolean bool) {
        // Passing true resets the request fields (priority -61, no name, no request, deadline 34)
        // first, so the result is then null.
        if (bool) {
            setRequest(-61, null, null, 84, 34L);
        }
        getterCount++;
        return this.currentRequest;
    }

    final long getDeadline(byte b_0) {
        if (b_0 < 37) {
            this.previousState = null;
        }
        timeCount++;
        return this.deadline;
    }

    final synchronized void markDirty(byte b) {
        this.dirty = true;
        stopCount++;
        if (b != 66) {
            markDirty((byte) 66);
        }
    }

    final void requestStop(int random) {
        // Only 100 stops the loop; other values are ignored.
        if (random == 100) {
            wakeCount++;
            this.stopRequested = true;
        }
    }

    final synchronized void setState(byte b_0, Cursor cursor) {
        swapCount++;
        this.previousState = this.currentState;
        this.currentState = cursor;
        // Only values of -42 and below restart the fade clock. Other values swap screens but keep
        // the old startTime, which shortens or skips the fade.
        if (b_0 <= -42) {
            this.startTime = RenderHelper.currentTimeAdjusted(false);
        }
    }

    final synchronized void setRequest(int priority, String name, RangeTester request, int guard, long deadline) {
        this.priority = priority;
        this.currentRequest = request;
        this.deadline = deadline;
        this.requestName = name;
        // (guard + 2) / 49 must not be 0, or ArithmeticException is thrown after the fields are
        // already set. getRequest passes 84, giving 86 / 49 = 1.
        int probe = -111 / ((guard - -2) / 49);
        setupCount++;
    }

    final int getLoadStatus(int random) {
        lookupCount++;
        // No request reads as 0.
        if (this.currentRequest == null) {
            return 0;
        } else if (random != 7398) {
            this.loopCount = -104;
        }
        int i = this.currentRequest.getStageIndex(-3);
        // A capped request whose percent has passed priority reports priority + 1; for example,
        // priority 40 and percent 55 give 41.
        if (this.currentRequest.capped && this.currentRequest.percent > this.priority) {
            return this.priority + 1;
        } else if (i >= 0 && ~i > ~(TileTable.tiles.length - 1)) {
            return this.priority == this.currentRequest.basePercent ? this.currentRequest.percent : this.currentRequest.basePercent;
        } else {
            return 100;
        }
    }

    final synchronized boolean isReady(int w) {
        checkCount++;
        // (-17 - w) / 60 must not be 0, or ArithmeticException is thrown; w = 100 gives -117 / 60
        // = -1.
        int probe = -96 % ((-17 - w) / 60);
        return this.currentState.seekTo(false, this.startTime);
    }

    final String getRequestName(byte b_0) {
        if (b_0 < 23) {
            getRequest(false);
        }
        nameCount++;
        return this.requestName;
    }

    final int getPriority(byte random) {
        typeCount++;
        if (random != 84) {
            getLoopCount(79);
        }
        return this.priority;
    }

    final int getLoopCount(int random) {
        if (random != 255) {
            requestStop(0);
        }
        readCount++;
        return this.loopCount;
    }

    @Override
    public final void run() {
        while (!this.stopRequested) {
            long t = RenderHelper.currentTimeAdjusted(false);

            synchronized (this) {
                try {
                    this.loopCount++;
                    // ModeCheck screens skip all toolkit drawing and go straight to setFlag in the
                    // outer else branch.
                    if (!(this.currentState instanceof ModeCheck)) {
                        long q = RenderHelper.currentTimeAdjusted(false);
                        // Cross-fade from the previous screen to the current one while the transition lasts
                        if (CacheUtil.streamBuffer != null && this.previousState != null && this.previousState.previousIndex(66) != 0 && ~this.startTime <= ~(-(long) this.previousState.previousIndex(36) + q)) {
                            // The fade needs a toolkit, a previous screen with a non-zero
                            // previousIndex, and q - startTime no greater than previousIndex(36);
                            // the ~a <= ~b test means a >= b. Alpha grows with elapsed time: 250
                            // of 500 gives 255 * 250 / 500 = 127, so the old screen gets 128 and
                            // the new one 127.
                            int alpha = (int) (255L * (q - this.startTime) / this.previousState.previousIndex(124));
                            int inverseAlpha = 255 + -alpha;
                            RenderSync.prepare(-90);
                            // Both colours are white in the low 24 bits, with the alpha in the top
                            // byte.
                            int fadeOutColor = inverseAlpha << 24 | 16777215;
                            int fadeInColor = alpha << 24 | 16777215;
                            CacheUtil.streamBuffer.GA(0);
                            ShapeRenderer shaderProgram;
                            shaderProgram = CacheUtil.streamBuffer.createRaster(DisplayConfig.width, DisplayMetrics.height, true);
                            CacheUtil.streamBuffer.a(shaderProgram, -1);
                            // The old screen is drawn between a(...) and g(), then drawSprite is
                            // called on the raster with fadeOutColor. The new screen follows the
                            // same steps with fadeInColor.
                            this.previousState.setFlag(true, (byte) -95);
                            CacheUtil.streamBuffer.g();
                            shaderProgram.drawSprite(0, 0, 0, fadeOutColor, 1);
                            CacheUtil.streamBuffer.a(shaderProgram, -1);
                            CacheUtil.streamBuffer.GA(0);
                            this.currentState.setFlag(true, (byte) -63);
                            CacheUtil.streamBuffer.g();
                            shaderProgram.drawSprite(0, 0, 0, fadeInColor, 1);
                        } else {
                            // Once no fade applies, the old screen is released with setIndex(6312)
                            // exactly once and dirty is set. That makes the toolkit get prepared
                            // and GA(0) run, and the current screen receive setFlag(true).
                            if (this.previousState != null) {
                                this.dirty = true;
                                this.previousState.setIndex(6312);
                                this.previousState = null;
                            }

                            if (this.dirty) {
                                RenderSync.prepare(-35);
                                if (CacheUtil.streamBuffer != null) {
                                    CacheUtil.streamBuffer.GA(0);
                                }
                            }

                            // The current screen gets true when something changed or when the
                            // toolkit supports vertex buffers.
                            this.currentState.setFlag(this.dirty || CacheUtil.streamBuffer != null && CacheUtil.streamBuffer.supportsVertexBuffers(), (byte) -123);
                        }

                        try {
                            if (CacheUtil.streamBuffer != null && !(this.currentState instanceof ModeCheck)) {
                                CacheUtil.streamBuffer.C(19088);
                            }
                        } catch (ToolkitException toolkitException) {
                            ErrorReporter.report(toolkitException, toolkitException.getMessage() + " (Recovered) " + ClientInfo.instance.describe(10), -108);
                            ModeSwitcher.switchMode(0, true, true);
                        }
                    } else {
                        this.currentState.setFlag(this.dirty, (byte) -113);
                    }

                    Container container;
                    // The window is taken from FrameHolder.frame first, then the applet, then
                    // WindowHolder.window. The results of the size and insets calls are not kept.
                    if (FrameHolder.frame == null) {
                        if (TextureLoader3.applet != null) {
                            container = TextureLoader3.applet;
                        } else {
                            container = WindowHolder.window;
                        }
                    } else {
                        container = FrameHolder.frame;
                    }

                    container.getSize();
                    container.getSize();
                    if (container == FrameHolder.frame) {
                        FrameHolder.frame.getInsets();
                    }

                    // dirty is cleared only when a pass gets this far. A markDirty call during the
                    // pass waits for the monitor and then sets dirty for the next pass, so it is
                    // not lost.
                    this.dirty = false;
                    // ActorEntry.update runs only with a toolkit, a non-ModeCheck screen, and a
                    // request whose stage index is below that of RangeTester.completeStage.
                    if (CacheUtil.streamBuffer != null && !(this.currentState instanceof ModeCheck) && this.currentRequest.getStageIndex(-3) < RangeTester.completeStage.getStageIndex(-3)) {
                        ActorEntry.update((byte) 11);
                    }
                } catch (Exception exception) {
                    // Any exception abandons the pass and skips the pacing below, so the next pass
                    // starts at once.
                    continue;
                }
            }

            // A pass that took 7 ms gives z = 13, which is handed to CanvasEntity.scheduleTicks. A
            // pass of 20 ms or more gives z <= 0, and the loop goes straight on.
            int z = (int) (20L + (t + -RenderHelper.currentTimeAdjusted(false)));
            if (~z < -1) {
                CanvasEntity.scheduleTicks(z, false);
            }
        }
        // Counted once, when the loop exits after a stop request.
        runCount++;
    }
}
