/*
 * Loads ModelLoader2 records by id from the primary archive and memoises them in entryCache, which
 * is locked on itself around every access. It also offers clearing, retain-off, per-id expiry and
 * wholesale replacement of both caches. Static helpers hold a tile record reader, a clear test, a
 * per-tick positional sound updater for emitters, and the routing of actors into scene layer
 * queues. initCaches swaps in new LinkedCache objects, so entries loaded before it are lost and
 * any thread locking the old cache object no longer guards the new one.
 */
package unnamed;

public class ArchiveCache {
    static RegistryEntry ENTRY;
    static IntPair pool = new IntPair(78, -1);
    /** ShowFlag.value as last sent to the server; GameLoop sends a packet when they differ. */
    static boolean enabledFlag;
    /**
     * Per-method call counters: updateSound, loadResource, evictResource, initCaches,
     * readTileInfo, clearCaches, isClear and resetCaches each bump one of these fields on entry.
     */
    static int soundCalls;
    static int lookupCalls;
    static int putCalls;
    static int initCalls;
    static int spareCount;
    static int readCalls;
    static int flushCalls;
    static int checkCalls;
    static int refreshCalls;
    static String[] names = new String[100];
    static IntPair tilePool = new IntPair(83, -1);
    static float[] position = new float[4];
    static SizeClass frameBuffer = new SizeClass(89, -1);
    /** Outgoing: the scroll target that GameLoop sends once, as a short. */
    static IntPair packet = Component2.defaultPalette;
    /** Incoming: moves a sub-interface from one component to another (PacketBuffer). */
    static SizeClass moveSubInterfacePacket = new SizeClass(37, 8);
    /**
     * Maps id to a ModelLoader2, 64 slots until initCaches resizes it; every read and write
     * synchronizes on the cache object itself.
     */
    private LinkedCache entryCache = new LinkedCache(64);
    private ArchiveGroup primaryArchive;
    protected ArchiveGroup secondaryArchive;
    /**
     * Only cleared, expired, un-retained or resized by the code here, never filled by it; locked
     * on itself like entryCache.
     */
    protected LinkedCache secondaryCache = new LinkedCache(64);

    /**
     * A fresh outgoing packet node for PacketBuffer.buildOutgoingPacket, which sets its size, type
     * and buffer. (The 300-slot pool ItemSlot.modelCache is never filled, so nothing is reused.)
     */
    static final PoolableNode obtainPacket(int check) {
        return new PoolableNode();
    }

    /**
     * Fields are read in fixed stream order: model index, folder index, two unsigned bytes, two
     * shorts, one unsigned byte, then two values.
     */
    static final TileInfo readTileInfo(ByteBuffer buffer, int check) {
        readCalls++;
        ComponentModel model = GameState.getComponentModels(1476280292)[buffer.readIndex()];
        CharFolder folder = ModelData3.getSlotModels(12247)[buffer.readIndex()];
        int x = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int probability = buffer.readShort();
        int range = buffer.readShort();
        int level = buffer.readUnsignedByte();
        // A check above -27 returns null after seven fields are consumed, so the buffer is left
        // mid-record.
        if (check > -27) {
            return null;
        }
        int orientation = buffer.readValue();
        int mapMode = buffer.readValue();
        return new TileInfo(model, folder, x, y, probability, range, level, orientation, mapMode);
    }

    /**
     * tilePool, frameBuffer, names, pool and position end up null whatever id is passed, since
     * tilePool is cleared again unconditionally.
     */
    public static void releaseAll(int id) {
        if (id < 96) {
            tilePool = null;
        }
        frameBuffer = null;
        names = null;
        pool = null;
        tilePool = null;
        position = null;
    }

    static final boolean isClear(int x, int y, int check) {
        checkCalls++;
        if (check != 24987) {
            readTileInfo(null, 46);
        }
        // The non-short-circuit | means matches() always runs, even when bit 0x800 is set;
        // checkRenderFlags() runs only when both earlier tests fail.
        if (((x & 0x800) != 0 | GameState.hasFlag(x, -1, y)) || RenderQuality.checkRenderFlags(-100, x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Runs only when check is 54 and the emitter has a looping sound id or a table of one-shot
     * sound ids. Inside range it starts or retunes a looping sound and fires random one-shots on a
     * countdown; outside range it releases both.
     */
    static final void updateSound(int elapsed, MipmapTexture3 texture, int cellY, int screenX, byte check, int screenY) {
        soundCalls++;
        if ((texture.textureId != -1 || texture.colorTable != null) && check == 54) {
            int distance = 0;
            // Base volume is the emitter's rotation field times the ambient volume setting,
            // divided by 256.
            int volume = texture.rotation * RenderPasses.state.ambientVolume.getValue(false) >> 8;
            // Distance is the gap from the point to the emitter's box, summed over both axes, with
            // zero on an axis where the point lies between the bounds. For example, bias 100,
            // lightLevel 200 and screenX 250 add 50.
            if (texture.lightLevel < screenX) {
                distance += -texture.lightLevel + screenX;
            } else if (texture.bias > screenX) {
                distance += -screenX + texture.bias;
            }
            if (texture.baseWidth < screenY) {
                distance += screenY - texture.baseWidth;
            } else if (~texture.baseScale < ~screenY) {
                distance += texture.baseScale - screenY;
            }
            // Audible only when offsetX is non-zero, the distance is at most offsetX + 256, the
            // ambient volume is non-zero and cellY equals baseHeight. The first 256 units of
            // distance are then free.
            if (~texture.offsetX != -1 && texture.offsetX >= distance + -256 && ~RenderPasses.state.ambientVolume.getValue(false) != -1 && cellY == texture.baseHeight) {
                distance -= 256;
                if (distance < 0) {
                    distance = 0;
                }
                // Volume fades linearly past offsetY over fadeRange units. For example, offsetX
                // 1000 and offsetY 200 give fadeRange 800, and distance 600 gives fadeDistance
                // 400, so the result is 400 * volume / 800, half volume.
                int fadeRange = -texture.offsetY + texture.offsetX;
                if (~fadeRange > -1) {
                    fadeRange = texture.offsetX;
                }
                int adjustedVolume = volume;
                int fadeDistance = distance - texture.offsetY;
                if (~fadeDistance < -1 && ~fadeRange < -1) {
                    adjustedVolume = (fadeRange + -fadeDistance) * volume / fadeRange;
                }
                EventUtil.myPlayer.getSize((byte) 71);
                int pan = 8192;
                int dx = (texture.lightLevel + texture.bias) / 2 + -screenX;
                int dy = -screenY + (texture.baseWidth + texture.baseScale) / 2;
                // Pan follows the bearing to the emitter relative to the camera, weighted by distance
                if (~dx != -1 || ~dy != -1) {
                    int rotation = -TileRenderer2.spareE - (int) (Math.atan2(dx, dy) * 2607.5945876176133) - 4096 & 0x3fff;
                    if (rotation > 8192) {
                        rotation = 16384 - rotation;
                    }
                    int distanceFactor;
                    // The factor grows from 8192 at distance 0 to 16384 at 4096 or more. For
                    // example, distance 1024 gives 8192 + 2048 = 10240.
                    if (distance <= 0) {
                        distanceFactor = 8192;
                    } else if (~distance <= -4097) {
                        distanceFactor = 16384;
                    } else {
                        distanceFactor = 8192 + (8192 * distance) / 4096;
                    }
                    // With factor 8192, pan spans 4096..12288 as the folded bearing goes 0..8192.
                    // With 10240 it spans 3072..13312, and with 16384 it spans 0..16384, so nearer
                    // emitters pan less.
                    pan = ((-distanceFactor + 16384) >> 1) + (rotation * distanceFactor) / 8192;
                }
                // The looping sound (loop count -1) lives in cachedTexture. Once it exists, later
                // ticks only update its volume and pan. Create takes the volume shifted left by 6,
                // while setVolume takes the unshifted value.
                if (texture.cachedTexture == null) {
                    if (~texture.textureId <= -1) {
                        int playbackRate;
                        if (texture.zoom == 256 && texture.scale == 256) {
                            playbackRate = 256;
                        } else {
                            playbackRate = MinimapRenderer.randomPowerOfTwo(texture.scale, 26817, texture.zoom);
                        }
                        if (texture.displayEnabled) {
                            if (texture.secondaryMaterial == null) {
                                texture.secondaryMaterial = VorbisBlock.load(SceneEntity3.pendingRequest, texture.textureId);
                            }
                            // A null load or decode leaves the field null, so the next tick tries
                            // again.
                            if (texture.secondaryMaterial != null) {
                                if (texture.altTransform == null) {
                                    texture.altTransform = texture.secondaryMaterial.decode(new int[]{22050});
                                }
                                if (texture.altTransform != null) {
                                    Model2 looping = Model2.create(texture.altTransform, playbackRate, adjustedVolume << 6, pan);
                                    looping.setLoopCount(-1);
                                    DataCache.activeSet.add(looping);
                                    texture.cachedTexture = looping;
                                }
                            }
                        } else {
                            TextureFile soundFile = TextureFile.load(ArrayRecycler.pool, texture.textureId, 0);
                            if (soundFile != null) {
                                Model2 looping = Model2.create(soundFile.decode().applyTransform(CachedModel.decoder), playbackRate, adjustedVolume << 6, pan);
                                looping.setLoopCount(-1);
                                DataCache.activeSet.add(looping);
                                texture.cachedTexture = looping;
                            }
                        }
                    }
                } else {
                    texture.cachedTexture.setVolume(adjustedVolume);
                    texture.cachedTexture.setPan(pan);
                }
                // A one-shot in progress gets the same volume and pan. When it stops playing, its
                // fields are cleared so a new one can be chosen.
                if (texture.sourceModel != null) {
                    texture.sourceModel.setVolume(adjustedVolume);
                    texture.sourceModel.setPan(pan);
                    if (!texture.sourceModel.isPlaying(-122)) {
                        texture.sourceModel = null;
                        texture.primaryMaterial = null;
                        texture.tintTransform = null;
                    }
                } else if (texture.colorTable != null && ~(texture.baseDepth -= elapsed) >= -1) {
                    int playbackRate;
                    if (texture.zoom == 256 && texture.scale == 256) {
                        playbackRate = 256;
                    } else {
                        playbackRate = texture.scale + (int) ((texture.zoom - texture.scale) * Math.random());
                    }
                    if (!texture.translucent) {
                        int samplingIndex = (int) (texture.colorTable.length * Math.random());
                        TextureFile animationNode = TextureFile.load(ArrayRecycler.pool, texture.colorTable[samplingIndex], 0);
                        if (animationNode != null) {
                            Model2 looping = Model2.create(animationNode.decode().applyTransform(CachedModel.decoder), playbackRate, adjustedVolume << 6, pan);
                            looping.setLoopCount(0);
                            DataCache.activeSet.add(looping);
                            texture.baseDepth = (int) (Math.random() * (-texture.overlay + texture.frameIndex)) + texture.overlay;
                            texture.sourceModel = looping;
                        }
                    } else {
                        if (texture.primaryMaterial == null) {
                            int samplingIndex = (int) (Math.random() * texture.colorTable.length);
                            texture.primaryMaterial = VorbisBlock.load(SceneEntity3.pendingRequest, texture.colorTable[samplingIndex]);
                        }
                        if (texture.primaryMaterial != null) {
                            if (texture.tintTransform == null) {
                                texture.tintTransform = texture.primaryMaterial.decode(new int[]{22050});
                            }
                            if (texture.tintTransform != null) {
                                Model2 looping = Model2.create(texture.tintTransform, playbackRate, adjustedVolume << 6, pan);
                                looping.setLoopCount(0);
                                DataCache.activeSet.add(looping);
                                texture.baseDepth = (int) ((texture.frameIndex - texture.overlay) * Math.random()) + texture.overlay;
                                texture.sourceModel = looping;
                            }
                        }
                    }
                }
            } else {
                // When out of range or muted, both sounds are removed from the active set and
                // their decoded data dropped, so they are reloaded on return.
                if (texture.cachedTexture != null) {
                    DataCache.activeSet.remove(texture.cachedTexture);
                    texture.cachedTexture = null;
                    texture.secondaryMaterial = null;
                    texture.altTransform = null;
                }
                if (texture.sourceModel != null) {
                    DataCache.activeSet.remove(texture.sourceModel);
                    texture.primaryMaterial = null;
                    texture.sourceModel = null;
                    texture.tintTransform = null;
                }
            }
        }
    }

    /**
     * When RingToneSynth.running is false, the actor is drawn straight into the default queue
     * instead of a layer queue.
     */
    static final void enqueueEntity(Actor actor, boolean useLastQueue, boolean drawFlag) {
        actor.drawFlag = drawFlag;
        if (RingToneSynth.running) {
            if (useLastQueue) {
                SceneUpdater.sceneObjects[SceneUpdater.sceneObjects.length - 1].enqueueNormal(actor, 41);
            } else {
                int layer = TimerState.findIndex(actor.depth);
                // halfSize is the actor's radius projected at its distance, so an actor with
                // distance 0 throws ArithmeticException here.
                int halfSize = ActiveQueues.projection[2] * actor.getRadius((byte) -21) / actor.distance;
                int nearLayer = TimerState.findIndex(actor.depth - halfSize);
                int farLayer = TimerState.findIndex(actor.depth + halfSize);
                // If depth ± halfSize falls in one layer, that layer is used. If it spans two
                // adjacent layers, the slot at sequence plus the nearer layer is used. Wider spans
                // go to the last slot, as do all actors when useLastQueue is set.
                if (nearLayer == farLayer) {
                    SceneUpdater.sceneObjects[layer].enqueueNormal(actor, 85);
                } else if (farLayer - nearLayer == 1) {
                    SceneUpdater.sceneObjects[RenderStage.sequence + nearLayer].enqueueNormal(actor, 85);
                } else {
                    SceneUpdater.sceneObjects[SceneUpdater.sceneObjects.length - 1].enqueueNormal(actor, 63);
                }
            }
        } else {
            LazyModel.drawEntity(actor, EntityNode.defaultQueue);
        }
    }

    ArchiveCache(NamedLevel info, int type, ArchiveGroup primarySource, ArchiveGroup secondarySource) {
        secondaryArchive = secondarySource;
        primaryArchive = primarySource;
        primaryArchive.getFileSize(-2, 34);
    }

    /**
     * Each cache is locked separately. entryCache is always cleared of expired entries;
     * secondaryCache only when check is -101.
     */
    final void clearCaches(byte check) {
        synchronized (entryCache) {
            entryCache.clearExpired((byte) -126);
        }
        flushCalls++;
        synchronized (secondaryCache) {
            if (check == -101) {
                secondaryCache.clearExpired((byte) -124);
            }
        }
    }

    final void resetCaches(int check) {
        if (check != -32478) {
            secondaryCache = null;
        }
        synchronized (entryCache) {
            // Retain is switched off on both caches, each under its own lock.
            entryCache.setRetain(false);
        }
        ArchiveCache.refreshCalls++;
        synchronized (secondaryCache) {
            secondaryCache.setRetain(false);
        }
    }

    /**
     * A hit returns the cached loader. A miss reads the file under the primary archive's lock and
     * caches a new loader even when no bytes came back, so an absent id yields an unparsed loader
     * and is not read again while cached.
     */
    final ModelLoader2 loadResource(int id, int key) {
        lookupCalls++;
        ModelLoader2 cached;
        synchronized (entryCache) {
            cached = (ModelLoader2) entryCache.getEntry(id, 0);
        }
        if (cached != null) {
            return cached;
        }
        byte[] bytes;
        synchronized (primaryArchive) {
            bytes = primaryArchive.getFileData(false, id, key);
        }
        ModelLoader2 result = new ModelLoader2();
        result.sourceStore = this;
        if (bytes != null) {
            result.readOptions(new ByteBuffer(bytes), key ^ 0xffff8073);
        }
        synchronized (entryCache) {
            entryCache.put(result, 25566, id);
        }
        return result;
    }

    final void initCaches(int primaryCacheSize, int check, int secondaryCacheSize) {
        ArchiveCache.initCalls++;
        // entryCache takes the third argument and secondaryCache the first.
        entryCache = new LinkedCache(secondaryCacheSize);
        secondaryCache = new LinkedCache(primaryCacheSize);
        if (check <= 114) {
            enqueueEntity(null, false, false);
        }
    }

    final void evictResource(int id, int check) {
        putCalls++;
        synchronized (entryCache) {
            if (check != 34) {
                primaryArchive = null;
            }
            // For the expected check of 34, check - 11853 is -11819, the same constant passed for
            // secondaryCache. Any other check also nulls primaryArchive.
            entryCache.expireEntries(id, check - 11853);
        }
        synchronized (secondaryCache) {
            secondaryCache.expireEntries(id, -11819);
        }
    }
}
