/*
 * An abstract type whose subclasses supply readBytes, createSource, setPoint and getIndex, with
 * static helpers attached. buildModel turns a Model's extra face slots into centre points and
 * matrices. updateAnimations steps a Mob's default, graphic, action and effect animators by 1 per
 * call, using the mob's tile-move timing to stop or hold some of them. enqueueRequest expires an
 * entry from IntNodeCache and fills it. config and the counters are static state shared by all
 * callers.
 */
package unnamed;

abstract class SceneBuilder {
    abstract byte[] readBytes(int code, byte flags);

    abstract ModelData4 createSource(byte flags);

    abstract void setPoint(int i, int value);

    abstract int getIndex(byte flags, int bitMask);

    /**
     * Created as (85, 2). updateAnimations with yaw_factor 14 or less, and reset(-72), set it to
     * null.
     */
    static IntPair config = new IntPair(85, 2);

    static int flushCount;
    static int updateCount;
    static boolean enabledFlag = true;
    static boolean disabledFlag = false;
    static int buildCount;
    /** Time of the last mouse click sent (GameLoop's click packet gives the gap in 50 ms units). */
    static long lastTime;

    static final ModelData2 buildModel(int zIndex, Model mesh, int faceCount, int[] drawOrder) {
        buildCount++;
        int[] centerX = null;
        int[] centerY = null;
        int[] centerZ = null;

        float[][] matrices = null;

        // A zIndex of 59 or less returns null before any work, not an empty ModelData2.
        if (zIndex <= 59)
            return null;

        // Without per-face texture ids, the result carries four null arrays.
        if (mesh.vertexTextureId != null) {
            int slotCount = mesh.extraFaceCount;
            int[] lowX = new int[slotCount];
            int[] highX = new int[slotCount];
            int[] lowY = new int[slotCount];
            int[] highY = new int[slotCount];
            int[] lowZ = new int[slotCount];
            int[] highZ = new int[slotCount];

            // Bounds start inverted so the first vertex sets both ends. An unused slot sums to
            // MAX_VALUE + -MAX_VALUE = 0, so its midpoint is 0 with no overflow.
            for(int slot = 0; slot < slotCount; ++slot) {
                lowX[slot] = Integer.MAX_VALUE;
                highX[slot] = -Integer.MAX_VALUE;
                lowY[slot] = Integer.MAX_VALUE;
                highY[slot] = -Integer.MAX_VALUE;
                lowZ[slot] = Integer.MAX_VALUE;
                highZ[slot] = -Integer.MAX_VALUE;
            }

            centerZ = new int[slotCount];
            matrices = new float[slotCount][];

            // Only faces listed in the first faceCount entries of drawOrder count. A texture id of
            // -1 fails ~id != 0 and gives the face no slot; other ids are masked to 0..255 to pick
            // the slot, which must be below extraFaceCount.
            for (int iter = 0; iter < faceCount; iter++) {
                int faceIdx = drawOrder[iter];
                if (~mesh.vertexTextureId[faceIdx] != 0) {
                    int slot = 255 & mesh.vertexTextureId[faceIdx];
                    // v runs 0..2. The face's vertexX entry (v 0), vertexY entry (v 1) and vertexZ
                    // entry (v 2) each index into faceX, faceY and faceZ.
                    for (int v = 0; ~v > -4; v++) {
                        short raw;
                        if (~v != -1) {
                            if (~v == -2) {
                                raw = mesh.vertexY[faceIdx];
                            } else {
                                raw = mesh.vertexZ[faceIdx];
                            }
                        } else {
                            raw = mesh.vertexX[faceIdx];
                        }

                        int bx = mesh.faceX[raw];
                        int by = mesh.faceY[raw];
                        int bz = mesh.faceZ[raw];

                        if (bx < lowX[slot])
                            lowX[slot] = bx;
                        if (bx > highX[slot])
                            highX[slot] = bx;

                        // ~a < ~b is a > b, so this is the same minimum test as for X.
                        if (~lowY[slot] < ~by)
                            lowY[slot] = by;
                        if (by > highY[slot])
                            highY[slot] = by;

                        if (~lowZ[slot] < ~bz)
                            lowZ[slot] = bz;
                        if (bz > highZ[slot])
                            highZ[slot] = bz;
                    }
                }
            }

            centerX = new int[slotCount];
            centerY = new int[slotCount];

            // Slots whose extraFaceType is 0 or negative keep centre 0 and a null matrix.
            for (int slot = 0; slot < slotCount; slot++) {
                byte type = mesh.extraFaceType[slot];
                if (type > 0) {
                    // Centres are integer midpoints: low -10 and high 31 give 21 / 2 = 10.
                    centerX[slot] = (lowX[slot] + highX[slot]) / 2;
                    centerY[slot] = (lowY[slot] + highY[slot]) / 2;
                    centerZ[slot] = (highZ[slot] + lowZ[slot]) / 2;

                    float cosY, sinY, sinP;
                    // Type 1 (~type == -2) sets sinY to 64 / B. A positive A gives sinP = A / 1024
                    // with cosY 1, a negative A gives cosY = -A / 1024 with sinP 1, and A = 0 sets
                    // both to 1. A = 512 therefore gives sinP 0.5.
                    if (~type == -2) {
                        int vertexA = mesh.extraFaceVertexA[slot];
                        int vertexB = mesh.extraFaceVertexB[slot];
                        sinY = 64.0F / (float) vertexB;

                        if (vertexA != 0) {
                            if (vertexA <= 0) {
                                sinP = 1.0F;
                                cosY = (float) (-vertexA) / 1024.0F;
                            } else {
                                cosY = 1.0F;
                                sinP = (float) vertexA / 1024.0F;
                            }
                        } else {
                            sinP = cosY = 1.0F;
                        }
                    } else if (~type == -3) {
                        int vertexA = mesh.extraFaceVertexA[slot];
                        int vertexB = mesh.extraFaceVertexB[slot];
                        int vertexC = mesh.extraFaceVertexC[slot];
                        sinY = 64.0F / (float) vertexB;
                        sinP = 64.0F / (float) vertexC;
                        cosY = 64.0F / (float) vertexA;
                    } else {
                        cosY = (float) mesh.extraFaceVertexA[slot] / 1024.0F;
                        sinY = (float) mesh.extraFaceVertexB[slot] / 1024.0F;
                        sinP = (float) mesh.extraFaceVertexC[slot] / 1024.0F;
                    }

                    // The priority is masked to 0..255 before it goes to
                    // EntityBase2.buildRotationMatrix along with the three values and the colour
                    // fields.
                    matrices[slot] = EntityBase2.buildRotationMatrix(cosY, sinY, sinP, mesh.extraFaceColorA[slot], mesh.extraFaceColorC[slot], 8, ItemSlot.bitwiseAnd(mesh.extraFacePriority[slot], 255), mesh.extraFaceColorB[slot]);
                }
            }
        }

        return new ModelData2(centerX, centerY, centerZ, matrices);
    }

    static final void updateAnimations(Mob gameobj, byte yaw_factor) {
        updateCount++;
        BaseLoader defAnimator = gameobj.defaultAnimator;
        // The default animator steps once per call and restarts from 0 when it ends. Before that,
        // it switches to a random model if restartDefaultAnimation is set, and that flag is kept
        // only while the new play is active.
        if (defAnimator.isActive(-128) && defAnimator.advance(-110, 1)) {
            if (defAnimator.isEnded(-76)) {
                if (gameobj.restartDefaultAnimation) {
                    defAnimator.resetAndPlay(true, gameobj.getAnimationSet((byte) -125).pickRandomModel(false));
                    gameobj.restartDefaultAnimation = defAnimator.isActive(-125);
                }
                defAnimator.restartAt(0);
            }
        }

        if (yaw_factor <= 14) {
            config = null;
        }

        int gfxIdx = 0;
        for (; gfxIdx < gameobj.currentGraphics.length; gfxIdx++) {
            // A graphicId of -1 marks an empty graphic slot; ending or stopping a graphic writes
            // -1 back.
            if (~gameobj.currentGraphics[gfxIdx].graphicId != 0) {
                BaseLoader gfxAnimator = gameobj.currentGraphics[gfxIdx].animator;
                if (gfxAnimator.hasRemaining((byte) -77)) {
                    LocationDef2 gfxDef = ModelSlot.cache.getSprite(-121, gameobj.currentGraphics[gfxIdx].graphicId);
                    ConfigDefinition gfxDef2 = gfxAnimator.getSequence((byte) -24);

                    if (gfxDef.followsMovement) {
                        // This applies to graphics that follow movement while tileMoveCount is
                        // above 0 and ClientTime.cycle is at least toFirstTileTicketDelay and past
                        // toSecondTileTicketDelay. In that window, shadowIndex 3 stops the graphic
                        // and frees the slot, and shadowIndex 1 skips stepping it for this call.
                        if (gfxDef2.shadowIndex == 3) {
                            if (gameobj.tileMoveCount > 0 && ~ClientTime.cycle <= ~gameobj.toFirstTileTicketDelay && gameobj.toSecondTileTicketDelay < ClientTime.cycle) {
                                gfxAnimator.resetAndPlay(true, -1);
                                gameobj.currentGraphics[gfxIdx].graphicId = -1;
                                continue;
                            }
                        } else if (gfxDef2.shadowIndex == 1 && ~gameobj.tileMoveCount < -1 && gameobj.toFirstTileTicketDelay <= ClientTime.cycle && ~ClientTime.cycle < ~gameobj.toSecondTileTicketDelay) {
                            continue;
                        }
                    }
                }

                // Otherwise the graphic steps once and is cleared when its sequence ends.
                if (gfxAnimator.advance(-86, 1) && gfxAnimator.isEnded(-22)) {
                    gfxAnimator.resetAndPlay(true, -1);
                    gameobj.currentGraphics[gfxIdx].graphicId = -1;
                }
            }
        }

        BaseLoader tileAnimator = gameobj.animator;

        // The labelled block lets a shadowIndex case finish the action animator's work for this
        // call without stepping it.
        tileCheck: {
            if (tileAnimator.isActive(-127)) {
                ConfigDefinition tileDef = tileAnimator.getSequence((byte) -24);
                // shadowIndex 3, with tileMoveCount above 0 and the cycle past both delays, drops
                // actionAnimations and stops the animator.
                if (tileDef.shadowIndex == 3) {
                    if (~gameobj.tileMoveCount < -1 && gameobj.toFirstTileTicketDelay <= ClientTime.cycle && ClientTime.cycle > gameobj.toSecondTileTicketDelay) {
                        gameobj.actionAnimations = null;
                        tileAnimator.resetAndPlay(true, -1);
                        break tileCheck;
                    }
                } else if (~tileDef.shadowIndex == -2) {
                    if (~gameobj.tileMoveCount < -1 && ClientTime.cycle >= gameobj.toFirstTileTicketDelay && gameobj.toSecondTileTicketDelay < ClientTime.cycle) {
                        tileAnimator.setMode(1, -10);
                        break tileCheck;
                    }
                    tileAnimator.setMode(0, -82);
                }

                // An ended action animation clears actionAnimations and stops.
                if (tileAnimator.advance(-98, 1) && tileAnimator.isEnded(-67)) {
                    gameobj.actionAnimations = null;
                    tileAnimator.resetAndPlay(true, -1);
                }
            }
        }

        int effectIdx = 0;
        for (; ~gameobj.animators.length < ~effectIdx; effectIdx++) {
            Scene effect = gameobj.animators[effectIdx];
            if (effect != null) {
                // A positive sceneId is a wait counted down by one per call; 3 means the effect
                // starts stepping on the fourth call. After that the effect steps and is removed
                // from the array when it ends.
                if (~effect.sceneId < -1) {
                    effect.sceneId--;
                } else if (effect.advance(-116, 1) && effect.isEnded(-71)) {
                    gameobj.animators[effectIdx] = null;
                }
            }
        }
    }

    static final void enqueueRequest(int offset, int state, byte zero) {
        flushCount++;
        // Fetches the entry for (3, 15, 0) from IntNodeCache and expires it. state and offset are
        // written only when zero is below -64.
        TimedEntry oldItem = IntNodeCache.getOrCreateCache(3, 15, 0L);
        oldItem.expire(0);
        if (zero < -64) {
            oldItem.state = state;
            oldItem.offset = offset;
        }
    }

    public static void reset(byte b) {
        if (b == -72) {
            config = null;
        }
    }

    public SceneBuilder() {
    }
}
