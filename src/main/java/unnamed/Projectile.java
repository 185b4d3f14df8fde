/*
 * Moves, fades and culls one particle of an emitter and keeps it in the emitter's caster table.
 * Positions are fixed-point with 12 fractional bits. The constructor or `reset` fills the fields,
 * then `register` puts the particle in a wrapping slot of `owner.config.projectiles` and appends
 * it to the emitter's particle list. Each tick, `update` ages the particle, fades its colour and
 * alpha, changes speed and size, applies drag and effector pushes, and then integrates the
 * position. `checkTerrain` then either drops the particle against the map, the terrain heights and
 * the object outlines, or hands it to the caster's scene manager. `remove` undoes the
 * registration.
 */
package unnamed;

public class Projectile extends Entity {
    /**
     * Emitter this particle belongs to; it supplies the caster (`config`), the `settings`,
     * `currentPose`, `source` and the `particles` list.
     */
    protected ParticleEmitter2 owner;
    /**
     * Index of this particle in `owner.config.projectiles`, set by `register` and cleared by
     * `remove`.
     */
    private short slot;
    /**
     * Starting life; `lifespan - remainingLife` is the particle's age, and that age gates every
     * fade and change window in `update`.
     */
    private short lifespan;
    private short remainingLife;
    /**
     * Speed multiplier for the velocity; `update` doubles it each time it halves the velocity, so
     * their product keeps its size.
     */
    private int power;
    /**
     * Direction-and-speed components; they are kept in short range by the rescaling loop in
     * `update`.
     */
    private short velocityX;
    private short velocityY;
    private short velocityZ;
    /**
     * Low byte of each 16-bit colour channel, laid out like `color`: alpha in bits 24-31, then
     * red, green, blue. Combined with `color`, it lets small per-tick fade steps build up.
     */
    private int secondaryColor;
    /** What the emitter's source holds for its particles (SessionState.cache), taken at each spawn; nothing reads it yet. */
    private Object texture;

    /**
     * Coordinates arrive in world units and are stored shifted left by 12; for example, x = 5
     * gives posX = 20480. Lifespan and velocity are truncated to shorts.
     */
    Projectile(ParticleEmitter2 parent, int x, int y, int z, int velX, int velY, int velZ, int power, int lifespan, int primaryColor, int spawnTime, int cachedPrimaryColor, boolean bit, boolean keepRunning) {
        this.owner = parent;

        this.posX = x << 12;
        this.posY = y << 12;
        this.posZ = z << 12;
        this.color = primaryColor;
        this.lifespan = this.remainingLife = (short) lifespan;
        this.scale = spawnTime;
        this.group = cachedPrimaryColor;
        this.flipped = keepRunning;

        this.velocityX = (short) velX;
        this.velocityY = (short) velY;
        this.velocityZ = (short) velZ;
        this.power = power;

        texture = this.owner.source.cache;

        // Registered last, so the particle is fully set up before it becomes visible in the slot
        // table and the particle list.
        this.register();
    }


    /**
     * Sets up an existing instance exactly as the constructor does, including registering it
     * again, so the object can serve a new particle.
     */
    final void reset(ParticleEmitter2 parent, int x, int y, int z, int velX, int velY, int velZ, int power, int lifespan, int primaryColor, int spawnTime, int cachedPrimaryColor, boolean bit, boolean keepRunning) {
        this.owner = parent;

        this.posX = x << 12;
        this.posY = y << 12;
        this.posZ = z << 12;
        this.color = primaryColor;
        this.lifespan = this.remainingLife = (short) lifespan;
        this.scale = spawnTime;
        this.group = cachedPrimaryColor;
        this.flipped = keepRunning;

        this.velocityX = (short) velX;
        this.velocityY = (short) velY;
        this.velocityZ = (short) velZ;
        this.power = power;

        texture = this.owner.source.cache;

        this.register();
    }

    /**
     * The slot is the caster's running `projectileCount`. An older particle still in that slot is
     * evicted first. This must happen before the store, because `remove` nulls the entry at its
     * own slot, which is the same index and would otherwise erase this particle.
     */
    private final void register() {
        int i = this.owner.config.projectileCount;
        if (this.owner.config.projectiles[i] != null) {
            this.owner.config.projectiles[i].remove();
        }
        this.owner.config.projectiles[i] = this;
        this.slot = (short) this.owner.config.projectileCount;
        // The mask wraps the counter from 8191 back to 0, matching the 8192-entry table the caster
        // allocates.
        this.owner.config.projectileCount = i + 1 & 0x1fff;
        this.owner.particles.addLast(false, this);
    }

    /**
     * `offset` is the number of elapsed ticks. A particle whose remaining life reaches zero or
     * below is removed and not moved any further.
     */
    final void update(long delta2, int offset) {
        this.remainingLife -= offset;
        if (this.remainingLife <= 0) {
            this.remove();
        } else {
            // Whole world coordinates, used for the distance tests below; the fixed-point fields
            // are updated separately.
            int x = this.posX >> 12;
            int y = this.posY >> 12;
            int z = this.posZ >> 12;
            SpellCaster config = this.owner.config;
            AnimationDefinition settings = this.owner.settings;
            int red;
            int green;
            int blue;
            if (settings.colorFadeEnabled != 0) {
                // each channel is a 16-bit value: its high byte is kept in color, its low byte in secondaryColor
                if (this.lifespan - this.remainingLife <= settings.colorFadeDuration) {
                    // Example: if red's high byte in `color` is 0x80, its low byte in
                    // `secondaryColor` is 0x00, the step is 256 and the offset is 2, then 0x8000 +
                    // 512 = 0x8200, which is stored back as 0x82 and 0x00.
                    red = (this.color >> 8 & '\uff00') + (this.secondaryColor >> 16 & 255) + settings.redFadeStep * offset;
                    green = (this.color & '\uff00') + (this.secondaryColor >> 8 & 255) + settings.greenFadeStep * offset;
                    blue = (this.color << 8 & '\uff00') + (this.secondaryColor & 255) + settings.blueFadeStep * offset;
                    // Clamping to 0..65535 keeps each channel within two bytes, so writing it back
                    // cannot spill into a neighbouring channel.
                    if (red < 0) {
                        red = 0;
                    } else if (red > 65535) {
                        red = '\uffff';
                    }

                    if (green < 0) {
                        green = 0;
                    } else if (green > 65535) {
                        green = '\uffff';
                    }

                    if (blue < 0) {
                        blue = 0;
                    } else if (blue > 65535) {
                        blue = '\uffff';
                    }

                    // Keeps the alpha byte and clears red, green and blue, so the three channels
                    // can be rewritten in place.
                    this.color &= -16777216;
                    this.color |= (red & '\uff00') << 8;
                    this.color |= (green & '\uff00');
                    this.color |= (blue & '\uff00') >> 8;
                    this.secondaryColor &= -16777216;
                    this.secondaryColor |= (red & 255) << 16;
                    this.secondaryColor |= (green & 255) << 8;
                    this.secondaryColor |= blue & 255;
                }

                if (this.lifespan - this.remainingLife <= settings.alphaFadeDuration) {
                    // Alpha sits in the top byte of both words. The masks discard the sign bits
                    // that `>>` copies down from a set top bit.
                    int alpha = (this.color >> 16 & '\uff00') + (this.secondaryColor >> 24 & 255) + settings.alphaFadeStep * offset;
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 65535) {
                        alpha = '\uffff';
                    }

                    // Keeps red, green and blue and clears only the alpha byte before the new
                    // alpha is written.
                    this.color &= 16777215;
                    this.color |= (alpha & '\uff00') << 16;
                    this.secondaryColor &= 16777215;
                    this.secondaryColor |= (alpha & 255) << 24;
                }
            }

            // A target of -1 switches the change off; otherwise `power` moves by one step per tick
            // until the age passes `speedChangeDuration`.
            if (settings.targetSpeed != -1 && this.lifespan - this.remainingLife <= settings.speedChangeDuration) {
                this.power += settings.speedChangeStep * offset;
            }

            // `scale` changes the same way, by one size step per tick within `sizeChangeDuration`.
            if (settings.targetSize != -1 && this.lifespan - this.remainingLife <= settings.sizeChangeDuration) {
                this.scale += settings.sizeChangeStep * offset;
            }

            // Doubles let effector pushes add up beyond short range before the rescaling below.
            double velX = this.velocityX;
            double velY = this.velocityY;
            double velZ = this.velocityZ;
            boolean accelerated = false;
            // Mode 1 drag grows linearly with the distance from the emitter's current pose point,
            // divided by 4. Example: a distance of 400 gives 100; with a dragFactor of 10 and an
            // offset of 1, drag is 1000, and a power of 262144 loses 262144*1000>>18 = 1000.
            if (settings.dragMode == 1) {
                int dx = x - this.owner.currentPose.wetLevel;
                int dy = y - this.owner.currentPose.stereoWidth;
                int dz = z - this.owner.currentPose.decayTime;
                int distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz) >> 2;
                long drag = settings.dragFactor * distance * offset;
                this.power = (int) (this.power - (this.power * drag >> 18));
            } else if (settings.dragMode == 2) {
                int dx = x - this.owner.currentPose.wetLevel;
                int dy = y - this.owner.currentPose.stereoWidth;
                int dz = z - this.owner.currentPose.decayTime;
                long drag = settings.dragFactor * (dx * dx + dy * dy + dz * dz) * offset;
                this.power = (int) (this.power - (this.power * drag >> 28));
            }

            // Local effectors are the caster's render tasks. Those with scope 1 are skipped,
            // because `syncVisuals` registers them in `GlobalEffectors` and the global pass below
            // handles them. The remaining tasks act only if their type id is in
            // `localEffectorIds`.
            if (settings.localEffectorIds != null) {
                BaseNode sentinel = config.visualNodes.sentinel;

                for (BaseNode node = sentinel.next; node != sentinel; node = node.next) {
                    RenderTask task = (RenderTask) node;
                    EntityDecoder effector = task.texture;
                    if (effector.scope != 1) {
                        boolean matched = false;

                        for (int index = 0; index < settings.localEffectorIds.length; ++index) {
                            if (settings.localEffectorIds[index] == effector.typeId) {
                                matched = true;
                                break;
                            }
                        }

                        if (matched) {
                            double deltaX = x - task.worldX;
                            double deltaY = y - task.worldY;
                            double deltaZ = z - task.worldZ;
                            double distanceSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
                            // Only particles within the effector's range take part, with the range
                            // compared in squared form to avoid a square root.
                            if (distanceSquared > effector.rangeSquared) {
                                continue;
                            }

                            double distance = Math.sqrt(distanceSquared);
                            // A particle at the effector's exact position would divide by zero in
                            // the alignment and radial terms, so a distance of 1 is used instead.
                            if (distance == 0.0D) {
                                distance = 1.0D;
                            }

                            // The dot product of the effector-to-particle offset with the effector
                            // direction, normalised by distance and strength into a 65535 scale.
                            // It is compared against `coneThreshold`, so only particles in the
                            // effector's cone are pushed.
                            double alignment = (deltaX * task.directionX + deltaY * effector.directionY + deltaZ * task.directionZ) * 65535.0D / (effector.strength * distance);
                            if (alignment < effector.coneThreshold) {
                                continue;
                            }

                            // Falloff grows with distance in units of 16: linearly in mode 1 and
                            // quadratically in mode 2. For example, at distance 32 with a rate of
                            // 3, mode 2 gives 2*2*3 = 12, which is taken off each direction
                            // component.
                            double falloff = 0.0D;
                            if (effector.falloffMode == 1) {
                                falloff = distance / 16.0D * effector.falloffRate;
                            } else if (effector.falloffMode == 2) {
                                falloff = distance / 16.0D * (distance / 16.0D) * effector.falloffRate;
                            }

                            // Force mode 0 pushes along the effector direction, reduced by
                            // falloff. Any other mode pushes radially along the offset from the
                            // effector to the particle, scaled by strength. Apply mode 0 changes
                            // the velocity; any other apply mode moves the fixed-point position
                            // directly and leaves the velocity unchanged.
                            if (effector.forceMode == 0) {
                                if (effector.applyMode == 0) {
                                    velX += (task.directionX - falloff) * (double) offset;
                                    velY += (effector.directionY - falloff) * (double) offset;
                                    velZ += (task.directionZ - falloff) * (double) offset;
                                    accelerated = true;
                                } else {
                                    this.posX = (int) (this.posX + (task.directionX - falloff) * offset);
                                    this.posY = (int) (this.posY + (effector.directionY - falloff) * offset);
                                    this.posZ = (int) (this.posZ + (task.directionZ - falloff) * offset);
                                }
                            } else {
                                double phi = deltaX / distance * effector.strength;
                                double theta = deltaY / distance * effector.strength;
                                double magnitude = deltaZ / distance * effector.strength;
                                if (effector.applyMode == 0) {
                                    velX += phi * (double) offset;
                                    velY += theta * (double) offset;
                                    velZ += magnitude * (double) offset;
                                    accelerated = true;
                                } else {
                                    this.posX = (int) (this.posX + phi * offset);
                                    this.posY = (int) (this.posY + theta * offset);
                                    this.posZ = (int) (this.posZ + magnitude * offset);
                                }
                            }
                        }
                    }
                }
            }

            // Global effectors are found by id in `GlobalEffectors.cache`, walking `get` and then
            // `next` until null. They pass the same range and cone checks as local ones but have
            // no scope or type filter.
            if (settings.globalEffectorIds != null) {
                for (int index = 0; index < settings.globalEffectorIds.length; ++index) {
                    for (RenderTask task = (RenderTask) GlobalEffectors.cache.get(settings.globalEffectorIds[index], 1); task != null; task = (RenderTask) GlobalEffectors.cache.next(-1)) {
                        EntityDecoder effector = task.texture;
                        double deltaX = x - task.worldX;
                        double deltaY = y - task.worldY;
                        double deltaZ = z - task.worldZ;
                        double distanceSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
                        if (distanceSquared > effector.rangeSquared) {
                            continue;
                        }

                        double distance = Math.sqrt(distanceSquared);
                        if (distance == 0.0D) {
                            distance = 1.0D;
                        }

                        double alignment = (deltaX * task.directionX + deltaY * effector.directionY + deltaZ * task.directionZ) * 65535.0D / (effector.strength * distance);
                        if (alignment < effector.coneThreshold) {
                            continue;
                        }

                        double falloff = 0.0D;
                        if (effector.falloffMode == 1) {
                            falloff = distance / 16.0D * effector.falloffRate;
                        } else if (effector.falloffMode == 2) {
                            falloff = distance / 16.0D * (distance / 16.0D) * effector.falloffRate;
                        }

                        if (effector.forceMode == 0) {
                            if (effector.applyMode == 0) {
                                velX += (task.directionX - falloff) * (double) offset;
                                velY += (effector.directionY - falloff) * (double) offset;
                                velZ += (task.directionZ - falloff) * (double) offset;
                                accelerated = true;
                            } else {
                                this.posX = (int) (this.posX + (task.directionX - falloff) * offset);
                                this.posY = (int) (this.posY + (effector.directionY - falloff) * offset);
                                this.posZ = (int) (this.posZ + (task.directionZ - falloff) * offset);
                            }
                        } else {
                            double forceX = deltaX / distance * effector.strength;
                            double forceY = deltaY / distance * effector.strength;
                            double forceZ = deltaZ / distance * effector.strength;
                            if (effector.applyMode == 0) {
                                velX += forceX * (double) offset;
                                velY += forceY * (double) offset;
                                velZ += forceZ * (double) offset;
                                accelerated = true;
                            } else {
                                this.posX = (int) (this.posX + forceX * offset);
                                this.posY = (int) (this.posY + forceY * offset);
                                this.posZ = (int) (this.posZ + forceZ * offset);
                            }
                        }
                    }
                }
            }

            // Each definition id is resolved once to a slot value, and the result is cached in the
            // shared `settings`, so every later particle with these settings reuses it. The
            // resolved effectors give a constant push with no range, cone or falloff.
            if (settings.effectorDefinitionIds != null) {
                if (settings.effectorSlots == null) {
                    settings.effectorSlots = new int[settings.effectorDefinitionIds.length];
                    int[] definitionIds = settings.effectorDefinitionIds;

                    for (int index = 0; index < definitionIds.length; ++index) {
                        int definitionId = definitionIds[index];
                        ViewFactory.prepare(1, definitionId);
                        ViewState state = (ViewState) ViewStates.cache.get(3512, definitionId);
                        settings.effectorSlots[index] = state.value;
                    }
                }

                int[] slots = settings.effectorSlots;

                for (int index = 0; index < slots.length; ++index) {
                    int slotIndex = slots[index];
                    EntityDecoder effector = SessionReset.pendingSlots[slotIndex];
                    if (effector.applyMode == 0) {
                        velX += effector.directionX * offset;
                        velY += effector.directionY * offset;
                        velZ += effector.directionZ * offset;
                        accelerated = true;
                    } else {
                        this.posX += effector.directionX * offset;
                        this.posY += effector.directionY * offset;
                        this.posZ += effector.directionZ * offset;
                    }
                }
            }

            // While any component lies outside ±32767, all three are halved and `power` is
            // doubled, so the displacement product stays roughly the same and the components fit
            // in shorts. Example: velX 40000 with power 100 becomes 20000 with power 200.
            if (accelerated) {
                while (velX > 32767.0D || velY > 32767.0D || velZ > 32767.0D || velX < -32767.0D || velY < -32767.0D || velZ < -32767.0D) {
                    velX /= 2.0D;
                    velY /= 2.0D;
                    velZ /= 2.0D;
                    this.power <<= 1;
                }

                // Casting to int truncates toward zero; the short narrowing is lossless here
                // because the loop above bounded the values.
                this.velocityX = (short) ((int) velX);
                this.velocityY = (short) ((int) velY);
                this.velocityZ = (short) ((int) velZ);
            }

            // Displacement per tick is velocity*power >> 21 in fixed-point units, multiplied by
            // the tick count. Example: a velocity of 1024 with a power of 2048 gives 1024*8192 >>
            // 23 = 1, so posX advances by one unit, 1/4096 of a world unit, per tick.
            this.posX = (int) (this.posX + ((long) this.velocityX * (this.power << 2) >> 23) * offset);
            this.posY = (int) (this.posY + ((long) this.velocityY * (this.power << 2) >> 23) * offset);
            this.posZ = (int) (this.posZ + ((long) this.velocityZ * (this.power << 2) >> 23) * offset);
        }
    }

    /**
     * `+` binds tighter than `>>`, so x and y drop 12 + shift bits and become tile indices. The
     * vertical coordinate comes from posY in world units. A particle outside the map or outside
     * the vertical range -262144..0 is removed.
     */
    final void checkTerrain(RenderContext context, long time) {
        int x = this.posX >> 12 + SceneScale.shift;
        int y = this.posZ >> 12 + SceneScale.shift;
        int z = this.posY >> 12;
        if (z <= 0 && z >= -262144 && x >= 0 && x < MapSize.sizeX && y >= 0 && y < MapBounds.mapLength) {
            SpellCaster caster = this.owner.config;
            AnimationDefinition def = this.owner.settings;
            int level;
            Rasterizer2[] terrain = EntityArray.entries;
            // Starts from the caster's level; a tile that already exists at that position
            // overrides it with its `kind`.
            level = caster.levelIndex;
            TextureBuilder builder = Display.tiles[caster.levelIndex][x][y];
            if (builder != null)
                level = builder.kind;
            boolean highestLevel = true;
            int lowestHeight = terrain[level].heightAt(y, x, (byte) -118);
            int belowLowestHeight;

            // The bound below the current level is the next level's height; the last level has
            // nothing next, so it uses its own height minus 8 << shift.
            if (level < FrameCounters.cycleCount - 1) {
                belowLowestHeight = terrain[level + 1].heightAt(y, x, (byte) -118);
            } else {
                belowLowestHeight = lowestHeight - (8 << SceneScale.shift);
            }
            // With clipping on, a limit of -1 clips against the particle's own level bounds, while
            // any other value names the level whose height is used. The lower bound reads the
            // level after the limit.
            if (def.clipToLevels) {
                if (def.upperLevelLimit == -1 && z > lowestHeight) {
                    this.remove();
                    return;
                }
                if (def.upperLevelLimit >= 0 && z > terrain[def.upperLevelLimit].heightAt(y, x, (byte) -118)) {
                    this.remove();
                    return;
                }
                if (def.lowerLevelLimit == -1 && z < belowLowestHeight) {
                    this.remove();
                    return;
                }
                if (def.lowerLevelLimit >= 0 && z < terrain[def.lowerLevelLimit + 1].heightAt(y, x, (byte) -118)) {
                    this.remove();
                    return;
                }
            }
            // Scans from the last level down to level 1 and stops at the first level with z at or
            // below its height. If none matches, `level` ends at 0 and `highestLevel` stays true.
            for (level = FrameCounters.cycleCount - 1; level > 0; --level)
                if (z <= terrain[level].heightAt(y, x, (byte) (-118))) {
                    highestLevel = false;
                    break;
                }
            // A ground-colliding particle that matched no level and lies past level 0's height is
            // removed. A particle on the last level is also removed when it is more than 8 <<
            // shift from that level's height.
            if (def.collidesWithGround && highestLevel && z > terrain[0].heightAt(y, x, (byte) -118)) {
                this.remove();
                return;
            } else if (level == FrameCounters.cycleCount - 1 && terrain[level].heightAt(y, x, (byte) -118) - z > 8 << SceneScale.shift) {
                this.remove();
                return;
            }
            // A missing tile is created on demand. The ground tile is created when the level is 0
            // or the ground tile is absent, and each missing tile from level 1 up to `level` is
            // created in turn, so `builder3` is always a tile on return. When the ground tile has
            // a parent, a particle on level 3 is dropped and each new tile's kind is raised by
            // one.
            TextureBuilder builder3 = Display.tiles[level][x][y];
            if (builder3 == null) {
                TextureBuilder builder2 = Display.tiles[0][x][y];
                if (level == 0 || builder2 == null) {
                    builder3 = builder2 = Display.tiles[0][x][y] = new TextureBuilder(0);
                }
                boolean bridged;
                bridged = builder2.parent != null;
                if (level == 3 && bridged) {
                    this.remove();
                    return;
                }
                for (int currentLevel = 1; currentLevel <= level; ++currentLevel)
                    if (Display.tiles[currentLevel][x][y] == null) {
                        builder3 = Display.tiles[currentLevel][x][y] = new TextureBuilder(currentLevel);

                        if (bridged)
                            builder3.kind++;
                    }
            }
            // An object hit tests the three optional attachments and then every linked node. The
            // first outline that contains the particle's height and fixed-point x and z removes
            // it.
            if (def.collidesWithObjects) {
                int x2 = this.posX >> 12;
                int z2 = this.posZ >> 12;
                Circle collisionGeometry;

                if (builder3.palette != null) {
                    collisionGeometry = builder3.palette.getOutline(context, -105);
                    if (collisionGeometry != null && collisionGeometry.contains(z, (byte) 119, z2, x2)) {
                        this.remove();
                        return;
                    }
                }
                if (builder3.pixelData != null) {
                    collisionGeometry = builder3.pixelData.getOutline(context, -120);
                    if (collisionGeometry != null && collisionGeometry.contains(z, (byte) 120, z2, x2)) {
                        this.remove();
                        return;
                    }
                }
                if (builder3.colorTable != null) {
                    collisionGeometry = builder3.colorTable.getOutline(context, -109);
                    if (collisionGeometry != null && collisionGeometry.contains(z, (byte) 107, z2, x2)) {
                        this.remove();
                        return;
                    }
                }
                for (LinkNode node = builder3.links; node != null; node = node.previous) {
                    collisionGeometry = node.owner.getOutline(context, -117);
                    if (collisionGeometry != null && collisionGeometry.contains(z, (byte) 119, z2, x2)) {
                        this.remove();
                        return;
                    }
                }
            }
            // Particles that pass every test are queued in the caster's scene manager, with the
            // same argument that `SpellCaster.prepareScene` uses.
            caster.scene.manager.add(127, this);
        } else {
            this.remove();
        }
    }


    /**
     * Clears this particle's slot and stores it in `EntityUpdater.sprites` at an index that wraps
     * at 1024, then unlinks it from the emitter's list and its secondary links.
     */
    final void remove() {
        this.owner.config.projectiles[this.slot] = null;
        EntityUpdater.sprites[BitBuffer.readCount] = this;
        BitBuffer.readCount = BitBuffer.readCount + 1 & 1023;
        this.unlink(false);
        this.detachSecondary(true);
    }
}
