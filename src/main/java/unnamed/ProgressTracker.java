/*
 * Tracks an array of StateHandler children as a Cursor. nextIndex reports the share of ready
 * children as a percentage. reset adopts the current CacheUtil.streamBuffer as owner and can have
 * each child process, and setFlag enables every child and clears the dirty mark. seekTo compares
 * the adjusted current time with the timer's sequence plus a delay.
 */
package unnamed;

public class ProgressTracker implements Cursor
{
    static boolean initialized = false;
    static int[] slotCounts = new int[13];
    static int getCount;
    static int updateCount;
    static int callCount;
    static int drawCount;
    static int lookupCount;
    static int pollCount;
    static int expiryCount;
    static int resetCount;
    /** One of the four dirty bounds ToneInstrument.updateBounds seeds and widens (minB). */
    static int value;
    private PacketSender timer;
    private RenderContext owner;
    private StateHandler[] children;
    private boolean dirty;

    /**
     * Returns slots[idx - spareCounterH] only when the world list is loaded and spareCounterH <= idx <=
     * idleCount. spareCounterH 10 and idx 12 give slots[2].
     */
    static final EntityNode findNode(int check, int idx)
    {
        ++lookupCount;

        if (check != 100)
        {
            clearStatic(true);
        }

        if (SceneEntity4.loaded && ~SpareCounters.spareCounterH >= ~idx && IdleCounters.idleCount >= idx)
        {
            return SlotTable.slots[-SpareCounters.spareCounterH + idx];
        }
        else
        {
            return null;
        }
    }

    public static void clearStatic(boolean keep)
    {
        if (!keep)
        {
            findNode(90, -76);
        }

        slotCounts = null;
    }

    /**
     * Null children count as ready, so 3 ready of 4 returns 75, and 2 of 3 returns 66 after
     * integer division. An empty children array makes the division throw ArithmeticException.
     */
    @Override
    public final int nextIndex(int check)
    {
        ++callCount;
        int readyCount = 0;
        StateHandler[] handlers = this.children;

        if (check != 27285)
        {
            this.children = null;
        }

        for (int index = 0; ~index > ~handlers.length; ++index)
        {
            StateHandler handler = handlers[index];

            if (handler == null || handler.isReady(421))
            {
                ++readyCount;
            }
        }

        return readyCount * 100 / this.children.length;
    }

    @Override
    public final void setIndex(int check)
    {
        if (check != 6312)
        {
            this.children = null;
        }

        ++updateCount;
    }

    @Override
    public final int previousIndex(int check)
    {
        ++getCount;

        if (check < 25)
        {
            slotCounts = null;
        }

        return this.timer.retries;
    }

    /**
     * Returns true once RenderHelper.currentTimeAdjusted(false) reaches timer.sequence + delay;
     * with sequence 1000 and delay 500, a time of 1499 gives false and 1500 gives true.
     */
    @Override
    public final boolean seekTo(boolean clearDirty, long delay)
    {
        ++expiryCount;

        if (clearDirty)
        {
            this.dirty = false;
        }

        if (~RenderHelper.currentTimeAdjusted(false) > ~(this.timer.sequence + delay))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Switching to a new owner marks the tracker dirty. Only check 1939 walks the children, and
     * each non-null child gets process(99).
     */
    @Override
    public final void reset(int check)
    {
        if (this.owner != CacheUtil.streamBuffer)
        {
            this.owner = CacheUtil.streamBuffer;
            this.dirty = true;
        }

        ++pollCount;
        this.owner.GA(0);

        if (check == 1939)
        {
            StateHandler[] handlers = this.children;

            for (int index = 0; ~handlers.length < ~index; ++index)
            {
                StateHandler handler = handlers[index];

                if (handler != null)
                {
                    handler.process(check - 1840);
                }
            }
        }
    }

    /**
     * forced is 1, so every non-null child gets setEnabled(true, 109) whatever dirty holds; dirty
     * is cleared afterwards.
     */
    @Override
    public final void setFlag(boolean flag, byte check)
    {
        ++drawCount;
        int forced = 1;
        StateHandler[] handlers = this.children;

        for (int index = 0; index < handlers.length; ++index)
        {
            StateHandler handler = handlers[index];

            if (handler != null)
            {
                handler.setEnabled(forced != 0 || this.dirty, 109);
            }
        }

        this.dirty = false;

        if (check >= -61)
        {
            this.seekTo(true, -87L);
        }
    }
}
