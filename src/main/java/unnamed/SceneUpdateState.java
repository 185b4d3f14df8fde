/*
 * Ties a render pass's code to whether the context environment is active, and decodes region
 * update packets that add, change or remove ground items, objects, projectiles, sounds, text and
 * spot effects. handleScenePacket() reads each body from the request queue's input buffer, turns a
 * packed byte into tile coordinates offset from the current zone base, and in most branches acts
 * only on tiles inside the scene bounds. Item branches key ground tiles by plane, y and x in one
 * int; sound and area effect branches pack plane, x, y and a range into another.
 */
package unnamed;

/**
 * Render pass whose state code is kept within 0..5 by validate(); each static counter counts calls
 * to one method.
 */
public class SceneUpdateState extends RenderPass {
    static RegistryEntry ENTRY;
    /**
     * Set by getStateCode(true), by setValue() with true and by getDefaultValue(0); cleared by
     * validate() with b above -35 and by isActive() with b other than -1.
     */
    protected boolean resetRequested;
    static int initCount;
    static int handleCount;
    static int setStateCount;
    static Model cachedState = null;
    static int acceptCount;
    static int activeCount;
    static int setActiveCount;
    static int selectCount;
    static int updateCount;
    /**
     * Starts true; changed by setActive() and cleared by tryEnable() when b is below 63 and the
     * environment is active.
     */
    private boolean active = true;
    static int readyCount;
    static int clearCount;
    static SizeClass scratchBuffer = new SizeClass(108, 12);

    SceneUpdateState(int i, RankCompare oe) {
        super(i, oe);
    }

    SceneUpdateState(RankCompare oe) {
        super(oe);
    }

    final int getStateCode(boolean z) {
        ++selectCount;
        if (z) {
            resetRequested = true;
        }
        return stateValue;
    }

    @Override
    final void validate(byte b) {
        if (b > -35) {
            resetRequested = false;
        }
        // An inactive environment forces code 0 before the range check, so that code always
        // survives it.
        if (!context.getEnvironment(-13725).checkActive(55)) {
            stateValue = 0;
        }
        ++updateCount;
        // Any code outside 0..5, e.g. one stored unchecked by setValue, is replaced by the default
        // from getDefaultValue(0).
        if (stateValue < 0 || stateValue > 5) {
            stateValue = getDefaultValue(0);
        }

    }

    @Override
    final int getSupportLevel(int i, byte b) {
        ++readyCount;
        // With b == 54, b ^ 0xffffca55 is 0xffffca63, which is -13725, the argument the other
        // getEnvironment calls pass.
        if (!context.getEnvironment(b ^ 0xffffca55).checkActive(88)) {
            return 3;
        }
        if (b != 54) {
            tryEnable((byte) 1);
        }
        // Results: 3 when the environment is inactive, 3 when i is 3 and "jagdx" is not
        // registered, otherwise 2.
        if (i == 3 && !Component2.isRegistered("jagdx", b - 7800)) {
            return 3;
        }
        return 2;
    }

    @Override
    final void setValue(boolean bool, int i) {
        // The flag is copied straight into resetRequested, so setValue(false, ...) also clears a
        // pending reset request.
        resetRequested = bool;
        ++setStateCount;
        stateValue = i;
    }

    @Override
    final int getDefaultValue(int b) {
        // A nonzero argument returns 37 without touching state; 0 requests a reset and yields 2
        // when the environment is active, 0 when not.
        if (b != 0) {
            return 37;
        }
        resetRequested = true;
        ++initCount;
        if (!context.getEnvironment(-13725).checkActive(38)) {
            return 0;
        }
        return 2;
    }

    final boolean isActive(int b) {
        ++activeCount;
        if (b != -1) {
            resetRequested = false;
        }
        return active;
    }

    final boolean tryEnable(byte b) {
        ++acceptCount;
        // Returns false whenever the environment is inactive; otherwise true, and a b below 63
        // also clears active.
        if (!context.getEnvironment(-13725).checkActive(101)) {
            return false;
        }
        if (b < 63) {
            active = false;
        }
        return true;
    }

    final void setActive(boolean active, int b) {
        this.active = active;
        ++setActiveCount;
        // Only b == 99 keeps cachedState.
        if (b != 99) {
            cachedState = null;
        }
    }

    static final void clearState(byte b) {
        ++clearCount;
        // Clears selection and focus to -1 and the click count to 0; only b == -56 keeps
        // scratchBuffer.
        ActiveSelection.index = -1;
        if (b != -56) {
            scratchBuffer = null;
        }
        ClickState.count = 0;
        FocusState.target = -1;
    }

    public static void reset(boolean b) {
        // Drops both static caches; with b false it also runs handleScenePacket with i 24 and a
        // null packet.
        cachedState = null;
        scratchBuffer = null;
        if (!b) {
            handleScenePacket(24, null);
        }
    }

    // Applies one region update packet of the given type, reading its body from the request buffer.
    static final void handleScenePacket(int i, PacketHelper s) {
        SceneUpdateState.handleCount++;
        // Branches read their fields from this buffer in a fixed order, so the reads must match
        // the packet layout field for field.
        BitBuffer v = Viewport.requestQueue.inBuffer;
        if (s == PlatformId.itemAmountUpdate) {
            // Position byte: bits 4..6 give the x offset and bits 0..2 the y offset within the
            // zone, e.g. 0x35 gives x + 3, y + 5.
            int m = v.readUnsignedByte();
            int i1 = ZoneBaseY.y + (m & 7);
            int i2 = MapOffsetY.offset - -i1;
            int i3 = ZoneBase.x - -(m >> 4 & 7);
            int i4 = ModelLoader5.delayTicks + i3;
            int g = v.readUnsignedShort();
            int i5 = v.readUnsignedShort();
            int e = v.readUnsignedShort();
            if (StreamLoader.buffer != null) {
                // Tiles are keyed as x | plane << 28 | y << 14 with the offset-adjusted x and y;
                // e.g. plane 1, y 50, x 40 gives 268435456 + 819200 + 40 = 269254696.
                GroundTile kt = (GroundTile) StreamLoader.buffer.get(3512, i4 | ChatState.currentPlane << 28 | i2 << 14);
                if (kt != null) {
                    for (GroundItem kr = (GroundItem) kt.items.getFirst(65280); kr != null; kr = (GroundItem) kt.items.next(16776960)) {
                        // Matches the first item whose 15-bit id and old amount both agree; it is
                        // unlinked, given the new amount and reinserted, and the loop stops there,
                        // so further identical items keep their amounts.
                        if (~(g & 32767) == ~kr.itemId && kr.amount == i5) {
                            kr.unlink((byte) 39);
                            kr.amount = e;
                            GroundItems.insert(ChatState.currentPlane, (byte) -108, i2, i4, kr);
                            break;
                        }
                    }
                    // ~a <= -1 tests a >= 0 and ~size < ~a tests a < size; only in-scene tiles are
                    // refreshed.
                    if (~i3 <= -1 && ~i1 <= -1 && SceneBounds.sizeX > i3 && ~SceneSizeY.size < ~i1) {
                        TileRefresher.refresh(false, ChatState.currentPlane, i1, i3);
                    }
                }
            }
        } else if (ModelOverride.packet == s) {
            // The type is the signed byte shifted right by 2; knownType guards the layer lookup,
            // and unknown types still consume their body below, so the following fields stay
            // aligned.
            int m = v.readByte() >> 2;
            boolean knownType = m >= 0 && m < ObjectLayers.layerForType.length;
            int i1 = knownType ? ObjectLayers.layerForType[m] : 0;
            int flags = v.readUnsignedByte();
            int posbits = v.readUnsignedByteAlt();
            // Masking with 0x71 then shifting by 4 keeps bits 4..6, giving an x offset of 0..7.
            int i2 = ZoneBase.x + ((posbits & 0x71) >> 4);
            int i3 = (posbits & 7) + ZoneBaseY.y;
            int i4 = v.readIntValue();
            // The layer was already taken for type 11, but the definition's model types are
            // searched for type 10.
            if (m == 11) {
                m = 10;
            }
            ObjectDefinition morph = VarbitUpdater.cachedGroup.getEntry((byte) 101, i4);
            int i5 = 0;
            // i5 is the model count for the matching type, i6 the colour count and i7 the texture
            // count; each stays 0 when the definition lacks that array, and they size the arrays
            // read below.
            if (morph.modelTypes != null) {
                int i6 = -1;
                for (int i7 = 0; morph.modelTypes.length > i7; ++i7) {
                    if (morph.modelTypes[i7] == m) {
                        i6 = i7;
                        break;
                    }
                }
                if (i6 != -1 && i6 < morph.models.length) {
                    i5 = morph.models[i6].length;
                }
            }
            int i6 = 0;
            if (morph.colors != null) {
                i6 = morph.colors.length;
            }
            int i7 = 0;
            if (morph.textures != null) {
                i7 = morph.textures.length;
            }
            // Flag bit 0 clear means an override follows, where bits 1, 2 and 3 each add one array
            // of unsigned shorts sized by the model, colour and texture counts; bit 0 set passes a
            // null model instead.
            if (~(flags & 1) != -2) {
                int[] shift = null;
                if (~(2 & flags) == -3) {
                    shift = new int[i5];
                    for (int i8 = 0; ~i5 < ~i8; ++i8) {
                        shift[i8] = v.readUnsignedShort();
                    }
                }
                short[] origin = null;
                if (~(flags & 4) == -5) {
                    origin = new short[i6];
                    for (int i8 = 0; ~i8 > ~i6; ++i8) {
                        origin[i8] = (short) v.readUnsignedShort();
                    }
                }
                short[] transforms = null;
                if ((8 & flags) == 8) {
                    transforms = new short[i7];
                    for (int i8 = 0; ~i7 < ~i8; ++i8) {
                        transforms[i8] = (short) v.readUnsignedShort();
                    }
                }
                if (knownType) {
                    // Each override takes a fresh id from TimerState.nextId, which is incremented
                    // here.
                    ToneCurveFilter.handleClick(ChatState.currentPlane, -14347, new CachedModel(TimerState.nextId++, shift, origin, transforms), i3, i1, i2);
                }
            } else if (knownType) {
                ToneCurveFilter.handleClick(ChatState.currentPlane, -14347, null, i3, i1, i2);
            }
        } else if (ObjectSpawn.packet == s) {
            int g = v.readUnsignedShort();
            // 65535 becomes -1 here and in the other branches that read an id this way.
            if (g == 65535) {
                g = -1;
            }
            int m = v.readByte();
            // The position byte is read signed, but & 7 after the shift keeps only bits 4..6, so
            // the sign does not reach the offset.
            int i1 = ZoneBase.x - -(7 & m >> 4);
            int i2 = (m & 7) + ZoneBaseY.y;
            m = v.readUnsignedByte();
            // Type and rotation byte: type in bits 2..7, rotation in bits 0..1; e.g. 0x2A gives
            // type 10, rotation 2.
            int i3 = m >> 2;
            int i4 = m & 3;
            if (i3 >= 0 && i3 < ObjectLayers.layerForType.length) {
                int i5 = ObjectLayers.layerForType[i3];
                ObjectSpawner.spawn(ChatState.currentPlane, i2, i3, g, i1, i4, -4, i5);
            }
        } else if (ObjectVariant.packet == s) {
            int g = v.readUnsignedShort();
            int b = v.readUnsignedByte();
            ObjectDefinition def2 = VarbitUpdater.cachedGroup.getEntry((byte) 101, g);
            def2.setVariant(b, 86);
        } else if (i == 0) {
            if (s == AreaEffect.packet) {
                int t = v.readUnsignedByte();
                int i1 = ZoneBase.x - -(7 & t >> 4);
                int i2 = ZoneBaseY.y + (t & 7);
                int g = v.readUnsignedShort();
                if (g == 65535) {
                    g = -1;
                }
                int i3 = v.readUnsignedByte();
                // The high nibble sets the proximity range used below; the low three bits are
                // passed on.
                int i4 = 15 & i3 >> 4;
                int i5 = i3 & 7;
                int i6 = v.readUnsignedByte();
                int i7 = v.readUnsignedByte();
                int i8 = v.readUnsignedShort();
                if (0 <= i1 && -1 >= ~i2 && ~i1 > ~SceneBounds.sizeX && ~SceneSizeY.size < ~i2) {
                    // -~i4 equals i4 + 1; the effect is queued only when the player's first queued
                    // scene position lies within i4 + 1 tiles of the source on both axes, e.g. i4
                    // = 2 at x 10 accepts x 7 through 13.
                    int i9 = -~i4;
                    if (-i9 + i1 <= EventUtil.myPlayer.scenePositionXQueue[0] && i9 + i1 >= EventUtil.myPlayer.scenePositionXQueue[0]) {
                        if (~EventUtil.myPlayer.scenePositionYQueue[0] <= ~(i2 + -i9) && ~(i2 + i9) <= ~EventUtil.myPlayer.scenePositionYQueue[0]) {
                            // Packs i4 + (x << 16) + (y << 8) + (plane << 24); e.g. plane 1, x 10,
                            // y 20, i4 3 gives 17437699.
                            ValueDecoder.queueEntry(i7, i6, (byte) 35, g, i5, i8, i4 + ((i2 << 8) + (ChatState.currentPlane << 24)) - -(i1 << 16));
                        }
                    }
                }
            } else if (s == ObjectAdd.packet) {
                int t = v.readUnsignedByte();
                int i1 = ZoneBase.x - -(t >> 4 & 7);
                int i2 = (t & 7) + ZoneBaseY.y;
                t = v.readUnsignedByte();
                int i3 = t >> 2;
                int i4 = t & 3;
                int g = v.readInt();
                // t >> 2 of an unsigned byte is 0..63, so only the upper bound is checked; the
                // tile bounds test is bypassed when Texture3D.adjustMemoryUsage returns true for
                // the current scene mode.
                if (i3 < ObjectLayers.layerForType.length && (Texture3D.adjustMemoryUsage(SceneMode.current, -25900) || ~i1 <= -1 && -1 >= ~i2 && SceneBounds.sizeX > i1 && ~SceneSizeY.size < ~i2)) {
                    int i5 = ObjectLayers.layerForType[i3];
                    ObjectUpdater.update(i4, g, i5, i1, ChatState.currentPlane, i3, i2, false);
                }
            } else if (ProjectileLaunch.packet == s) {
                int t = v.readUnsignedByte();
                // These coordinates are in half-tile units: twice the zone base plus bits 4..7 of
                // the byte for x and bits 0..3 for y, so they range over twice the scene size.
                int i1 = ZoneBase.x * 2 + ((t & 0xfe) >> 4);
                int i2 = (15 & t) + 2 * ZoneBaseY.y;
                t = v.readUnsignedByte();
                // Bit 0 sets z; bit 1 says the upper six bits carry an index i3, which is -1
                // otherwise.
                boolean z = -1 != ~(1 & t);
                boolean bool7 = (2 & t) != 0;
                int i3 = !bool7 ? -1 : t >> 2;
                int i4 = v.readOffsetByte() + i1;
                int i5 = i2 + v.readOffsetByte();
                int i6 = v.readSignedByte();
                int i7 = v.readSignedByte();
                int i8 = v.readUnsignedShort();
                int i9 = v.readUnsignedByte();
                int i10;
                // Without an index the byte is scaled by 4; with one it is reread as a signed
                // byte, e.g. 200 becomes -56.
                if (!bool7) {
                    i10 = 4 * i9;
                } else {
                    i10 = (byte) i9;
                }
                int i11 = 4 * v.readUnsignedByte();
                int i12 = v.readUnsignedShort();
                int i13 = v.readUnsignedShort();
                int i14 = v.readUnsignedByte();
                int i15 = v.readUnsignedShort();
                if (i14 == 255) {
                    i14 = -1;
                }
                // Both ends must lie inside the doubled scene bounds and the id must not be 65535,
                // which is what ~i8 != -65536 tests.
                if (0 <= i1 && -1 >= ~i2 && ~i1 > ~(SceneBounds.sizeX * 2) && SceneSizeY.size * 2 > i2 && i4 >= 0 && i5 >= 0 && 2 * SceneBounds.sizeX > i4 && i5 < 2 * SceneSizeY.size && ~i8 != -65536) {
                    int i16 = 256 * i4;
                    int i17 = i15 << 2;
                    int i18 = i2 * 256;
                    int i19 = i5 * 256;
                    int i20 = i10 << 2;
                    int i21 = i11 << 2;
                    int i22 = 256 * i1;
                    // A nonzero i6 with an index selects the source: positive values name NPC i6 -
                    // 1, negative ones player -i6 - 1 (e.g. -5 is player 4), using the local
                    // player when the index matches its own; the source's transform and colour
                    // offsets for index i3 are subtracted from the start height i20.
                    if (~i6 != -1 && i3 != -1) {
                        Mob mobile = null;
                        if (-1 >= ~i6) {
                            RenderQuality npc = (RenderQuality) NpcTable.npcs.get(3512, i6 - 1);
                            if (npc != null) {
                                mobile = npc.owner;
                            }
                        } else {
                            int i23 = -1 + -i6;
                            if (i23 != PlayerIndex.localIndex) {
                                mobile = PlayerTable.players[i23];
                            } else {
                                mobile = EventUtil.myPlayer;
                            }
                        }
                        if (mobile != null) {
                            ObjectDefinition3 def5 = mobile.getAnimationSet((byte) -123);
                            if (def5.transformSets != null && i3 < def5.transformSets.length && def5.transformSets[i3] != null) {
                                i20 -= def5.transformSets[i3][1];
                            }
                            if (def5.colorOffsets != null && i3 < def5.colorOffsets.length && def5.colorOffsets[i3] != null) {
                                i20 -= def5.colorOffsets[i3][1];
                            }
                        }
                    }
                    // Start and end times are stored as absolute cycles by adding the current
                    // ClientTime.cycle.
                    Projectile2 lt = new Projectile2(i8, ChatState.currentPlane, ChatState.currentPlane, i22, i18, i20, ClientTime.cycle + i12, ClientTime.cycle + i13, i14, i17, i6, i7, i21, z, i3);
                    // The target height is the terrain sampled at the end point minus i21, and
                    // aiming uses the absolute start cycle.
                    lt.aimAt(TerrainNoiseBlender.sampleTile(ChatState.currentPlane, -29754, i19, i16) - i21, false, i12 + ClientTime.cycle, i19, i16);
                    ClientConstants.stateHolder.addLast((byte) -54, new ObjectNode(lt));
                }
            } else if (SceneSync.itemDropPacket == s) {
                int profileId = v.readInt();
                int t = v.readByte();
                int i1 = ZoneBaseY.y + (t & 7);
                int i2 = i1 - -MapOffsetY.offset;
                int i3 = ZoneBase.x - -((t & 126) >> 4);
                int i4 = ModelLoader5.delayTicks + i3;
                int g = v.readIntValue();
                int i5 = v.readUnsignedShort();
                // Drops whose leading int equals the local player index are skipped; others are
                // inserted when in scene or when adjustMemoryUsage allows, but the tile is
                // refreshed only when in scene.
                if (profileId != PlayerIndex.localIndex) {
                    boolean bool5 = -1 >= ~i3 && -1 >= ~i1 && ~i3 > ~SceneBounds.sizeX && i1 < SceneSizeY.size;
                    if (bool5 || Texture3D.adjustMemoryUsage(SceneMode.current, -25900)) {
                        GroundItems.insert(ChatState.currentPlane, (byte) -108, i2, i4, new GroundItem(g, i5));
                    }
                    if (bool5) {
                        TileRefresher.refresh(false, ChatState.currentPlane, i1, i3);
                    }
                }
            } else if (ZoneSound.subPacket == s) {
                int m = v.readUnsignedByte();
                // 0x76 keeps bits 1, 2, 4, 5 and 6; after the shift only bits 4..6 remain, giving
                // 0..7.
                int i1 = ZoneBase.x + ((m & 0x76) >> 4);
                int i2 = (m & 7) + ZoneBaseY.y;
                int g = v.readUnsignedShort();
                if (g == 65535) {
                    g = -1;
                }
                int i3 = v.readUnsignedByte();
                int i4 = 15 & i3 >> 4;
                int i5 = i3 & 7;
                int i6 = v.readUnsignedByte();
                int i7 = v.readUnsignedByte();
                int i8 = v.readUnsignedShort();
                if (-1 >= ~i1 && -1 >= ~i2 && ~i1 > ~SceneBounds.sizeX && i2 < SceneSizeY.size) {
                    int i9 = 1 + i4;
                    if (-i9 + i1 <= EventUtil.myPlayer.scenePositionXQueue[0] && i9 + i1 >= EventUtil.myPlayer.scenePositionXQueue[0]) {
                        if (~EventUtil.myPlayer.scenePositionYQueue[0] <= ~(i2 + -i9) && EventUtil.myPlayer.scenePositionYQueue[0] <= i9 + i2) {
                            // Uses the same proximity test and position packing as the area effect
                            // branch; i - 620649727 is -620649727, since i is 0 here.
                            AreaSoundPlayer.play(i5, i6, i4 + (i2 << 8) + ((ChatState.currentPlane << 24) + i1 * 65536), i - 620649727, false, i8, i7, g);
                        }
                    }
                }
            } else if (s == ItemRemove.packet) {
                int g = v.readUnsignedShort();
                int m = v.readUnsignedByte();
                int i1 = ZoneBaseY.y + (m & 7);
                int i2 = MapOffsetY.offset + i1;
                int i3 = (m >> 4 & 7) + ZoneBase.x;
                int i4 = i3 - -ModelLoader5.delayTicks;
                GroundTile kt = (GroundTile) StreamLoader.buffer.get(i ^ 0xdb8, ChatState.currentPlane << 28 | i2 << 14 | i4);
                if (kt != null) {
                    // The first item with the 15-bit id is removed, and the tile itself is
                    // unlinked once its item list is empty.
                    for (GroundItem kr = (GroundItem) kt.items.getFirst(i ^ 0xff00); kr != null; kr = (GroundItem) kt.items.next(16776960 + i)) {
                        if (kr.itemId == (32767 & g)) {
                            kr.unlink((byte) 111);
                            break;
                        }
                    }
                    if (kt.items.isEmpty(i)) {
                        kt.unlink((byte) 127);
                    }
                    if (-1 >= ~i3 && -1 >= ~i1 && i3 < SceneBounds.sizeX && i1 < SceneSizeY.size) {
                        TileRefresher.refresh(false, ChatState.currentPlane, i1, i3);
                    }
                }
            } else if (TileText.packet == s) {
                // The first byte is read only to step past it; the second carries the position.
                int t = v.readUnsignedByte();
                t = v.readUnsignedByte();
                int i1 = ZoneBase.x - -((t & 0x74) >> 4);
                int i2 = ZoneBaseY.y + (7 & t);
                int i3 = v.readUnsignedShort();
                int i4 = v.readUnsignedByte();
                int i5 = v.readUnsignedShortAlt();
                String str = v.readString();
                TextUtil.enqueueMessage(-22840, ChatState.currentPlane, i3, str, i5, i4, i1, i2);
            } else if (Mob.projectilePacket == s) {
                int t = v.readUnsignedByte();
                // Bit 7 sets z, bits 3..5 give the x offset and bits 0..2 the y offset; unlike the
                // launch branch, these are whole tiles.
                boolean z = -1 != ~(t & 128);
                int i1 = ZoneBase.x + (7 & t >> 3);
                int i2 = (t & 7) + ZoneBaseY.y;
                int i3 = i1 + v.readOffsetByte();
                int i4 = i2 + v.readOffsetByte();
                int i5 = v.readSignedByte();
                int g = v.readUnsignedShort();
                int i6 = 4 * v.readUnsignedByte();
                int i7 = 4 * v.readUnsignedByte();
                int i8 = v.readUnsignedShort();
                int i9 = v.readUnsignedShort();
                t = v.readUnsignedByte();
                int i10 = v.readUnsignedShort();
                if (t == 255) {
                    t = -1;
                }
                if (-1 >= ~i1 && -1 >= ~i2 && i1 < SceneBounds.sizeX && i2 < SceneSizeY.size && i3 >= 0 && i4 >= 0 && SceneBounds.sizeX > i3 && i4 < SceneSizeY.size && ~g != -65536) {
                    // Tile centres are 512 units per tile plus 256, e.g. tile 3 maps to 1792; the
                    // heights i6 and i7 end up scaled by 16.
                    int i11 = 256 + 512 * i4;
                    int k = i10 << 2;
                    int l = i6 << 2;
                    int i12 = 256 + i1 * 512;
                    int i14 = i7 << 2;
                    int i15 = 256 + i3 * 512;
                    // This projectile gets source 0 and index -1, so no animation-set height
                    // adjustment applies.
                    Projectile2 lt = new Projectile2(g, ChatState.currentPlane, ChatState.currentPlane, i12, i2 * 512 + 256, l, i8 + ClientTime.cycle, ClientTime.cycle + i9, t, k, 0, i5, i14, z, -1);
                    lt.aimAt(-i14 + TerrainNoiseBlender.sampleTile(ChatState.currentPlane, -29754, i11, i15), false, ClientTime.cycle + i8, i11, i15);
                    ClientConstants.stateHolder.addLast((byte) -54, new ObjectNode(lt));
                }
            } else if (ObjectRemove.packet == s) {
                int t = v.readUnsignedByteAlt2();
                int i1 = ZoneBase.x + (t >> 4 & 7);
                int i2 = ZoneBaseY.y + (t & 7);
                t = v.readUnsignedByte();
                int i3 = t >> 2;
                int i4 = t & 3;
                if (i3 < ObjectLayers.layerForType.length && (Texture3D.adjustMemoryUsage(SceneMode.current, -25900) || 0 <= i1 && 0 <= i2 && SceneBounds.sizeX > i1 && i2 < SceneSizeY.size)) {
                    int i5 = ObjectLayers.layerForType[i3];
                    // Removal runs the add path with id -1.
                    ObjectUpdater.update(i4, -1, i5, i1, ChatState.currentPlane, i3, i2, false);
                }
            } else if (NpcTable.itemAddPacket == s) {
                int t = v.readUnsignedByteAlt2();
                int i1 = ZoneBaseY.y - -(t & 7);
                int i2 = i1 + MapOffsetY.offset;
                int i3 = ZoneBase.x + (t >> 4 & 7);
                int i4 = i3 + ModelLoader5.delayTicks;
                int g = v.readInt();
                int i5 = v.readUnsignedShort();
                boolean bool10 = 0 <= i3 && 0 <= i1 && ~i3 > ~SceneBounds.sizeX && i1 < SceneSizeY.size;
                // As with a drop, items are inserted out of scene when adjustMemoryUsage allows,
                // but the tile is refreshed only in scene.
                if (bool10 || Texture3D.adjustMemoryUsage(SceneMode.current, -25900)) {
                    GroundItems.insert(ChatState.currentPlane, (byte) -108, i2, i4, new GroundItem(g, i5));
                    if (bool10) {
                        TileRefresher.refresh(false, ChatState.currentPlane, i1, i3);
                    }
                }
            } else if (s == SpotEffect.packet) {
                int t = v.readUnsignedByte();
                int i1 = (7 & t >> 4) + ZoneBase.x;
                int i2 = (7 & t) + ZoneBaseY.y;
                int g = v.readUnsignedShort();
                if (g == 65535) {
                    g = -1;
                }
                t = v.readUnsignedByte();
                int i3 = v.readUnsignedShort();
                int i4 = v.readUnsignedByte();
                if (~i1 <= -1 && -1 >= ~i2 && i1 < SceneBounds.sizeX && ~SceneSizeY.size < ~i2) {
                    // Id -1 removes the effect stored under key y | x << 16 after cleaning up its
                    // context; any other id creates one at the tile centre under that key.
                    if (g == -1) {
                        SceneHolder2 dk = (SceneHolder2) ActiveQueues.entries.get(3512, i2 | i1 << 16);
                        if (dk != null) {
                            dk.context.cleanup(-128);
                            dk.unlink((byte) 123);
                        }
                    } else {
                        int i5 = 256 + i1 * 512;
                        int i6 = 256 + i2 * 512;
                        int i7 = ChatState.currentPlane;
                        // Below plane 3, a raised tile moves the effect's second plane up by one.
                        if (i7 < 3 && TileFlags.isRaised(i2, i1, 112)) {
                            ++i7;
                        }
                        // The height is the terrain sample at the tile centre minus the byte read
                        // into t.
                        SceneObjectEntity lw = new SceneObjectEntity(g, i3, ChatState.currentPlane, i7, i5, TerrainNoiseBlender.sampleTile(ChatState.currentPlane, -29754, i6, i5) - t, i6, i1, i1, i2, i2, i4, false);
                        ActiveQueues.entries.put(i2 | i1 << 16, new SceneHolder2(lw), i ^ 0xffffff82);
                    }
                }
            } else {
                // An unrecognised packet type is reported with a "T3 - " prefix, and
                // SceneSprite.logout is then called.
                ErrorReporter.report(null, "T3 - " + s, i ^ 0xffffff8b);
                SceneSprite.logout(11582, false);
            }
        }
    }
}
