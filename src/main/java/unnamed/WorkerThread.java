/*
 * Runs a drawing worker on its own thread for a RenderContext, attaching to and detaching from it
 * by slot number. The worker drains the RequestQueue given to setTarget: Actor nodes are drawn, or
 * unlinked when marked for removal, and other nodes with index 1 to 4 refresh overlay scales for
 * flagged tiles that this slot owns. run keeps calling pump while running is set. pause, resume
 * and halt change the volatile flags and notify the monitor, so a waiting pump wakes and rechecks
 * them.
 */
package unnamed;

public class WorkerThread implements Runnable
{

    WorkerThread(int slot, RenderContext owner)
    {
        tempCoords = new int[3];
        paused = true;
        running = true;
        buffers = new ColorPalette[8];
        idle = false;
        this.slot = slot;
        this.owner = owner;
    }

    final void halt()
    {
        paused = false;
        running = false;
        synchronized (this)
        {
            notify();
        }
    }

    final boolean isReady()
    {
        // True when no queue is set, or when idle is false and the queue reports idle; idle is set
        // to true while a node is handled and cleared before the worker waits.
        if (target == null || !idle && target.isIdle(-10968))
            return true;
        else
            return false;
    }

    private final void pump()
    {
        owner.attachThread(slot);
        // The processing loop runs only while paused is false, the state pause() sets; the
        // constructor and resume() set it to true, so a new worker goes straight to the waiting
        // loop below.
        while (!paused && running)
        {
            LinkedNode node;
            actorCheck:
            {
                if (target != null && !target.isIdle(-10968))
                {
                    idle = true;
                    node = target.dequeue(true);
                    if (!(node instanceof Actor))
                        break actorCheck;
                    Actor actor = (Actor)node;
                    // Actors marked for removal are unlinked instead of drawn, and the loop moves
                    // on to the next node.
                    if (actor.pendingRemoval)
                    {
                        actor.unlink(TileTable.cachedGroup, -5);
                        continue;
                    }

                    LazyModel.drawEntity(actor, buffers);
                    if (PlayerActions.listener != null)
                        PlayerActions.listener.onActorUpdated(actor.tileX, actor.tileY, target.queueId, -16777216, 1, -256);
                    continue;
                }
                idle = false;
                lastTime = SceneryObject.renderer.now(-107);
                synchronized (this)
                {
                    try
                    {
                        // The condition is checked again under the monitor, which pause, resume
                        // and halt also take before notifying, so a flag change between the outer
                        // check and wait() cannot be missed; an interrupt just returns to the
                        // loop's checks.
                        if (!paused && running && (target == null || target.isIdle(-10968)))
                            this.wait();
                    }
                    catch (InterruptedException interruptedexception)
                    {
                    }
                }
                continue;
            }
            int index = ((IndexedHolder)node).index;
            if (index >= 1 && index <= 4)
            {
                Rasterizer2 overlay = EntityArray.entries[index - 1];
                // The scan covers a square 2 * radius tiles on a side around the base: with radius
                // 8 and baseX 100, tileX runs from 92 to 107, and tiles outside the overlay's rows
                // and columns are skipped.
                for (int i = 0; i < (ViewRange.radius << 1); i++)
                {
                    for (int j = 0; j < (ViewRange.radius << 1); j++)
                    {
                        if (!Clock.flags[index - 1][i][j])
                            continue;
                        int tileX = Ccoords.baseX - ViewRange.radius + i;
                        int tileY = RegionCoords.baseY - ViewRange.radius + j;
                        if (tileX >= 0 && tileX < overlay.rows && tileY >= 0 && tileY < overlay.columns)
                        {
                            TileTable.cachedGroup.da(tileX << PanelTypeA.tileShift, overlay.heightAt(tileY, tileX, (byte)-118), tileY << PanelTypeA.tileShift, tempCoords);
                            // only the worker owning this tile's partition updates it
                            if (TimerState.findIndex(tempCoords[0]) == slot - 1)
                                overlay.setScale(tileX, tileY);
                        }
                    }
                }
            }
        }
        owner.detachThread(slot);
        // After processing stops, the worker waits here while paused and running are both set;
        // pause() or halt() clears one of them, which ends the wait and returns control to run.
        do
        {
            if (!paused || !running)
                break;
            synchronized (this)
            {
                try
                {
                    if (paused && running)
                        this.wait();
                }
                catch (InterruptedException interruptedexception1)
                {
                }
            }
        } while (true);
    }

    final long getLastTime()
    {
        return lastTime;
    }

    final void setTarget(RequestQueue target)
    {
        // The worker removes itself as listener from the old queue before registering on the new
        // one, so the old queue no longer refers to this worker.
        if (this.target != null)
            this.target.setListener(false, null);
        this.target = target;
        if (this.target != null)
            this.target.setListener(false, this);
    }

    final void resume()
    {
        paused = true;
        synchronized (this)
        {
            notify();
        }
    }

    final void pause()
    {
        paused = false;
        synchronized (this)
        {
            notify();
        }
    }

    @Override
    public final void run()
    {
        while (running)
            pump();
    }

    private int slot;
    private RequestQueue target;
    private volatile boolean paused;
    private volatile boolean running;
    private volatile boolean idle;
    private ColorPalette[] buffers;
    private RenderContext owner;
    private int[] tempCoords;
    private long lastTime;
}
