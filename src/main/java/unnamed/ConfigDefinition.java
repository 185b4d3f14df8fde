/*
 * Holds one decoded definition made of optional offset, colour, face, alpha and scale tables plus
 * scalar flags. decodeProperties fills it from an opcode stream, and finishLoad then replaces the
 * -1 placeholders left in resizeMode and shadowIndex. ResourceCache5.loadDefinition runs these
 * steps in order: construct, decode, finish, apply defaults, cache. The class also carries static
 * helpers: setGameState applies the side effects of moving the client between numbered states, and
 * acquireFromPool hands out TimedEntry nodes from two lists. Static counters record how often
 * several of these paths run.
 */
package unnamed;

public class ConfigDefinition {
    static int allocCount;
    static SpellCaster[] cachedSprites;
    static int ticks;
    static int loadCount;
    static int finishCount;
    static int opacityLevel;
    static int endCount;
    static int stateChanges;
    static int unusedCounter;
    protected int[] scaleX;
    protected boolean hasTranslucency;
    protected int[] scaleY;
    protected int animationIndex = -1;
    protected int shadowIndex;
    protected boolean ignoreClipping;
    protected int[][] faceData;
    protected int[] faceAlpha;
    protected boolean[] allowedMask;
    protected int overlayType;
    protected int[] xOffsets;
    protected int brightness;
    protected int blendStrength;
    protected int definitionId;
    protected int[] vertexColors;
    protected int renderPriority;
    protected boolean isSolid;
    protected int[] yOffsets;
    protected int shadowStrength;
    protected int resizeMode;

    /**
     * Does nothing when newState equals Config.currentState. currentState is assigned only as the
     * final step, so every test below that reads Config.currentState sees the state being left.
     * The ~a comparisons are plain equality tests, because ~a == ~b exactly when a == b; for
     * example ~newState == -6 means newState is 5.
     */
    static final void setGameState(int newState, byte flag) {
        ++stateChanges;
        if(~Config.currentState != ~newState) {
            if(newState == 14 || newState == 15) {
                Interpolator.reset(29);
            }

            // Entering any state except 14 releases the loading cache and drops the reference to
            // it; state 14 keeps it.
            if(~newState != -15 && LoadingCache.cache != null) {
                LoadingCache.cache.release(-2);
                LoadingCache.cache = null;
            }

            // The login and lobby screens receive a flag that is true when the renderer's stored
            // value differs from SettingDefaults.unsetValue.
            if(newState == 3) {
                boolean gStateCur = NodeCache2.renderer.loginValue == SettingDefaults.unsetValue;
                LoginScreen.open(-1, !gStateCur);
            }

            if(newState == 7) {
                boolean gStateCur = NodeCache2.renderer.lobbyValue == SettingDefaults.unsetValue;
                LobbyScreen.open(!gStateCur, true);
            }

            // States 5 and 13 notify the change. Otherwise state 6 resets the interpolator, and so
            // does state 9 when the state being left is not 10; && binds tighter than ||, so the
            // not-10 test applies only to state 9.
            if(~newState == -6 || ~newState == -14) {
                StateNotifier.notifyChange((byte)-91);
            } else if(~newState == -7 || ~newState == -10 && Config.currentState != 10) {
                Interpolator.reset(29);
            }

            // The archives are first marked 2 for the state being left and then marked 1 for the
            // new one. When both states pass isValidCode, the second block runs last, so 1 is the
            // value that remains.
            if(Connection.isValidCode(Config.currentState, 128)) {
                SceneManager.sceneHost.discardUnpacked = 2;
                ServerState.sceneHost.discardUnpacked = 2;
                FontArchive.archive.discardUnpacked = 2;
                StatusPanel.instance.discardUnpacked = 2;
                ConfigArchive.archive.discardUnpacked = 2;
                MapLocation.instance.discardUnpacked = 2;
                SceneArchive.archive.discardUnpacked = 2;
            }

            if(Connection.isValidCode(newState, 128)) {
                ChatFlags.state = 0;
                WidgetKindLabel.kind = 1;
                Renderer2.pass = 1;
                AnimFrame.frame = 0;
                NpcProcessor.count = 0;
                MapLocation.resetState(true, 1295);
                SceneManager.sceneHost.discardUnpacked = 1;
                ServerState.sceneHost.discardUnpacked = 1;
                FontArchive.archive.discardUnpacked = 1;
                StatusPanel.instance.discardUnpacked = 1;
                ConfigArchive.archive.discardUnpacked = 1;
                MapLocation.instance.discardUnpacked = 1;
                SceneArchive.archive.discardUnpacked = 1;
            }

            if(newState == 12 || newState == 3) {
                Counters.reset((byte)-42);
            }

            if(flag < 96) {
                opacityLevel = 65;
            }

            // Both flags apply the same test (state 2, or either format check) to the new state
            // and to the old one. The branch below runs only when exactly one of them holds.
            // Leaving the group resets client state and enables the entity renderer; entering the
            // group disables it.
            boolean newMatches = newState == 2 || Cp1252Codec.isSupportedFormat(newState, -5) || ModelRenderer.checkCode((byte)-61, newState);
            boolean currentMatches = ~Config.currentState == -3 || Cp1252Codec.isSupportedFormat(Config.currentState, -5) || ModelRenderer.checkCode((byte)-61, Config.currentState);
            if(!currentMatches != !newMatches) {
                if(!newMatches) {
                    ClientState.resetState(2, -1);
                    EntityRenderer.instance.setEnabled(true, 0);
                } else {
                    RenderHelper.lastFlag = FrameIndex.current;
                    // A volume option value other than zero (~v != -1 means v != 0) applies the
                    // globals with that value; a value of zero resets the client state instead.
                    if(~RenderPasses.state.volumeOption.getValue(false) != -1) {
                        TextTable.applyGlobals(2, FrameIndex.current, 0, false, RenderPasses.state.volumeOption.getValue(false), SlotTables.table, false);
                        ParticleEmitter2.resetStatic(17285);
                    } else {
                        ClientState.resetState(2, -1);
                    }

                    EntityRenderer.instance.setEnabled(false, 0);
                }
            }

            if(Connection.isValidCode(newState, 128) || ~newState == -15 || ~newState == -16) {
                ClientSettings.reset();
            }

            Config.currentState = newState;
        }
    }

    /**
     * Returns a node from FrameHeader4.pool when that lookup yields one, after unlinking it from
     * both of its links. Otherwise it walks ScriptBase.randomSource. It returns null when that
     * list yields no node, or when the node's time is later than the adjusted current time. Else
     * it unlinks the node and continues until it reaches a node whose key has the top (sign) bit
     * set. With startSlot 1, startSlot ^ 0xc is 13, the same argument the pool lookup uses.
     */
    static final TimedEntry acquireFromPool(int startSlot) {
        if(startSlot != 1) {
            cachedSprites = null;
        }

        ++allocCount;
        TimedEntry particle = (TimedEntry)FrameHeader4.pool.prevNode(13);
        if(particle != null) {
            particle.unlinkSecondary((byte)73);
            particle.unlink((byte) (startSlot ^ 0xffffffb0));
            return particle;
        } else {
            TimedEntry candidate;
            do {
                candidate = (TimedEntry)ScriptBase.randomSource.prevNode(startSlot ^ 0xc);
                if(candidate == null) {
                    return null;
                }

                if(candidate.getTime(13) > RenderHelper.currentTimeAdjusted(false)) {
                    return null;
                }

                candidate.unlinkSecondary((byte)114);
                // Nodes are unlinked before the key test, so each node passed over for a clear top
                // bit is removed from the list and is not returned.
                candidate.unlink((byte) -106);
            } while(~(candidate.key & -9223372036854775808L) == -1L);

            return candidate;
        }
    }

    static final void flushCaches(int i) {
        ++ticks;
        render.Cache.clearAll();
        if(i != 0) {
            opacityLevel = 16;
        }

    }

    public static void clearPool(int i) {
        if(i != 0) {
            cachedSprites = null;
        }

        cachedSprites = null;
    }

    /**
     * The -1 values mark unset properties. finishLoad later replaces resizeMode and shadowIndex if
     * they are still -1; renderPriority and shadowStrength keep -1 unless opcodes 7 or 6 set them.
     */
    public ConfigDefinition() {
        this.hasTranslucency = false;
        this.overlayType = 2;
        this.shadowIndex = -1;
        this.brightness = 99;
        this.blendStrength = 5;
        this.ignoreClipping = false;
        this.isSolid = false;
        this.renderPriority = -1;
        this.shadowStrength = -1;
        this.resizeMode = -1;
    }

    /**
     * Must run after decodeProperties, because it only fills resizeMode and shadowIndex when
     * decoding left them at -1. Each becomes 2 if opcode 3 built allowedMask, and 0 otherwise.
     * ResourceCache5 passes 2, which skips the call at the end.
     */
    final void finishLoad(int i) {
        if(this.resizeMode == -1) {
            if(this.allowedMask != null) {
                this.resizeMode = 2;
            } else {
                this.resizeMode = 0;
            }
        }

        if(this.shadowIndex == -1) {
            if(this.allowedMask == null) {
                this.shadowIndex = 0;
            } else {
                this.shadowIndex = 2;
            }
        }

        if(i != 2) {
            this.finishLoad(-82);
        }

        ++finishCount;
    }

    // Reads opcodes until a terminating zero
    final void decodeProperties(ByteBuffer bb, int i) {
        while(true) {
            int opcode = bb.readUnsignedByte();
            if(opcode == 0) {
                if(i == -14) {
                    ++endCount;
                }
                break;
            }

            this.decodeProperty(opcode, (byte)-95, bb);
        }

    }

    /**
     * Dispatches on the opcode through nested tests in which ~p == -n means p == n - 1. The
     * branches cover opcodes 1, 2, 3, 5 to 15 and 18 to 20. Opcode 16 and any other value read no
     * bytes and change nothing.
     */
    private final void decodeProperty(int property, byte i, ByteBuffer s) {
        // With i = -95, (-14 + 95) / 62 is 81 / 62 = 1, so this divides -8 by 1. An i that made
        // the inner quotient zero would throw ArithmeticException.
        int dummy = -8 / ((-14 - i) / 62);
        ++loadCount;
        // Opcode 1 gives both tables the same count. Each yOffsets entry is built in two passes:
        // the value read first is added to a later value shifted left 16 (- - is +). A later value
        // of 2 and a first value of 5 give 131077. Each xOffsets entry uses a single read.
        if(~property == -2) {
            int count = s.readShort();
            this.xOffsets = new int[count];

            int index;
            for(index = 0; index < count; ++index) {
                this.xOffsets[index] = s.readShort();
            }

            this.yOffsets = new int[count];

            for(index = 0; index < count; ++index) {
                this.yOffsets[index] = s.readShort();
            }

            for(index = 0; count > index; ++index) {
                this.yOffsets[index] = (s.readShort() << 16) - -this.yOffsets[index];
            }
        } else if(~property != -3) {
            // Opcode 3: allowedMask always has 256 slots, so every unsigned-byte index (0 to 255)
            // is in range. A repeated index just sets the same slot again.
            if(property == 3) {
                this.allowedMask = new boolean[256];
                int count = s.readUnsignedByte();

                for(int index = 0; count > index; ++index) {
                    this.allowedMask[s.readUnsignedByte()] = true;
                }
            } else if(~property == -6) {
                this.blendStrength = s.readUnsignedByte();
            } else if(~property != -7) {
                if(property == 7) {
                    this.renderPriority = s.readShort();
                } else if(~property == -9) {
                    this.brightness = s.readUnsignedByte();
                } else if(property != 9) {
                    if(~property != -11) {
                        if(property != 11) {
                            // Opcode 12 uses the same two-pass assembly as yOffsets, but its count
                            // is an unsigned byte, so there are at most 255 colours.
                            if(~property == -13) {
                                int count = s.readUnsignedByte();
                                this.vertexColors = new int[count];

                                int index;
                                for(index = 0; count > index; ++index) {
                                    this.vertexColors[index] = s.readShort();
                                }

                                for(index = 0; count > index; ++index) {
                                    this.vertexColors[index] = (s.readShort() << 16) + this.vertexColors[index];
                                }
                            } else if(property == 13) {
                                int count = s.readShort();
                                this.faceData = new int[count][];

                                for(int group = 0; group < count; ++group) {
                                    int size = s.readUnsignedByte();
                                    if(size > 0) {
                                        this.faceData[group] = new int[size];
                                        this.faceData[group][0] = s.readByte();

                                        for(int entry = 1; size > entry; ++entry) {
                                            this.faceData[group][entry] = s.readShort();
                                        }
                                    }
                                }
                            } else if(~property == -15) {
                                this.hasTranslucency = true;
                            } else if(~property != -16) {
                                if(property != 16) {
                                    if(property != 18) {
                                        // Opcode 19 sizes faceAlpha from faceData, so opcode 13
                                        // must appear earlier in the stream or faceData.length
                                        // throws NullPointerException. Unset alphas are 255. Java
                                        // evaluates the array index before the assigned value, so
                                        // the first byte picks the group and the second byte is
                                        // its alpha.
                                        if(~property == -20) {
                                            if(this.faceAlpha == null) {
                                                this.faceAlpha = new int[this.faceData.length];

                                                for(int index = 0; ~this.faceData.length < ~index; ++index) {
                                                    this.faceAlpha[index] = 255;
                                                }
                                            }

                                            this.faceAlpha[s.readUnsignedByte()] = s.readUnsignedByte();
                                        } else if(~property == -21) {
                                            if(this.scaleX == null || this.scaleY == null) {
                                                this.scaleX = new int[this.faceData.length];
                                                this.scaleY = new int[this.faceData.length];

                                                for(int index = 0; ~this.faceData.length < ~index; ++index) {
                                                    this.scaleX[index] = 256;
                                                    this.scaleY[index] = 256;
                                                }
                                            }

                                            int slot = s.readUnsignedByte();
                                            this.scaleX[slot] = s.readShort();
                                            this.scaleY[slot] = s.readShort();
                                        }
                                    } else {
                                        this.ignoreClipping = true;
                                    }
                                }
                            } else {
                                this.isSolid = true;
                            }
                        } else {
                            this.overlayType = s.readUnsignedByte();
                        }
                    } else {
                        this.resizeMode = s.readUnsignedByte();
                    }
                } else {
                    this.shadowIndex = s.readUnsignedByte();
                }
            } else {
                this.shadowStrength = s.readShort();
            }
        } else {
            this.animationIndex = s.readShort();
        }

    }
}
