/*
 * Groups the particle emitters and render tasks that follow a set of targets and viewports,
 * together with an 8192-slot table of live projectiles. Instances are pooled: `create` takes one
 * from the `ConfigDefinition.cachedSprites` ring when its read index lags the write index, and
 * `reset` tears an instance down and pushes it back. `refresh` matches emitters and tasks to the
 * current targets, `update` drives emission from timestamps, and `renderAll` or `prepareScene`
 * rebuild the scene from the particles.
 */
package unnamed;

public class SpellCaster extends LinkedNode {
    /**
     * Scratch flags shared by all instances, marking which target indices already have an emitter
     * or task during one sync pass; their sizes match the caps of 8 tasks and 32 emitters.
     */
    private static boolean[] claimedByTarget = new boolean[8];
    private static boolean[] claimedByFw = new boolean[32];

    private int listCount;
    /**
     * Next slot that `Projectile.register` writes; it wraps at 8192, the length of `projectiles`.
     */
    protected int projectileCount;
    private LinkedNodeList projectileList;

    private int nodeCount;
    protected NodeList2 visualNodes;
    protected Projectile[] projectiles;

    /**
     * Set by `markFinished` when the timestamps disagree; `update` passes its negation to each
     * `emit`.
     */
    private boolean dormant;
    /**
     * Set by `init` and `markDirty`; the next `update` fires each emitter's initial burst and then
     * clears it.
     */
    private boolean dirty;
    protected boolean usesTrackMode;
    private long lastTime;
    private long baseTime;
    protected SessionReset scene;
    protected boolean finished = false;
    protected int levelIndex;

    /**
     * Drops the shared scratch arrays, which both sync methods index, so no refresh may run
     * afterwards.
     */
    public static void release() {
        claimedByFw = null;
        claimedByTarget = null;
    }

    /**
     * Reuses the pooled instance at the read index, advancing that index under the buffer-size
     * mask, or builds a new one. Either way `init` runs, adding the instance to the current
     * frame's list.
     */
    static final SpellCaster create(int baseTime, boolean trackMode) {
        if (SceneRenderer3.poolWriteIndex != NodeList.flag) {
            SpellCaster spellCaster = ConfigDefinition.cachedSprites[NodeList.flag];
            NodeList.flag = NodeList.flag + 1 & StateHolder.maskValues[SystemInfo.bufferSize];
            spellCaster.init(baseTime, trackMode);
            return spellCaster;
        }
        return new SpellCaster(baseTime, trackMode);
    }

    private SpellCaster(int baseTime, boolean trackMode) {
        this.dormant = false;
        this.projectileCount = 0;
        this.projectileList = new LinkedNodeList();
        this.listCount = 0;
        this.visualNodes = new NodeList2();
        this.dirty = false;
        this.usesTrackMode = false;
        this.nodeCount = 0;
        this.scene = new SessionReset();
        this.projectiles = new Projectile[8192];
        this.init(baseTime, trackMode);
    }

    /**
     * Does nothing once reset. The base time is updated last, so emitters created during the sync
     * still receive the previous base time.
     */
    final void refresh(RenderContext context, long newBaseTime, SessionState[] targets, Viewport[] viewports, boolean remainActive) {
        if (!this.finished) {
            this.syncProjectiles(context, targets, remainActive);
            this.syncVisuals(viewports, remainActive);
            this.baseTime = newBaseTime;
        }
    }

    final void markFinished() {
        this.dormant = true;
    }

    final SessionReset getScene() {
        return this.scene;
    }

    final void renderAll(RenderContext timePref) {
        this.scene.manager.clearSlots(12077);
        for (ParticleEmitter2 emitter = (ParticleEmitter2) this.projectileList.peekFirst((byte) 112);
             emitter != null;
             emitter = (ParticleEmitter2) this.projectileList.getNext(82)) {
            emitter.updateParticles(this.lastTime, timePref, 0);
        }
    }

    /**
     * Each task whose source is a viewport, or that viewport's parent, is kept and refreshed. When
     * not told to remain active, unmatched tasks are dropped, releasing their global count.
     * Unclaimed viewports then get new tasks until 8 exist. Scope-1 views are also registered in
     * `GlobalEffectors` while fewer than 32 are registered globally.
     */
    private final void syncVisuals(Viewport[] viewports, boolean remainActive) {
        int index;
        for (index = 0; index < 8; ++index)
            SpellCaster.claimedByTarget[index] = false;
        RenderTask node2;
        label72:
        for (node2 = (RenderTask) this.visualNodes.getFirst(65280); node2 != null; node2 = (RenderTask) this.visualNodes.next(16776960)) {
            if (viewports != null) {
                for (index = 0; index < viewports.length; ++index)
                    if (node2.source == viewports[index] || node2.source == viewports[index].parent) {
                        SpellCaster.claimedByTarget[index] = true;
                        node2.applyState((byte) 103);
                        continue label72;
                    }
            }
            if (!remainActive) {
                node2.unlink((byte) 99);
                --this.nodeCount;
                if (node2.hasSource((byte) 122)) {
                    node2.unlinkSecondary((byte) -66);
                    --EffectorCounter.globalCount;
                }
            }
        }
        if (viewports != null) {
            for (index = 0; index < viewports.length; ++index) {
                if (index == 8 || this.nodeCount == 8)
                    break;
                if (!SpellCaster.claimedByTarget[index]) {
                    node2 = null;
                    if (viewports[index].createView((byte) -57).scope == 1 && EffectorCounter.globalCount < 32) {
                        node2 = new RenderTask(viewports[index], this);
                        GlobalEffectors.cache.put((byte) 91, node2, viewports[index].createView((byte) -57).typeId);
                        ++EffectorCounter.globalCount;
                    }
                    if (node2 == null)
                        node2 = new RenderTask(viewports[index], this);
                    this.visualNodes.addLast((byte) -54, node2);
                    ++this.nodeCount;
                    SpellCaster.claimedByTarget[index] = true;
                }
            }
        }
    }

    final void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    /**
     * Clears the scene slots and re-adds every projectile that is still attached to an emitter.
     */
    final SessionReset prepareScene() {
        this.scene.manager.clearSlots(12077);
        for (int index = 0; index < this.projectiles.length; ++index) {
            if (this.projectiles[index] != null && this.projectiles[index].owner != null) {
                this.scene.manager.add(127, this.projectiles[index]);
            }
        }
        return this.scene;
    }

    /**
     * Emitters that match a target, or the target's parent, capture a new pose and are re-enabled.
     * When not remaining active, unmatched emitters with no spawned particles are unlinked, and
     * the others are disabled so their existing particles can live on. Unclaimed targets then get
     * new emitters, up to 32.
     */
    private final void syncProjectiles(RenderContext timePref, SessionState[] targets, boolean remainActive) {
        int index;
        for (index = 0; index < 32; ++index)
            SpellCaster.claimedByFw[index] = false;
        ParticleEmitter2 emitter;
        label72:
        for (emitter = (ParticleEmitter2) this.projectileList.peekFirst((byte) 125); emitter != null; emitter = (ParticleEmitter2) this.projectileList.getNext(117)) {
            if (targets != null) {
                for (index = 0; index < targets.length; ++index) {
                    if (emitter.source == targets[index] || emitter.source == targets[index].parent) {
                        SpellCaster.claimedByFw[index] = true;
                        emitter.capturePose((byte) 107);
                        emitter.disabled = false;
                        continue label72;
                    }
                }
            }
            if (!remainActive) {
                if (emitter.spawnedCount == 0) {
                    emitter.unlink(false);
                    --this.listCount;
                } else {
                    emitter.disabled = true;
                }
            }
        }
        if (targets != null) {
            for (index = 0; index < targets.length; ++index) {
                if (index == 32 || this.listCount == 32)
                    break;
                if (!SpellCaster.claimedByFw[index]) {
                    emitter = new ParticleEmitter2(timePref, targets[index], this, this.baseTime);
                    this.projectileList.addLast(false, emitter);
                    ++this.listCount;
                    SpellCaster.claimedByFw[index] = true;
                }
            }
        }
    }

    /**
     * Releases the global count for scope-1 tasks, removes every projectile, swaps in empty lists,
     * leaves its current list and returns itself to the pool ring at the write index.
     */
    final void reset() {
        this.finished = true;
        RenderTask node;
        for (node = (RenderTask) this.visualNodes.getFirst(65280); node != null; node = (RenderTask) this.visualNodes.next(16776960)) {
            if (node.texture.scope == 1) {
                if (node.hasSource((byte) 122))
                    --EffectorCounter.globalCount;
                node.unlinkSecondary((byte) -46);
            }
        }
        for (int index = 0; index < this.projectiles.length; ++index) {
            if (this.projectiles[index] != null) {
                this.projectiles[index].remove();
                this.projectiles[index] = null;
            }
        }
        this.projectileCount = 0;
        this.projectileList = new LinkedNodeList();
        this.listCount = 0;
        this.visualNodes = new NodeList2();
        this.nodeCount = 0;
        this.unlink(false);
        ConfigDefinition.cachedSprites[SceneRenderer3.poolWriteIndex] = this;
        SceneRenderer3.poolWriteIndex = SceneRenderer3.poolWriteIndex + 1 & StateHolder.maskValues[SystemInfo.bufferSize];
    }

    /**
     * Returns false after resetting when the given time is more than 750 past the last refresh;
     * for example, a base of 1000 and a time of 1800 give 800 > 750. Otherwise a dirty caster
     * first emits each emitter's initial count with a delta of 1, then every emitter emits for the
     * time since the previous update.
     */
    final boolean update(RenderContext timePref, long baseTime) {
        if (this.baseTime != this.lastTime) {
            this.markFinished();
        } else {
            this.clearUpdated();
        }

        if (baseTime - this.baseTime > 750L) {
            this.reset();
            return false;
        }
        int timeDelta = (int) (baseTime - this.lastTime);
        if (this.dirty) {
            for (ParticleEmitter2 emitter = (ParticleEmitter2) this.projectileList.peekFirst((byte) 112); emitter != null; emitter = (ParticleEmitter2) this.projectileList.getNext(127)) {
                for (int emissionIndex = 0; emissionIndex < emitter.settings.initialEmissions; ++emissionIndex) {
                    emitter.emit(1, (byte) 19, !this.dormant, baseTime, timePref);
                }
            }
            this.dirty = false;
        }
        for (ParticleEmitter2 emitter = (ParticleEmitter2) this.projectileList.peekFirst((byte) 108); emitter != null; emitter = (ParticleEmitter2) this.projectileList.getNext(72)) {
            emitter.emit(timeDelta, (byte) 19, !this.dormant, baseTime, timePref);
        }
        this.lastTime = baseTime;
        return true;
    }

    private final void clearUpdated() {
        this.dormant = false;
    }

    final void markDirty() {
        this.dirty = true;
    }

    /**
     * Setting both timestamps to the start time makes the first `update` see them as equal, so it
     * clears `dormant` and measures its delta from the start.
     */
    private final void init(int startTime, boolean trackMode) {
        ParticleSystemList.currentFrame.addLast(false, this);
        this.baseTime = startTime;
        this.lastTime = startTime;
        this.dirty = true;
        this.finished = false;
        this.usesTrackMode = trackMode;
    }

    /**
     * Only the level is kept; `Projectile.checkTerrain` uses it as the starting level for height
     * lookups.
     */
    final void setLevelIndex(int levelIndex, int x, int y, int sizeX, int sizeY) {
        this.levelIndex = levelIndex;
    }
}
