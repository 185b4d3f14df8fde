/*
 * Emits particles from a triangle whose vertices are copied from the SessionState source into
 * currentPose, while previousPose keeps the vertices from before the last change. emit gates
 * spawning on the settings, the buffer size and the elapsed time, recomputes the unit normal and
 * direction window when the centroid moves, and spends a budget counted in 1/64ths of a particle
 * on Projectiles placed between the two poses. It then swaps the poses when they differ and
 * refills currentPose from source. The constructor copies the first pose into both, so the first
 * frame sweeps no distance.
 */
package unnamed;

public class ParticleEmitter2 extends LinkedNode {
    static RegistryEntry ENTRY;

    static int updateTotal;
    static int spawnEffectTotal;
    static int lastValue;
    static int poseCount;
    static int spawnTotal;
    static int resetTotal;
    static int emitTotal;
    static SizeClass sharedConfig = new SizeClass(116, -1);

    /**
     * Fixed-point spawn budget: 64 units make one particle, and the low six bits carry over
     * between emit calls.
     */
    private int spawnAccumulator = 0;

    private long startTime;
    /**
     * The SoundFilter slots hold the vertices (leftDelay, rightDelay, dryLevel), (tapCount,
     * tapOffset, spread) and (damping, feedbackLevel, roomSize); wetLevel, stereoWidth and
     * decayTime cache the last centroid X, Y and Z.
     */
    protected SoundFilter currentPose = new SoundFilter();
    private SoundFilter previousPose = new SoundFilter();
    /**
     * Unit normal of the triangle, scaled to a length of about 32767, used as every particle's
     * velocity when there is no angular spread.
     */
    private int dirX;
    private int dirY;
    private int dirZ;
    /**
     * Random direction window: theta is drawn from thetaBase to thetaBase + thetaSpan and masked
     * to 14 bits, phi from phiBase to phiBase + phiSpan and masked to 13 bits.
     */
    private int thetaBase;
    private int thetaSpan;
    private int phiBase;
    private int phiSpan;
    /**
     * Set by capturePose when all three vertices coincide; emit spawns nothing while it is true.
     */
    private boolean poseStill = false;

    protected SessionState source;

    protected int spawnedCount;
    protected SpellCaster config;
    protected AnimationDefinition settings;
    protected LinkedNodeList particles;
    protected boolean disabled = false;

    /**
     * Writes renderEffectId into every slot and passes the slots with animId to setActorAnimations
     * for who; any code other than 75 also runs resetStatic.
     */
    static final void renderPlayerEffect(byte code, Player who, int animId, int renderEffectId) {

        spawnTotal++;

        // Always 4 slots
        int[] board = new int[4];
        ArrayUtil.fillInts(board, 0, board.length, renderEffectId);
        EntityUpdater2.setActorAnimations(board, animId, false, who, -110);

        if (code != 75) {
            resetStatic(-123);
        }
    }

    public static void releaseStatic(boolean dummy) {
        if (dummy) {
        } else {
            resetStatic(41);
        }

        sharedConfig = null;
    }

    /**
     * Resets the IntNodeCache entry for effectId; a dummy above -42 then runs
     * releaseStatic(false), which calls resetStatic and nulls sharedConfig.
     */
    static final void spawnEffect(int dummy, int effectId) {
        spawnEffectTotal++;
        IntNodeCache.getOrCreateCache(3, 7, effectId).reset((byte) 121);
        if (dummy > -42) {
            releaseStatic(false);
        }
    }

    /**
     * Sets a varbit through VarbitUpdater and counts the call; any argument other than 17285 also
     * sets lastValue to 66.
     */
    static final void resetStatic(int dummy) {
        VarbitUpdater.setVarbit(255, -1, 89);
        resetTotal++;
        if (dummy != 17285) {
            lastValue = 66;
        }
    }

    /**
     * shouldSpawn is only an upper bound, since each gate below can clear it; the counter, the
     * pose swap and the particle update run either way.
     */
    final void emit(int tick, byte dummy, boolean shouldSpawn, long now, RenderContext renderContext) {

        if (!disabled) {
            // Spawning stops when sizeTag exceeds the buffer size, when the mask for that size is
            // below the threshold, or while the pose is still.
            if (settings.sizeTag > SystemInfo.bufferSize) {
                shouldSpawn = false;
            } else if (InputMasks.masks[SystemInfo.bufferSize] >= ObjectNode.threshold) {
                if (!poseStill) {
                    if (settings.lightId != -1) {
                        // Without hasAnimation, emission ends once elapsed time passes lightId;
                        // otherwise the time wraps modulo lightId. Example: lightId 1000, groupId
                        // 300, elapsed 2450 wraps to 450, which spawns when castsShadow is false
                        // (450 >= 300) and not when it is true.
                        int timeDelta = (int) (now - startTime);

                        if (!settings.hasAnimation && settings.lightId < timeDelta) {
                            shouldSpawn = false;
                        } else {
                            timeDelta %= settings.lightId;
                        }
                        if (!settings.castsShadow && timeDelta < settings.groupId) {
                            shouldSpawn = false;
                        }
                        if (settings.castsShadow && settings.groupId <= timeDelta) {
                            shouldSpawn = false;
                        }
                    }
                } else {
                    shouldSpawn = false;
                }
            } else {
                shouldSpawn = false;
            }
        } else {
            shouldSpawn = false;
        }

        emitTotal++;
        if (shouldSpawn) {
            DrawCommand.drawCount++;
            // Per-axis average of the three vertices; the normal is recomputed only when this
            // centroid differs from the cached one.
            int centerX = (currentPose.damping + currentPose.leftDelay + currentPose.tapCount) / 3;
            int centerY = (currentPose.feedbackLevel + currentPose.rightDelay + currentPose.tapOffset) / 3;
            int centerZ = (currentPose.spread + currentPose.dryLevel + currentPose.roomSize) / 3;

            // calculate emission vector...
            if (~centerX != ~currentPose.wetLevel || centerY != currentPose.stereoWidth || ~currentPose.decayTime != ~centerZ) {
                currentPose.stereoWidth = centerY;
                currentPose.decayTime = centerZ;
                currentPose.wetLevel = centerX;

                int dx0 = currentPose.tapCount - currentPose.leftDelay;
                int dy0 = currentPose.tapOffset - currentPose.rightDelay;
                int dz0 = currentPose.spread - currentPose.dryLevel;
                int dx1 = currentPose.damping - currentPose.leftDelay;
                int dy1 = currentPose.feedbackLevel - currentPose.rightDelay;
                int dz1 = currentPose.roomSize - currentPose.dryLevel;
                // Cross product of edges V1 - V0 and V2 - V0, giving the triangle normal.
                dirZ = dx0 * dy1 + -(dy0 * dx1);
                dirX = dy0 * dz1 - dz0 * dy1;
                dirY = -(dz1 * dx0) + dx1 * dz0;

                // Halves all three components together until each lies in -32767..32767, keeping
                // the direction; (100000, 0, 0) needs two passes and ends at 25000.
                while (-32768 > ~dirX || -32768 > ~dirY || -32768 > ~dirZ || dirX < -32767 || dirY < -32767 || 32766 < ~dirZ) {
                    dirZ >>= 1;
                    dirX >>= 1;
                    dirY >>= 1;
                }

                // The expression is dirX² + dirY² + dirZ² in long arithmetic. A degenerate
                // triangle gives 0, raised to 1 so the division below yields a zero vector.
                int magnitude = (int) Math.sqrt((long) dirX * dirX - (-((long) dirY * dirY) + -((long) dirZ * dirZ)));
                if (magnitude <= 0) {
                    magnitude = 1;
                }

                // Scales to length 32767: (3, 4, 0) with magnitude 5 becomes (19660, 26213, 0).
                dirY = dirY * 32767 / magnitude;
                dirX = dirX * 32767 / magnitude;
                dirZ = dirZ * 32767 / magnitude;

                // With an angular spread, the normal becomes a theta from atan2(dirZ, dirX) and a
                // phi from its elevation, and the window bases and spans come from sizeX..sizeY
                // and depth..sizeZ.
                if (settings.sizeY > 0 || settings.sizeZ > 0) {
                    int thetaAngle = (int) (2607.5945876176133D * Math.atan2(dirZ, dirX));
                    int phiAngle = (int) (Math.atan2(dirY, Math.sqrt(dirX * dirX + dirZ * dirZ)) * 2607.5945876176133D);
                    thetaSpan = settings.sizeY + -settings.sizeX;
                    thetaBase = -(thetaSpan >> 1) + (settings.sizeX + thetaAngle);
                    phiSpan = -settings.depth + settings.sizeZ;
                    phiBase = -(phiSpan >> 1) + (settings.depth + phiAngle);
                }
            }

            // Adds a random rate between scaleZ and widthUnit, times tick; a total of 200 spawns 3
            // particles and keeps 8.
            spawnAccumulator += (int) ((settings.scaleZ + Math.random() * (-settings.scaleZ + settings.widthUnit)) * tick);
            if (spawnAccumulator > 63) {
                int spawnCount = spawnAccumulator >> 6;
                spawnAccumulator &= 63;

                int count = 0;
                for (; ~count > ~spawnCount; count++) {
                    int vx;
                    int vy;
                    int vz;
                    if (settings.sizeY <= 0 && settings.sizeZ <= 0) {
                        vx = dirX;
                        vz = dirZ;
                        vy = dirY;
                    } else {
                        // The random theta and phi index the sine and cosine tables, and the
                        // products are shifted right 13 bits.
                        int ta = (int) (thetaSpan * Math.random()) + thetaBase & 0x3FFF;
                        int thetaSin = NodeCache.sinTable[ta];
                        int thetaCos = NodeCache.cosTable[ta];
                        int pa = phiBase + (int) (phiSpan * Math.random()) & 8191;
                        int phiSin = NodeCache.sinTable[pa];
                        int phiCos = NodeCache.cosTable[pa];
                        int xForm = 13;
                        vx = thetaCos * phiSin >> xForm;
                        vy = -1 * (phiCos << 1);
                        vz = phiSin * thetaSin >> xForm;
                    }

                    // Random barycentric weights; when u + v exceeds 1 both are reflected so the
                    // point stays inside the triangle: u 0.7 and v 0.6 become 0.3 and 0.4, leaving
                    // t at 0.3.
                    float u = (float) Math.random();
                    float v = (float) Math.random();

                    if (v + u > 1.0F) {
                        u = 1.0F - u;
                        v = 1.0F - v;
                    }

                    float t = -v - u + 1.0F;

                    int px0 = (int) (currentPose.damping * t + (currentPose.tapCount * v + u * currentPose.leftDelay));
                    int py0 = (int) (currentPose.tapOffset * v + u * currentPose.rightDelay + t * currentPose.feedbackLevel);
                    int pz0 = (int) (currentPose.dryLevel * u + currentPose.spread * v + t * currentPose.roomSize);

                    // The same weights applied to the previous vertices give the matching point on
                    // the old triangle.
                    int px1 = (int) (t * previousPose.damping + (previousPose.tapCount * v + previousPose.leftDelay * u));
                    int py1 = (int) (t * previousPose.feedbackLevel + (v * previousPose.tapOffset + u * previousPose.rightDelay));
                    int pz1 = (int) (v * previousPose.spread + previousPose.dryLevel * u + previousPose.roomSize * t);

                    int dx = px0 + -px1;
                    int dy = py0 + -py1;
                    int dz = pz0 + -pz1;

                    // A random point on the segment between the two, so particles fill the space
                    // swept since the last pose change.
                    int px = (int) (dx * Math.random() + px1);
                    int py = (int) (py1 + dy * Math.random());
                    int pz = (int) (pz1 + Math.random() * dz);

                    // Size, rate and lifespan are each uniform from the lower setting up to, but
                    // not including, the upper one.
                    int size = (int) (Math.random() * (settings.heightBase - settings.offsetA)) + settings.offsetA;
                    int rate = (int) (Math.random() * (settings.width + -settings.ambientX)) + settings.ambientX;
                    int lifeSpan = (int) (Math.random() * (settings.clipMax + -settings.clipX)) + settings.clipX;

                    int particleColour;

                    // Packs four random bytes at bits 0, 8, 16 and 24; with clipEnabled the lower
                    // three share one variance and move together, otherwise each draws its own,
                    // and the top byte is always drawn separately.
                    if (settings.clipEnabled) {
                        double variance = Math.random();

                        particleColour = (int) (settings.colourA + settings.colourRange * variance)
                                | ((int) (settings.colourStep + variance * settings.ramp4) << 8 | (int) (settings.widthBase + settings.colourDelta * variance) << 16)
                                | (int) (Math.random() * settings.shadowOffset + settings.shadowBias) << 24;
                    } else {
                        particleColour = (int) (settings.colourA + Math.random() * settings.colourRange)
                                | ((int) (settings.colourStep + Math.random() * settings.ramp4) << 8 | (int) (Math.random() * settings.colourDelta + settings.widthBase) << 16)
                                | (int) (settings.shadowBias + settings.shadowOffset * Math.random()) << 24;
                    }

                    int hueShift = settings.hueShift;

                    if (!renderContext.supportsTextures() && !settings.hasAlpha) {
                        hueShift = -1;
                    }

                    // Reuses Projectiles from a 1024-slot ring in EntityUpdater.sprites, wrapping
                    // poolIndex; a new one is built only when poolIndex equals
                    // BitBuffer.readCount.
                    if (SceneryObject.poolIndex == BitBuffer.readCount) {
                        new Projectile(this, px, py, pz, vx, vy, vz, size, rate, particleColour, lifeSpan, hueShift, settings.interactive, settings.solid);
                    } else {
                        Projectile p = EntityUpdater.sprites[SceneryObject.poolIndex];
                        SceneryObject.poolIndex = 1 + SceneryObject.poolIndex & 1023;
                        p.reset(this, px, py, pz, vx, vy, vz, size, rate, particleColour, lifeSpan, hueShift, settings.interactive, settings.solid);
                    }
                }
            }
        }

        // On a change the two SoundFilter objects swap roles, and currentPose is then refilled
        // from source; the cached centroid is carried over so the next emit compares against the
        // one just used.
        if (!currentPose.sameSettings(81, previousPose)) {
            SoundFilter swap = this.previousPose;
            this.previousPose = this.currentPose;
            this.currentPose = swap;
            this.currentPose.tapOffset = this.source.minX;
            this.currentPose.spread = this.source.maxX;
            this.currentPose.roomSize = this.source.scaleY;
            this.currentPose.tapCount = this.source.baseY;
            this.currentPose.rightDelay = this.source.cellX;
            this.currentPose.leftDelay = this.source.scaleX;
            this.currentPose.stereoWidth = this.previousPose.stereoWidth;
            this.currentPose.decayTime = this.previousPose.decayTime;
            this.currentPose.dryLevel = this.source.cellZ;
            this.currentPose.wetLevel = this.previousPose.wetLevel;
            this.currentPose.feedbackLevel = this.source.cellY;
            this.currentPose.damping = this.source.maxY;
        }
        // Stays 0 unless dummy is 19, which updates each particle and adds the count to a shared
        // total.
        spawnedCount = 0;

        if (dummy == 19) {
            for (Projectile p = (Projectile) this.particles.peekFirst((byte) 105); p != null; p = (Projectile) this.particles.getNext(dummy ^ 96)) {
                p.update(now, tick);
                this.spawnedCount++;
            }
            OrientationRotator.defaultValue += spawnedCount;
        }
    }

    final void updateParticles(long now, RenderContext renderContext, int dummy) {

        updateTotal++;
        // Runs checkTerrain on each particle, in list order.
        for (Projectile p = (Projectile) this.particles.peekFirst((byte) 116); p != null; p = (Projectile) this.particles.getNext(98)) {
            p.checkTerrain(renderContext, now);
        }

        if (dummy != 0) {
            previousPose = null;
        }
    }

    ParticleEmitter2(RenderContext renderContext, SessionState source, SpellCaster config, long startTime) {
        this.poseStill = false;
        this.source = source;
        this.startTime = startTime;
        this.config = config;
        // Without texture support, a record whose primaryId is not -1 is replaced by the one
        // SettingsLookup returns for that id.
        this.settings = this.source.lookupRecord(99999999);

        if (!renderContext.supportsTextures() && this.settings.primaryId != -1) {
            this.settings = SettingsLookup.lookup((byte) 55, this.settings.primaryId);
        }

        this.particles = new LinkedNodeList();
        // Starts the budget at a random value in 0..63, so emitters created together reach their
        // first spawn at different times.
        this.spawnAccumulator = (int) (((double) this.spawnAccumulator) + Math.random() * 64.0D);
        this.capturePose((byte) 86);
        // Copying the captured vertices into previousPose means the first emit sees no motion
        // between poses.
        this.previousPose.tapCount = this.currentPose.tapCount;
        this.previousPose.rightDelay = this.currentPose.rightDelay;
        this.previousPose.spread = this.currentPose.spread;
        this.previousPose.feedbackLevel = this.currentPose.feedbackLevel;
        this.previousPose.tapOffset = this.currentPose.tapOffset;
        this.previousPose.roomSize = this.currentPose.roomSize;
        this.previousPose.dryLevel = this.currentPose.dryLevel;
        this.previousPose.damping = this.currentPose.damping;
        this.previousPose.leftDelay = this.currentPose.leftDelay;
    }

    final void capturePose(byte dummy) {
        this.currentPose.tapOffset = this.source.minX;
        this.currentPose.roomSize = this.source.scaleY;
        this.currentPose.damping = this.source.maxY;
        this.currentPose.rightDelay = this.source.cellX;
        this.currentPose.tapCount = this.source.baseY;
        this.currentPose.dryLevel = this.source.cellZ;

        if (dummy <= 60) {
            this.dirZ = 60;
        }

        poseCount++;
        this.currentPose.spread = this.source.maxX;
        this.currentPose.leftDelay = this.source.scaleX;
        this.currentPose.feedbackLevel = this.source.cellY;

        // All x equal (tapCount, leftDelay, damping), all y equal (rightDelay, tapOffset,
        // feedbackLevel) and all z equal (dryLevel, spread, roomSize) make the triangle a still
        // point.
        if (this.currentPose.tapCount == this.currentPose.leftDelay && this.currentPose.damping == this.currentPose.tapCount && this.currentPose.rightDelay == this.currentPose.tapOffset && -this.currentPose.tapOffset == -this.currentPose.feedbackLevel && -this.currentPose.dryLevel == -this.currentPose.spread && this.currentPose.roomSize == this.currentPose.spread) {
            this.poseStill = true;
        } else if (this.poseStill) {
            this.previousPose.rightDelay = this.currentPose.rightDelay;
            this.previousPose.dryLevel = this.currentPose.dryLevel;
            this.previousPose.leftDelay = this.currentPose.leftDelay;
            this.previousPose.tapOffset = this.currentPose.tapOffset;
            this.previousPose.spread = this.currentPose.spread;
            this.previousPose.feedbackLevel = this.currentPose.feedbackLevel;
            this.previousPose.roomSize = this.currentPose.roomSize;
            this.poseStill = false;
            this.previousPose.damping = this.currentPose.damping;
            this.previousPose.tapCount = this.currentPose.tapCount;
        }
    }
}
