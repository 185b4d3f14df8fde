/*
 * Keeps a character's appearance and builds renderable models from it. The appearance is ten
 * colour-variant choices, packed part refs with optional per-slot vertex data, a mirror flag, an
 * animation set, or a linkedId that hands the whole build to a ModelDef. The setters write their
 * field and then rebuild cacheKey through computeChecksum (setMirrored only for tag 26328), so the
 * key follows the state. buildModel, buildModelInstance and buildCachedVariant look up finished
 * models in shared caches inside synchronized blocks. They return null (or, in buildModel, a
 * previous model) until every referenced part is loaded. Otherwise they assemble and recolour the
 * parts, store the result, and hand back a copy that channels and rotations then act on.
 */
package unnamed;

public class ModelData3 {
    /**
     * Call counters, each incremented on entry to one method of this class (crcCalls by
     * computeChecksum, indexSetCalls by setPackedRef, slotQueryCalls by getSlotModels).
     */
    static int flagValueCalls;
    static int crcCalls;
    static int indexSetCalls;
    static int cachedBuildCalls;
    static int instanceBuildCalls;
    static int slotQueryCalls;
    static int setIndexCalls;
    static int setDataCalls;
    static int buildCalls;
    static int setMirroredCalls;
    /** The animation set (stand/walk/run ids, per-part transforms) buildModel looks up through ObjectSource; -1 none. */
    int version;
    /**
     * One colour-variant choice per recolour group; the builders read indices[0..9] to index
     * VertexBuffer.levelData, and computeChecksum hashes the low byte of each of those ten.
     */
    protected int[] indices;
    /**
     * Optional per-slot vertex data, aligned index for index with packedRefs; a null array or a
     * null entry means that part is built without it.
     */
    private VertexData[] subModels;
    protected boolean mirrored;
    /**
     * One packed ref per part slot: bit 30 (0x40000000) marks an ItemLoader id, bit 31 marks a
     * DefinitionCache id, the low 30 bits hold the id, and 0 leaves the slot empty.
     */
    private int[] packedRefs;
    private long lastCacheKey;
    /**
     * When not -1, both buildModel and buildModelInstance delegate to the ModelDef loaded for this
     * id and ignore every other field.
     */
    protected int linkedId = -1;
    /**
     * Hash of the whole appearance rebuilt by computeChecksum; buildModelInstance uses it directly
     * as its cache key and buildModel starts from it.
     */
    private long cacheKey;

    /**
     * Returns the three shared CharFolder instances only for code 12247; any other code gives
     * null.
     */
    static final CharFolder[] getSlotModels(int code) {
        slotQueryCalls++;
        if (code != 12247) {
            return null;
        }
        return new CharFolder[]{SceneTile2.sharedBuffer, NoiseSource.centred, WidgetRenderer.registry};
    }

    // Tells whether slotIds lists part.
    private static boolean containsSlot(int[] slotIds, int part) {
        // Linear scan; an empty array gives false.
        for (int m = 0; m < slotIds.length; ++m) {
            if (slotIds[m] == part) {
                return true;
            }
        }
        return false;
    }

    // Hashes the version, part refs, sub-model data, indices and mirroring into the cache key.
    private final void computeChecksum(int tag) {
        ModelData3.crcCalls++;
        long[] crcTable = SlotValue.CRC_TABLE;
        // Starts from all ones (-1L) and feeds one byte at a time: each step shifts the key right
        // by 8 and XORs in the table entry picked by the low byte of key XOR the next data byte.
        // No final inversion is applied, so cacheKey is the raw register.
        this.cacheKey = -1L;
        // The version goes in as two bytes, high (version >> 8) then low, so only its low 16 bits
        // affect the key.
        this.cacheKey = crcTable[((int) ((this.cacheKey ^ (long) (this.version >> 8)) & (long) 255))] ^ this.cacheKey >>> 8;
        this.cacheKey = (this.cacheKey >>> 8) ^ crcTable[((int) ((long) this.version ^ this.cacheKey) & 255)];
        // Every call in this class passes 21428, which leaves indices untouched.
        if (tag != 21428) {
            this.indices = null;
        }
        // Each packed ref is hashed as four bytes, most significant first, so the item and
        // definition flag bits in the top byte change the key too.
        for (int idx = 0; this.packedRefs.length > idx; ++idx) {
            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (this.packedRefs[idx] >> 24) ^ this.cacheKey))];
            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (this.packedRefs[idx] >> 16) ^ this.cacheKey))];
            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (this.packedRefs[idx] >> 8) ^ this.cacheKey))];
            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (((long) this.packedRefs[idx] ^ this.cacheKey) & 255L)];
        }
        if (this.subModels != null) {
            // ~length < ~idx is idx < length. mirrored picks the arrays: faceVerticesA then
            // faceVerticesB when false, faceVerticesC then faceTextures when true, followed by
            // texCoordsV and texCoordsU; each value contributes its low 16 bits as two bytes, high
            // first, and null arrays or entries add nothing.
            for (int idx = 0; ~this.subModels.length < ~idx; ++idx) {
                if (this.subModels[idx] != null) {
                    int[] first;
                    int[] second;
                    if (!this.mirrored) {
                        first = this.subModels[idx].faceVerticesB;
                        second = this.subModels[idx].faceVerticesA;
                    } else {
                        first = this.subModels[idx].faceTextures;
                        second = this.subModels[idx].faceVerticesC;
                    }
                    if (second != null) {
                        for (int j = 0; j < second.length; ++j) {
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (second[j] >> 8) ^ this.cacheKey))];
                            this.cacheKey = crcTable[(int) (((long) second[j] ^ this.cacheKey) & 255L)] ^ this.cacheKey >>> 8;
                        }
                    }
                    if (first != null) {
                        for (int j = 0; ~first.length < ~j; ++j) {
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (first[j] >> 8) ^ this.cacheKey))];
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (((long) first[j] ^ this.cacheKey) & 255L)];
                        }
                    }
                    if (this.subModels[idx].texCoordsV != null) {
                        for (int j = 0; ~this.subModels[idx].texCoordsV.length < ~j; ++j) {
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (((long) (this.subModels[idx].texCoordsV[j] >> 8) ^ this.cacheKey) & 255L)];
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) this.subModels[idx].texCoordsV[j] ^ this.cacheKey))];
                        }
                    }
                    if (this.subModels[idx].texCoordsU != null) {
                        for (int j = 0; ~this.subModels[idx].texCoordsU.length < ~j; ++j) {
                            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) (this.subModels[idx].texCoordsU[j] >> 8) ^ this.cacheKey))];
                            this.cacheKey = crcTable[(int) (((long) this.subModels[idx].texCoordsU[j] ^ this.cacheKey) & 255L)] ^ this.cacheKey >>> 8;
                        }
                    }
                }
            }
        }
        // ~idx > -11 means idx < 10, so exactly the ten colour choices are hashed, one low byte
        // each; indices must hold at least ten entries.
        for (int idx = 0; ~idx > -11; ++idx) {
            this.cacheKey = this.cacheKey >>> 8 ^ crcTable[(int) (255L & ((long) this.indices[idx] ^ this.cacheKey))];
        }
        // The mirror flag is the last byte, 1 or 0, so mirrored and unmirrored states get
        // different keys even without sub-model data.
        this.cacheKey = crcTable[(int) (255L & ((long) (this.mirrored ? 1 : 0) ^ this.cacheKey))] ^ this.cacheKey >>> 8;
    }

    /**
     * Replaces the whole appearance at once; the arrays are stored by reference, so later edits by
     * the caller are seen by the builders but do not change cacheKey. computeChecksum runs last
     * because it reads every field assigned above.
     */
    final void setData(int[] indices, int[] packedRefs, VertexData[] subModels, int linkedId, int version, boolean mirrored, byte check) {
        this.subModels = subModels;
        this.indices = indices;
        this.mirrored = mirrored;
        if (this.version != version) {
            this.version = version;
        }
        setDataCalls++;
        this.packedRefs = packedRefs;
        this.linkedId = linkedId;
        this.computeChecksum(21428);
    }

    // Part refs flagged 0x40000000 are item definitions (ItemLoader), those flagged 0x80000000 from the DefinitionCache.
    final Renderer2 buildModel(ItemLoader source, BaseLoader primary, int check, boolean cacheResult, ObjectSource objects, ResourceCache5 resources, int baseFlags, int[] angles, Crc32 slots, DefinitionCache definitions, RenderContext context, ShopLoader loader, BaseLoader[] channels, int baseAngle, BaseLoader secondary, Combiner combiner) {
        buildCalls++;
        // A linked definition takes over completely; none of the caching or override logic below
        // applies to it.
        if (this.linkedId != -1) {
            ModelDef node = loader.loadNode(this.linkedId, (byte) 107);
            return node.buildVariant(combiner, context, objects, (byte) -115, primary, baseAngle, angles, null, secondary, baseFlags, channels);
        }
        // flags gathers the features this call needs from channels, primary, secondary and
        // rotations; key starts as cacheKey and is altered by any override, so overridden looks
        // get their own cache entry.
        int flags = baseFlags;
        long key = this.cacheKey;
        int[] refs = this.packedRefs;
        boolean shadowOverride = false;
        boolean priorityOverride = false;
        int n;
        // With check of 46 or less nothing is built and the method falls through to return null.
        if (check > 46) {
            if (primary != null) {
                ConfigDefinition config = primary.getSequence((byte) -24);
                // ~renderPriority <= -1 is renderPriority >= 0, so an override needs a
                // non-negative shadowStrength or renderPriority.
                if (config != null && (config.shadowStrength >= 0 || ~config.renderPriority <= -1)) {
                    // The refs are copied so overrides change only this build, never packedRefs or
                    // the stored cacheKey.
                    refs = new int[this.packedRefs.length];
                    for (n = 0; ~n > ~refs.length; ++n) {
                        refs[n] = this.packedRefs[n];
                    }
                    // slots.version of -1 means no shadow slot. A strength of 65535 empties the
                    // slot; any other value becomes an item ref there. The listed
                    // section slots are emptied either way.
                    if (config.shadowStrength >= 0 && ~slots.version != 0) {
                        // ~x == -65536 means x == 65535. Emptying XORs key with -4294967296L,
                        // flipping its upper 32 bits; a real strength instead XORs the new ref,
                        // shifted left 32, into the upper half.
                        if (~config.shadowStrength == -65536) {
                            refs[slots.version] = 0;
                            for (n = 0; ~slots.sectionIds.length < ~n; ++n) {
                                refs[slots.sectionIds[n]] = 0;
                            }
                            key ^= -4294967296L;
                        } else {
                            refs[slots.version] = ClientHelper.bitOr(config.shadowStrength, 1073741824);
                            for (n = 0; slots.sectionIds.length > n; ++n) {
                                refs[slots.sectionIds[n]] = 0;
                            }
                            key ^= (long) refs[slots.version] << 32;
                        }
                        shadowOverride = true;
                    }
                    // Priority overrides work on the lower half of key: the new ref is XORed in,
                    // or 0xFFFFFFFFL flips the low 32 bits when the value is 65535. A sectionCount
                    // of -1 means no priority slot.
                    if (~config.renderPriority <= -1 && slots.sectionCount != -1) {
                        priorityOverride = true;
                        if (config.renderPriority != 65535) {
                            refs[slots.sectionCount] = ClientHelper.bitOr(config.renderPriority, 1073741824);
                            for (n = 0; n < slots.sectionSizes.length; ++n) {
                                refs[slots.sectionSizes[n]] = 0;
                            }
                            key ^= refs[slots.sectionCount];
                        } else {
                            refs[slots.sectionCount] = 0;
                            for (n = 0; ~slots.sectionSizes.length < ~n; ++n) {
                                refs[slots.sectionSizes[n]] = 0;
                            }
                            key ^= 0xFFFFFFFFL;
                        }
                    }
                }
            }
            boolean hasLayer = false;
            // n keeps the channel count for the channel render loop further down.
            n = channels == null ? 0 : channels.length;
            for (int layer = 0; n > layer; ++layer) {
                if (channels[layer] != null) {
                    flags |= channels[layer].getFlags((byte) -128);
                    hasLayer = true;
                }
            }
            if (primary != null) {
                flags |= primary.getFlags((byte) -127);
                hasLayer = true;
            }
            if (secondary != null) {
                hasLayer = true;
                flags |= secondary.getFlags((byte) -126);
            }
            boolean hasRotation = false;
            // Any angle other than -1 (~x != 0) counts as a rotation and adds flag 32; -1 entries
            // are ignored here and when rotations are applied.
            if (angles != null) {
                for (int r = 0; r < angles.length; ++r) {
                    if (~angles[r] != 0) {
                        hasRotation = true;
                        flags |= 32;
                    }
                }
            }
            Renderer2 model;
            // CacheRegistry.mainCache is only accessed while holding its lock.
            synchronized (CacheRegistry.mainCache) {
                model = (Renderer2) CacheRegistry.mainCache.getEntry(key, 0);
            }
            ObjectDefinition3 objectDef = null;
            // version -1 (~version == 0) leaves objectDef null, which skips per-part transforms
            // and rotation layers.
            if (~this.version != 0) {
                objectDef = objects.getDefinition((byte) 102, this.version);
            }
            // A cached model is reused only when maskBits reports 0 missing features; otherwise
            // the needed flags are merged with the cached ones and the model is rebuilt with the
            // union.
            if (model == null || ~context.maskBits(model.getFlags(), flags) != -1) {
                if (model != null) {
                    flags = context.combineFlags(flags, model.getFlags());
                }
                int stateFlags = flags;
                boolean missing = false;
                // First pass only checks readiness, so nothing is built unless every part can be.
                // skip marks a slot claimed by an override (the override slot or a listed
                // section); such item parts are still checked and built, just without their
                // VertexData.
                for (int part = 0; ~part > ~refs.length; ++part) {
                    int ref = refs[part];
                    VertexData sub = null;
                    boolean skip = false;
                    if (shadowOverride) {
                        if (slots.version != part) {
                            for (int m = 0; ~slots.sectionIds.length < ~m; ++m) {
                                if (~part == ~slots.sectionIds[m]) {
                                    skip = true;
                                    break;
                                }
                            }
                        } else {
                            skip = true;
                        }
                    }
                    if (priorityOverride) {
                        if (slots.sectionCount != part) {
                            for (int m = 0; ~slots.sectionSizes.length < ~m; ++m) {
                                if (slots.sectionSizes[m] == part) {
                                    skip = true;
                                    break;
                                }
                            }
                        } else {
                            skip = true;
                        }
                    }
                    // Refs with neither flag bit, including empty 0 slots, are ignored in both
                    // passes.
                    if ((ref & 1073741824) == 0) {
                        if ((-2147483648 & ref) != 0 && !definitions.loadEntry(ref & 1073741823, (byte) 119).isReadyFrom(0)) {
                            missing = true;
                        }
                    } else {
                        if (!skip && this.subModels != null && this.subModels[part] != null) {
                            sub = this.subModels[part];
                        }
                        if (!source.get(1073741823 & ref, 14434).matches(this.mirrored, sub, 110)) {
                            missing = true;
                        }
                    }
                }
                // While any part is still loading, the last model this object cached stands in if
                // lastCacheKey is not -1 and that model has every needed flag; otherwise null
                // tells the caller to try again later.
                if (missing) {
                    if (~this.lastCacheKey != 0L) {
                        synchronized (CacheRegistry.mainCache) {
                            model = (Renderer2) CacheRegistry.mainCache.getEntry(this.lastCacheKey, 0);
                        }
                    }
                    if (model == null || context.maskBits(model.getFlags(), flags) != 0) {
                        return null;
                    }
                } else {
                    // parts keeps one entry per slot, nulls included, so parts[part] lines up with
                    // transformSets[part] below.
                    Model[] parts = new Model[refs.length];
                    for (int part = 0; ~refs.length < ~part; ++part) {
                        int ref = refs[part];
                        VertexData sub = null;
                        // Same skip rule as the first pass, written with containsSlot.
                        boolean skip = shadowOverride && (slots.version == part || containsSlot(slots.sectionIds, part)) || priorityOverride && (slots.sectionCount == part || containsSlot(slots.sectionSizes, part));
                        if ((ref & 1073741824) == 0) {
                            if ((-2147483648 & ref) != 0) {
                                Model piece = definitions.loadEntry(1073741823 & ref, (byte) 101).buildNode(0);
                                if (piece != null) {
                                    parts[part] = piece;
                                }
                            }
                        } else {
                            if (!skip && this.subModels != null && this.subModels[part] != null) {
                                sub = this.subModels[part];
                            }
                            Model piece = source.get(1073741823 & ref, 14434).buildPart(sub, this.mirrored, -114);
                            if (piece != null) {
                                parts[part] = piece;
                            }
                        }
                    }
                    // Each transform row holds x, y, z offsets at 0..2 and three rotations at
                    // 3..5; rotations are multiplied by 8 (<< 3), so a stored 256 becomes 2048.
                    // Zero rotations and zero offsets are not applied, and rotation comes before
                    // translation.
                    if (objectDef != null && objectDef.transformSets != null) {
                        for (int part = 0; objectDef.transformSets.length > part; ++part) {
                            if (parts[part] != null) {
                                int transX = 0;
                                int transY = 0;
                                int transZ = 0;
                                int rotA = 0;
                                int rotB = 0;
                                int rotC = 0;
                                if (objectDef.transformSets[part] != null) {
                                    transY = objectDef.transformSets[part][1];
                                    transZ = objectDef.transformSets[part][2];
                                    rotC = objectDef.transformSets[part][5] << 3;
                                    transX = objectDef.transformSets[part][0];
                                    rotB = objectDef.transformSets[part][4] << 3;
                                    rotA = objectDef.transformSets[part][3] << 3;
                                }
                                if (~rotA != -1 || rotB != 0 || ~rotC != -1) {
                                    parts[part].rotate(rotC, rotA, -120, rotB);
                                }
                                if (transX != 0 || transY != 0 || transZ != 0) {
                                    parts[part].translate(transX, transY, 105, transZ);
                                }
                            }
                        }
                    }
                    model = context.createModelRenderer(new Model(parts, parts.length), stateFlags | 16384, SceneRenderer4.loadCount, 64, 850);
                    // Recolours per group t in 0..9: each key colour keyTable[t][u] is replaced by
                    // levelData[t][u][indices[t]] when that index is in range. For example
                    // indices[2] = 3 swaps in levelData[2][u][3] for rows of 4 or more entries and
                    // leaves the colour alone for rows of 3 or fewer.
                    for (int t = 0; t < 10; ++t) {
                        for (int u = 0; ~u > ~NativeLibrary.keyTable[t].length; ++u) {
                            if (VertexBuffer.levelData[t][u].length > this.indices[t]) {
                                model.replaceColor(NativeLibrary.keyTable[t][u], VertexBuffer.levelData[t][u][this.indices[t]]);
                            }
                        }
                    }
                    if (cacheResult) {
                        model.setFlags(flags);
                        synchronized (CacheRegistry.mainCache) {
                            CacheRegistry.mainCache.put(model, 25566, key);
                        }
                        this.lastCacheKey = key;
                    }
                }
            }
            // Animation never touches the cached model; each call works on a copy carrying flags.
            Renderer2 instance = model.copyModel((byte) 4, flags, true);
            if (hasLayer || hasRotation) {
                Canvas2[] layers = null;
                if (objectDef != null) {
                    layers = objectDef.getModelParts(3, context);
                }
                // Rotation layers are applied with true before the channels render and again with
                // false after the angle rotations, each tagged with label bit 1 << r for angle
                // slot r.
                if (hasRotation && layers != null) {
                    for (int r = 0; ~r > ~angles.length; ++r) {
                        if (layers[r] != null) {
                            instance.transformByLabel(layers[r], 1 << r, true);
                        }
                    }
                }
                // Channel r renders with label bit 1 << r; bit doubles each step, so channel 3
                // uses 8.
                int r = 0;
                int bit = 1;
                while (~r > ~n) {
                    if (channels[r] != null) {
                        channels[r].renderAll(bit, 0, true, instance);
                    }
                    ++r;
                    bit <<= 1;
                }
                if (hasRotation) {
                    for (int u = 0; angles.length > u; ++u) {
                        if (~angles[u] != 0) {
                            // Angle relative to baseAngle, wrapped to 0..16383; for example
                            // angles[u] = 100 and baseAngle = 200 give -100 & 16383 = 16284.
                            int angle = -baseAngle + angles[u] & 16383;
                            Canvas2 canvas = context.getState();
                            canvas.setOffsetY(angle);
                            instance.transformByLabel(canvas, 1 << u, false);
                        }
                    }
                }
                if (hasRotation && layers != null) {
                    for (int u = 0; ~u > ~angles.length; ++u) {
                        if (layers[u] != null) {
                            instance.transformByLabel(layers[u], 1 << u, false);
                        }
                    }
                }
                // With both primary and secondary present, PixelFormatCodes.blendChannels combines
                // them; otherwise whichever exists renders alone.
                if (primary != null && secondary != null) {
                    PixelFormatCodes.blendChannels(primary, instance, secondary, (byte) -109);
                } else if (primary != null) {
                    primary.render(0, instance, 0);
                } else if (secondary != null) {
                    secondary.render(0, instance, 0);
                }
            }
            return instance;
        }
        return null;
    }

    /**
     * Changing the mirror flag changes which arrays computeChecksum hashes, but the key is rebuilt
     * only for tag 26328; other tags leave cacheKey as it was.
     */
    final void setMirrored(int tag, boolean mirrored) {
        this.mirrored = mirrored;
        setMirroredCalls++;
        if (tag == 26328) {
            this.computeChecksum(21428);
        }
    }

    /**
     * Stores a DefinitionCache ref (bit 31) in the slot that BaseNode.indexTable maps slot to,
     * only when definitions has an entry for id, then rehashes.
     */
    final void setFlagValue(int id, byte mode, DefinitionCache definitions, int slot) {
        flagValueCalls++;
        int slotIndex = (BaseNode.indexTable)[slot];
        if (definitions.loadEntry(id, (byte) 120) != null) {
            if (mode <= 93) {
                ModelData3.getSlotModels(110);
            }
            this.packedRefs[slotIndex] = ClientHelper.bitOr(-2147483648, id);
            this.computeChecksum(21428);
        }
    }

    /**
     * Sets the colour choice for group index and rehashes; mode must be below -35 or nothing
     * changes. Only groups 0..9 are read by the builders and hashed.
     */
    final void setIndex(int index, int value, byte mode) {
        setIndexCalls++;
        if (mode < -35) {
            this.indices[index] = value;
            this.computeChecksum(21428);
        }
    }

    /**
     * Builds a model from three DefinitionCache entries, cached in DefinitionDecoder.buffer under
     * an id made from the three ids and recoloured with this object's indices.
     */
    final Renderer2 buildCachedVariant(BaseLoader channel, int firstId, int thirdId, ResourceCache5 resources, RenderContext context, byte mode, DefinitionCache definitions, int secondId, int baseFlags) {
        cachedBuildCalls++;
        int combined = channel == null ? baseFlags : baseFlags | channel.getFlags((byte) -127);
        // thirdId fills bits 32 and up, secondId bits 16..31 and firstId the low bits; for example
        // first 5, second 2, third 7 give 0x700020005.
        long cacheId = firstId | (long) thirdId << 32 | secondId << 16;
        Renderer2 model;
        synchronized (DefinitionDecoder.buffer) {
            model = (Renderer2) DefinitionDecoder.buffer.getEntry(cacheId, 0);
        }
        if (model == null || context.maskBits(model.getFlags(), combined) != 0) {
            if (model != null) {
                combined = context.combineFlags(combined, model.getFlags());
            }
            int stateFlags = combined;
            Model[] parts = new Model[3];
            int count = 0;
            // All three definitions must be fully loaded before any part is built; otherwise null
            // is returned and nothing is cached.
            if (!definitions.loadEntry(firstId, (byte) 102).allLoaded(true) || !definitions.loadEntry(secondId, (byte) 109).allLoaded(true) || !definitions.loadEntry(thirdId, (byte) 107).allLoaded(true)) {
                return null;
            }
            Model partA = definitions.loadEntry(firstId, (byte) 110).buildLocation((byte) 13);
            if (partA != null) {
                // Parts are packed with count, so a definition without a location model leaves no
                // gap.
                parts[count++] = partA;
            }
            Model partB = definitions.loadEntry(secondId, (byte) 121).buildLocation((byte) 90);
            if (partB != null) {
                parts[count++] = partB;
            }
            Model partC = definitions.loadEntry(thirdId, (byte) 112).buildLocation((byte) 41);
            if (partC != null) {
                parts[count++] = partC;
            }
            model = context.createModelRenderer(new Model(parts, count), stateFlags | 16384, SceneRenderer4.loadCount, 64, 768);
            for (int t = 0; ~t > -11; ++t) {
                for (int u = 0; NativeLibrary.keyTable[t].length > u; ++u) {
                    if (this.indices[t] < VertexBuffer.levelData[t][u].length) {
                        model.replaceColor(NativeLibrary.keyTable[t][u], VertexBuffer.levelData[t][u][this.indices[t]]);
                    }
                }
            }
            // This method always caches its model, unlike buildModel's cacheResult option.
            model.setFlags(combined);
            synchronized (DefinitionDecoder.buffer) {
                DefinitionDecoder.buffer.put(model, 25566, cacheId);
            }
        }
        // Without a channel the cached model itself is returned; with one, the channel renders
        // into a copy.
        if (channel == null) {
            return model;
        }
        Renderer2 instance = model.copyModel((byte) 4, combined, true);
        channel.render(0, instance, 0);
        return instance;
    }

    /**
     * ref -1 clears the slot; any other ref is stored with bit 30 only when source has an item for
     * it, otherwise the slot and cacheKey stay as they were.
     */
    final void setPackedRef(byte mode, int ref, int index, ItemLoader source) {
        indexSetCalls++;
        if (ref == -1) {
            this.packedRefs[index] = 0;
            this.computeChecksum(21428);
        } else if (source.get(ref, 14434) != null) {
            this.packedRefs[index] = ClientHelper.bitOr(ref, 1073741824);
            this.computeChecksum(21428);
        }
    }

    /**
     * Works like buildModel without overrides, layers or fallback. It is keyed by cacheKey in
     * DefinitionDecoder.buffer rather than CacheRegistry.mainCache, and returns null while any part is
     * still loading.
     */
    final Renderer2 buildModelInstance(DefinitionCache definitions, byte mode, ResourceCache5 cache, Combiner combiner, BaseLoader channel, ItemLoader source, ShopLoader loader, RenderContext context, int flags) {
        instanceBuildCalls++;
        if (this.linkedId != -1) {
            ModelDef node = loader.loadNode(this.linkedId, (byte) 107);
            return node.buildInstance(flags, channel, null, 412761072, context, combiner);
        } else {
            // Only the channel's flags are added; there are no primary or secondary layers and no
            // angle rotations.
            int flags2 = channel == null ? flags : flags | channel.getFlags((byte) -126);
            Renderer2 model;
            synchronized (DefinitionDecoder.buffer) {
                // mode + 82 gives 0 for mode -82, the same second argument buildModel passes to
                // getEntry.
                model = (Renderer2) DefinitionDecoder.buffer.getEntry(this.cacheKey, mode + 82);
            }
            if (model == null || ~context.maskBits(model.getFlags(), flags2) != -1) {
                if (model != null) {
                    flags2 = context.combineFlags(flags2, model.getFlags());
                }
                int flags3 = flags2;
                boolean missing = false;
                for (int part = 0; this.packedRefs.length > part; ++part) {
                    int ref = this.packedRefs[part];
                    VertexData sub = null;
                    if (~(ref & 1073741824) != -1) {
                        if (this.subModels != null && this.subModels[part] != null) {
                            sub = this.subModels[part];
                        }
                        if (!source.get(1073741823 & ref, 14434).matches(mode ^ -82, sub, this.mirrored)) {
                            missing = true;
                        }
                    } else if ((-2147483648 & ref) != 0 && !definitions.loadEntry(ref & 1073741823, (byte) 109).allLoaded(true)) {
                        missing = true;
                    }
                }
                if (missing) {
                    return null;
                } else {
                    // Unlike buildModel, parts are packed with count, so empty slots leave no
                    // gaps, and no per-part transforms are applied.
                    Model[] parts = new Model[this.packedRefs.length];
                    int count = 0;
                    for (int part = 0; this.packedRefs.length > part; ++part) {
                        int ref = this.packedRefs[part];
                        VertexData sub = null;
                        if ((ref & 1073741824) != 0) {
                            if (this.subModels != null && this.subModels[part] != null) {
                                sub = this.subModels[part];
                            }
                            Model piece = source.get(1073741823 & ref, 14434).buildPart(this.mirrored, sub, -116);
                            if (piece != null) {
                                parts[count++] = piece;
                            }
                        } else if (~(-2147483648 & ref) != -1) {
                            Model piece = definitions.loadEntry(1073741823 & ref, (byte) 117).buildLocation((byte) 29);
                            if (piece != null) {
                                parts[count++] = piece;
                            }
                        }
                    }
                    model = context.createModelRenderer(new Model(parts, count), flags3 | 16384, SceneRenderer4.loadCount, 64, 768);
                    for (int t = 0; t < 10; ++t) {
                        for (int u = 0; u < NativeLibrary.keyTable[t].length; ++u) {
                            if (this.indices[t] < VertexBuffer.levelData[t][u].length) {
                                model.replaceColor(NativeLibrary.keyTable[t][u], VertexBuffer.levelData[t][u][this.indices[t]]);
                            }
                        }
                    }
                    // Stored under cacheKey, so a setter that changes the hash makes the next call
                    // miss and rebuild.
                    model.setFlags(flags2);
                    synchronized (DefinitionDecoder.buffer) {
                        DefinitionDecoder.buffer.put(model, 25566, this.cacheKey);
                    }
                }
            }
            if (channel == null) {
                return model;
            } else {
                if (mode != -82) {
                    this.setIndex(122, 89, (byte) -50);
                }
                Renderer2 instance = model.copyModel((byte) 4, flags2, true);
                channel.render(0, instance, 0);
                return instance;
            }
        }
    }
}
