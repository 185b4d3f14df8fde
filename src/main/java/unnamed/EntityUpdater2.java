/*
 * Adds an actor's menu options with sort weights and cursors, picks the movement or idle animation
 * an actor plays from its facing, turn and speed mode, merges new action animation arrays by blend
 * strength, resolves a cached node into a built shape, loads two native libraries, and decodes a
 * zero-terminated attribute stream into instance fields. The static methods work on the actors and
 * shared statics they reach, while instances only hold decoded attributes. Most methods bump a
 * static counter on entry.
 */
package unnamed;

public class EntityUpdater2 {
    static RegistryEntry ENTRY;
    static int menuActionCount;

    /**
     * Adds menu entries for one actor. When exam is true no entry is added at all. Nothing is
     * added once ChatFlags.mode reaches 400.
     */
    static final void addPlayerOptions(boolean exam, ActorEntry entry) {
        menuCount++;
        // Same as ChatFlags.mode < 400.
        if (~ChatFlags.mode > -401) {
            ModelDef model = entry.definition;
            String name = entry.displayName;
            // A definition with transforms is replaced by its transform; a null result adds no
            // options, otherwise the menu text takes the transformed model's name.
            if (model.transforms != null) {
                model = model.transform(65535, ShaderCompiler.cache);
                if (model == null) {
                    return;
                }
                name = model.name;
            }
            if (model.interactable) {
                // A nonzero combat level appends a colour tag comparing the local player's level
                // with the entry's, then the label and level in brackets, so level 42 ends the
                // text with " (" + label + "42)".
                if (entry.combatLevel != 0) {
                    String prefix = ActiveMode.value != ModeConstants.defaultMode ? LocalizedStrings.levelLabel.get(CircleRenderer.clipCount) : LocalizedStrings.altLevelLabel.get(CircleRenderer.clipCount);
                    name = name + MapRenderer2.getColorTag(EventUtil.myPlayer.combatLevel, entry.combatLevel) + " (" + prefix + entry.combatLevel + ")";
                }
                if (NodeList3.targeting && !exam) {
                    ParamDefinition def = PlayerSyncUpdater.flagCount != -1 ? ParamLoader.params.get(PlayerSyncUpdater.flagCount, -120) : null;
                    // ~a != ~b is the same test as a != b, so the target option needs bit 2 of
                    // SpriteQueue.flags and either no param definition or a getParam result other
                    // than def.value.
                    if ((2 & SpriteQueue.flags) != 0 && (def == null || ~model.getParam(86, PlayerSyncUpdater.flagCount, def.value) != ~def.value)) {
                        ItemCache.targetEntryCount++;
                        IntValue.addOption(false, -1, entry.index, 0, 0, TileMap.targetVerb, 23, true, RangeSettings.targetCursor, TargetLabel.text + " -> <col=ffff00>" + name,
                                entry.index, (byte) -18, false);
                    }
                }
                if (!exam) {
                    String[] optionNames = model.options;
                    if (OptionFilter.enabled) {
                        optionNames = EntityArray.filter(0, optionNames);
                    }
                    boolean flag = model.isLowPriority();
                    if (optionNames != null) {
                        // Runs from the last slot down to 0, so options are added in reverse slot
                        // order.
                        for (int slot = optionNames.length - 1; ~slot <= -1; slot--) {
                            // With combatOptionMode 0 the combat labels are added here like any
                            // option; otherwise they are skipped here, added by the second loop
                            // when the mode is 1, and dropped for any other mode.
                            if (optionNames[slot] != null && (~model.combatOptionMode == -1 || !optionNames[slot].equalsIgnoreCase(LocalizedStrings.combatOption.get(CircleRenderer.clipCount))
                                    && !optionNames[slot].equalsIgnoreCase(LocalizedStrings.altCombatOption.get(CircleRenderer.clipCount)))) {
                                // Slots 0 to 5 weigh 49, 59, 47, 57, 3 and 1011; later slots keep
                                // 0 and get no low priority bonus, so a low priority slot 1 weighs
                                // 2059.
                                int weight = 0;
                                int actionDepth = EventDispatcher.defaultCursor;
                                if (~slot == -1) {
                                    weight = 49;
                                }
                                if (slot == 1) {
                                    weight = 59;
                                }
                                if (~slot == -3) {
                                    weight = 47;
                                }
                                if (~slot == -4) {
                                    weight = 57;
                                }
                                if (~slot == -5) {
                                    weight = 3;
                                }
                                if (slot == 5) {
                                    weight = 1011;
                                }
                                if (weight != 0 && flag) {
                                    weight += 2000;
                                }
                                if (slot == model.cursorOption) {
                                    actionDepth = model.optionCursor;
                                }
                                if (model.secondCursorOption == slot) {
                                    actionDepth = model.secondOptionCursor;
                                }
                                // Only the main combat label gets combatCursor; the alternate
                                // combat label keeps the slot cursor chosen above.
                                IntValue.addOption(false, -1, entry.index, 0, 0, optionNames[slot], weight, true,
                                        optionNames[slot].equalsIgnoreCase(LocalizedStrings.combatOption.get(CircleRenderer.clipCount)) ? model.combatCursor : actionDepth, "<col=ffff00>" + name,
                                        entry.index, (byte) -18, false);
                                Sentinel.sentinelCount++;
                            }
                        }
                        // ~x == -2 means combatOptionMode is 1.
                        if (~model.combatOptionMode == -2) {
                            for (int slot = 0; optionNames.length > slot; slot++) {
                                if (optionNames[slot] != null && (optionNames[slot].equalsIgnoreCase(LocalizedStrings.combatOption.get(CircleRenderer.clipCount))
                                        || optionNames[slot].equalsIgnoreCase(LocalizedStrings.altCombatOption.get(CircleRenderer.clipCount)))) {
                                    int weight = 0;
                                    // lowerWhenStronger overrides alwaysLower; with it, entry
                                    // level 50 against player level 40 gives ~50 = -51 < ~40 =
                                    // -41, so weight 2000, while a weaker or equal entry gets 0.
                                    if (AttackOptions.lowerWhenStronger) {
                                        if (~entry.combatLevel < ~EventUtil.myPlayer.combatLevel) {
                                            weight = 2000;
                                        }
                                    } else if (AttackOptions.alwaysLower) {
                                        weight = 2000;
                                    }
                                    // Same slot table as the first loop; the largest sum, 1011 +
                                    // 2000 = 3011, fits in a short, and slots past 5 stay 0 with
                                    // no bonus.
                                    short s = 0;
                                    int actionDepth = EventDispatcher.defaultCursor;
                                    if (~slot == -1) {
                                        s = 49;
                                    }
                                    if (slot == 1) {
                                        s = 59;
                                    }
                                    if (slot == 2) {
                                        s = 47;
                                    }
                                    if (slot == 3) {
                                        s = 57;
                                    }
                                    if (~slot == -5) {
                                        s = 3;
                                    }
                                    if (slot == 5) {
                                        s = 1011;
                                    }
                                    if (~model.cursorOption == ~slot) {
                                        actionDepth = model.optionCursor;
                                    }
                                    if (~s != -1) {
                                        s += weight;
                                    }
                                    if (model.secondCursorOption == slot) {
                                        actionDepth = model.secondOptionCursor;
                                    }
                                    Mob.combatEntryCount++;
                                    IntValue.addOption(false, -1, entry.index, 0, 0, optionNames[slot], s, true,
                                            !optionNames[slot].equalsIgnoreCase(LocalizedStrings.combatOption.get(CircleRenderer.clipCount)) ? actionDepth : model.combatCursor, "<col=ffff00>" + name,
                                            entry.index, (byte) -18, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the PathNode for id in PlaneTracker.cache, marks it active, and builds from its
     * owner's stream with ctx; returns null when the node or the stream is missing.
     */
    static final ShapeRenderer resolveModel(byte seed, int id, RenderContext ctx) {
        menuActionCount++;
        // Throws ArithmeticException when (68 - seed) / 40 is zero, which holds for seeds 29 to
        // 107; seed -20 gives 88 / 40 = 2 and passes.
        int spare = 96 % ((68 - seed) / 40);
        PathNode node = (PathNode) PlaneTracker.cache.get(3512, id);
        if (node != null) {
            ButtonState state = node.owner.getTheoraStream((byte) -117);
            node.active = true;
            if (state != null) {
                return state.build(ctx, -10171);
            }
        }
        return null;
    }
    static int animationCount;

    /**
     * Picks the animation for actor.movementAnimator. Mode -1 plays idle or idle-turn animations;
     * otherwise mode 2 uses the run set and mode 0 the slow set when their forward animation
     * exists, and anything else the walk set. The sign of turn selects left or right turns.
     */
    static final void updateMovementAnimation(int mode, int turn, int index, int flag, Mob actor) {
        animationCount++;
        ObjectDefinition3 def = actor.getAnimationSet((byte) -127);
        if (flag != -1) {
            models = null;
        }
        BaseLoader animator = actor.movementAnimator;
        // Difference between target and current direction, 14-bit angle
        int facing = 0x3fff & -actor.direction.value + actor.targetDirection;
        // facing wraps into 0..16383, e.g. direction 16000 and target 100 give 484. With mode -1,
        // idle plays when facing is 0 and movementDelay is at most 25; otherwise an idle turn is
        // tried first.
        if (mode == -1) {
            if (~facing == -1 && ~actor.movementDelay >= -26) {
                // The current animation is kept when idlePlaying is set and def.hasModel accepts
                // the animator's id; otherwise a random pick from def starts and idlePlaying
                // records whether the animator is active.
                if (!actor.idlePlaying || !def.hasModel(animator.getId((byte) -58), (byte) -127)) {
                    animator.resetAndPlay(true, def.pickRandomModel(false));
                    actor.idlePlaying = animator.isActive(-127);
                }
            } else if (~turn > -1 && def.idleTurnLeft != -1) {
                animator.resetAndPlay(true, def.idleTurnLeft);
                actor.idlePlaying = false;
            } else if (~turn < -1 && ~def.idleTurnRight != 0) {
                animator.resetAndPlay(true, def.idleTurnRight);
                actor.idlePlaying = false;
            } else if (!actor.idlePlaying || !def.hasModel(animator.getId((byte) -48), (byte) -128)) {
                animator.resetAndPlay(true, def.pickRandomModel(false));
                actor.idlePlaying = actor.movementAnimator.isActive(flag - 123);
            }
        } else if (actor.faceEntity != -1 && (facing >= 10240 || facing <= 2048)) {
            int relative = 0x3fff & -actor.direction.value + TripleAverageMixer.lookupTable[index];
            if (~mode == -3 && ~def.runForward != 0) {
                // relative above 2048 up to 6144 is left, above 6144 and below 10240 backward,
                // from 10240 below 14336 right, and the rest forward; a missing side animation
                // falls back to forward.
                if (relative > 2048 && relative <= 6144 && ~def.runLeft != 0) {
                    animator.resetAndPlay(true, def.runLeft);
                } else if (relative >= 10240 && relative < 14336 && def.runRight != -1) {
                    animator.resetAndPlay(true, def.runRight);
                } else if (relative > 6144 && ~relative > -10241 && def.runBackward != -1) {
                    animator.resetAndPlay(true, def.runBackward);
                } else {
                    animator.resetAndPlay(true, def.runForward);
                }
            } else if (~mode == -1 && def.slowForward != -1) {
                if (relative > 2048 && ~relative >= -6145 && ~def.slowLeft != 0) {
                    animator.resetAndPlay(true, def.slowLeft);
                } else if (relative >= 10240 && relative < 14336 && def.slowRight != -1) {
                    animator.resetAndPlay(true, def.slowRight);
                } else if (relative > 6144 && relative < 10240 && ~def.slowBackward != 0) {
                    animator.resetAndPlay(true, def.slowBackward);
                } else {
                    animator.resetAndPlay(true, def.slowForward);
                }
            } else if (~relative < -2049 && ~relative >= -6145 && def.walkLeft != -1) {
                animator.resetAndPlay(true, def.walkLeft);
            } else if (relative >= 10240 && relative < 14336 && def.walkRight != -1) {
                animator.resetAndPlay(true, def.walkRight);
            } else if (~relative < -6145 && relative < 10240 && def.walkBackward != -1) {
                animator.resetAndPlay(true, def.walkBackward);
            } else {
                animator.resetAndPlay(true, def.walkForward);
            }
            actor.idlePlaying = false;
        } else if (~facing == -1 && ~actor.movementDelay >= -26) {
            if (mode == 2 && def.runForward != -1) {
                animator.resetAndPlay(true, def.runForward);
            } else if (mode == 0 && ~def.slowForward != 0) {
                animator.resetAndPlay(true, def.slowForward);
            } else {
                animator.resetAndPlay(true, def.walkForward);
            }
            actor.idlePlaying = false;
        } else {
            // Turning or delayed: the sign of turn picks a turn animation of the speed set, and
            // turn 0 or a missing turn animation plays forward.
            if (~mode == -3 && def.runForward != -1) {
                if (turn < 0 && ~def.runTurnLeft != 0) {
                    animator.resetAndPlay(true, def.runTurnLeft);
                } else if (~turn < -1 && ~def.runTurnRight != 0) {
                    animator.resetAndPlay(true, def.runTurnRight);
                } else {
                    animator.resetAndPlay(true, def.runForward);
                }
            } else if (~mode == -1 && def.slowForward != -1) {
                if (~turn > -1 && def.slowTurnLeft != -1) {
                    animator.resetAndPlay(true, def.slowTurnLeft);
                } else if (turn > 0 && def.slowTurnRight != -1) {
                    animator.resetAndPlay(true, def.slowTurnRight);
                } else {
                    animator.resetAndPlay(true, def.slowForward);
                }
            } else if (~turn > -1 && ~def.walkTurnLeft != 0) {
                animator.resetAndPlay(true, def.walkTurnLeft);
            } else if (turn > 0 && def.walkTurnRight != -1) {
                animator.resetAndPlay(true, def.walkTurnRight);
            } else {
                animator.resetAndPlay(true, def.walkForward);
            }
            actor.idlePlaying = false;
        }
    }


    static TileRenderer4[] models;
    static int readEndCount;
    static SizeClass config = new SizeClass(43, -2);
    static int attributeCount;

    /**
     * Filled by readAttributes; depth starts at 2 and primaryId at -1 until opcodes 4 and 1 set
     * them.
     */
    protected int depth = 2;
    protected boolean enabled;
    protected int offset;
    protected int primaryId = -1;
    protected int size;
    protected boolean disabled;
    protected int scale;
    static int menuCount;

    /**
     * With i of -9757 only cache, models and config are cleared; any other value also calls
     * addPlayerOptions before config is cleared.
     */
    public static void resetState(int i) {
        cache = null;
        models = null;
        if (i != -9757) {
            addPlayerOptions(false, null);
        }
        config = null;
    }
    static CanvasFont cache;
    static int animIdsCount;

    /**
     * Merges animIds into actor.actionAnimations, starting actor.animator with sequence whenever
     * the array is taken and, if reset is true, copying currentCycle into animationCycle.
     */
    static final void setActorAnimations(int[] animIds, int sequence, boolean reset, Mob actor, int flags) {
        animIdsCount++;
        if (actor.actionAnimations != null) {
            // When the arrays match over the current array's length and the animator is active,
            // overlayType 1 restarts with sequence and 2 clears loops.
            int allSame = 1;
            for (int idx = 0; actor.actionAnimations.length > idx; idx++) {
                if (animIds[idx] != actor.actionAnimations[idx]) {
                    allSame = 0;
                    break;
                }
            }
            BaseLoader animator = actor.animator;
            if (allSame != 0 && animator.isActive(-128)) {
                int kind = actor.animator.getSequence((byte) -24).overlayType;
                if (kind == 1) {
                    animator.restart((byte) 63, sequence);
                }
                if (~kind == -3) {
                    animator.clearLoops(true);
                }
            }
        }
        int allSame = 1;
        if (flags >= -56) {
            cache = null;
        }
        for (int idx = 0; idx < animIds.length; idx++) {
            if (~animIds[idx] != 0) {
                allSame = 0;
            }
            // A slot takes animIds when there is no current array, its entry is -1, or the new
            // entry is not -1 with blend strength at least the current one. After the first take
            // actionAnimations is animIds itself, so every later index passes and start runs
            // again.
            if (actor.actionAnimations == null || actor.actionAnimations[idx] == -1
                    || ~animIds[idx] != 0 && ~SceneManager.currentScene.loadDefinition(animIds[idx], (byte) -125).blendStrength <= ~SceneManager.currentScene.loadDefinition(actor.actionAnimations[idx], (byte) -100).blendStrength) {
                actor.actionAnimations = animIds;
                actor.animator.start(sequence, 119);
                if (reset) {
                    actor.animationCycle = actor.currentCycle;
                }
            }
        }
        // allSame stays 1 only when every entry of animIds is -1; such an array is always taken
        // and started, even if no slot passed above.
        if (allSame != 0) {
            actor.actionAnimations = animIds;
            actor.animator.start(sequence, 114);
            if (reset) {
                actor.animationCycle = actor.currentCycle;
            }
        }
    }

    /**
     * hw3d is tried only after jaclib loads, and the result is true only when both load.
     */
    static final boolean checkNativeLibraries(int seed) {
        // Throws ArithmeticException when (-59 - seed) / 51 is zero, i.e. seeds -109 to -9; seed 0
        // gives -59 / 51 = -1 and passes.
        int spare = -7 / ((-59 - seed) / 51);
        libCheckCount++;
        if (!GlConstants.loadLibrary(1, "jaclib")) {
            return false;
        }
        return GlConstants.loadLibrary(1, "hw3d");
    }
    static int libCheckCount;

    public EntityUpdater2() {
        offset = 64;
        enabled = false;
        disabled = false;
        scale = 1;
        size = 64;
    }


    /**
     * Opcode 1 reads primaryId, 2 size and offset, 3 a discarded string, 4 and 5 depth and scale
     * as unsigned bytes, 6 and 7 set disabled and enabled. Other opcodes read nothing, so any
     * bytes they carry would be read as opcodes.
     */
    private final void readAttribute(ByteBuffer buf, int slot, byte marker, int attribute) {
        attributeCount++;
        if (attribute != 1) {
            if (~attribute != -3) {
                if (~attribute == -4) {
                    buf.readString();
                } else if (~attribute == -5) {
                    depth = buf.readUnsignedByte();
                } else if (attribute == 5) {
                    scale = buf.readUnsignedByte();
                } else if (~attribute == -7) {
                    disabled = true;
                } else if (attribute == 7) {
                    enabled = true;
                }
            } else {
                // Both shorts are stored plus one, so stored 63 and 127 give size 64 and offset
                // 128.
                size = buf.readUnsignedShort() + 1;
                this.offset = buf.readUnsignedShort() - -1;
            }
        } else {
            primaryId = buf.readUnsignedShort();
            if (primaryId == 65535) {
                primaryId = -1;
            }
        }
        // readAttributes always passes -2, so this call never runs on that path.
        if (marker != -2) {
            readAttributes(102, (byte) 75, null);
        }
    }

    final void readAttributes(int slot, byte flag, ByteBuffer buf) {
        // Any flag other than 97 clears disabled first, so opcode 6 in the stream still sets it.
        if (flag != 97) {
            disabled = false;
        }
        // Attribute opcodes follow until a zero terminator
        while (true) {
            // Bytes 4, 3, 6, 0 set depth to 3, set disabled, then stop at the zero.
            int attr = buf.readUnsignedByte();
            if (attr == 0) {
                readEndCount++;
                return;
            }
            readAttribute(buf, slot, (byte) -2, attr);
        }
    }
}
