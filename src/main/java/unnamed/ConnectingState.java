/*
 * Keeps a render pass's state code in step with the display context. validate() forces the code to
 * 0 or 1 from the context's mode and lock, getSupportLevel() grades support from 1 to 3 from the
 * same checks, and isAuthenticated() is true only in the game mode with an unlocked context. Two
 * static helpers sit alongside: one draws entity levels with per-level height offsets, and the
 * other chooses between a plane check and a full scene update. Each static int other than
 * resetValue counts calls to one method.
 */
package unnamed;

public class ConnectingState extends RenderPass {

    static int resetValue;
    static int updateCount;
    static int stateCount;
    static int nextCount;
    static int refreshCount;
    static int initialCount;
    static int activeCount;
    static int setStateCount;

    // Renders every level up to the given one, offset by its height difference; zs records which levels accepted.
    static final boolean updateEntities(TextUtil z, int i, int i1, int i2, boolean[] zs) {

        // Stays false when the draw mode is inactive, when every level is null, or when zs rejects
        // every non-null level, so callers can tell whether anything was drawn.
        boolean updated = false;
        if (EntityArray.mode != DrawModes.inactive) {
            int a3 = EntityArray.entries[i].sampleHeight(i2, -114, i1);
            for (int level = 0; level <= i; ++level) {
                Rasterizer2 flags2 = EntityArray.entries[level];
                if (flags2 != null) {
                    // Example: a base height of 300 at entry i and 240 at this level gives an
                    // offset of 60.
                    int offset = a3 - flags2.sampleHeight(i2, -109, i1);
                    if (zs != null) {
                        zs[level] = flags2.clipTile((LightData) z, i1, offset, i2, 0, false);
                        if (!zs[level]) {
                            continue;
                        }
                    }
                    flags2.CA((LightData) z, i1, offset, i2, 0, false);
                    updated = true;
                }
            }
        }
        return updated;
    }

    static final void checkLoginState(int i) {
        ++refreshCount;
        // ~x != -1 tests x != 0 and ~a == ~b tests a == b, so the plane check runs when the build
        // area flag is set or the requested mode already matches the current one; otherwise the
        // scene is rebuilt at the player's region.
        if (~RenderPasses.state.buildArea.getValue(false) != -1 || ~RequestedMode.value == ~CurrentMode.value) {
            PlaneTracker.checkPlane(i ^ 0x2e92, CacheUtil.streamBuffer);
            // A resync follows only when the loaded mode differs from the current one.
            if (LoadedMode.value != CurrentMode.value) {
                SceneSync.resync(-1);
            }
            if (i != -17132) {
                updateEntities(null, 12, -7, 99, null);
            }
        } else {
            SceneUpdater.updateScene(false, Player.regionX, 12, MapRegion.regionY, (byte) -36);
        }
    }

    ConnectingState(int i, RankCompare oe) {
        super(i, oe);
    }

    ConnectingState(RankCompare oe) {
        super(oe);
    }

    final int getStateCode(boolean bool) {
        ++stateCount;
        if (bool) {
            resetValue = -119;
        }
        return stateValue;
    }

    @Override
    final void validate(byte bool) {
        if (bool >= -35) {
            getStateCode(true);
        }
        // A non-standard display mode forces 1, a locked context forces 0, so after validate the
        // code is always 0 or 1.
        if (context.getCurrentMode(3) != NoiseFrameLoader.game) {
            stateValue = 1;
        } else if (context.isLocked(-91)) {
            stateValue = 0;
        }
        ++updateCount;
        // ~stateValue == -1 and == -2 test for codes 0 and 1; any other code falls back to
        // getDefaultValue(0), which returns 1.
        if (~stateValue == -1 || ~stateValue == -2) {
            return;
        }
        stateValue = getDefaultValue(0);
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        ++activeCount;
        // With b == 54 the argument is 54 ^ 0x35 = 3, the same one passed in validate().
        if (context.getCurrentMode(b ^ 0x35) == NoiseFrameLoader.game) {
            if (context.isLocked(-72)) {
                return 3;
            }
            // In the game mode with an unlocked context, the level is 1 when i is 0 or the link
            // state reads 1, and 2 otherwise; every other mode gives 3.
            if (i == 0 || context.linkState.getValue(false) == 1) {
                return 1;
            }
            return 2;
        }
        if (b != 54) {
            getDefaultValue(-103);
        }
        return 3;
    }

    @Override
    final void setValue(boolean bool, int i) {
        ++setStateCount;
        stateValue = i;
        if (bool) {
            isAuthenticated((byte) 103);
        }

    }

    @Override
    final int getDefaultValue(int i) {
        ++nextCount;
        // Returns 1 for an argument of 0 and 34 for any other.
        if (i != 0) {
            return 34;
        }
        return 1;
    }

    final boolean isAuthenticated(byte b) {
        ++initialCount;
        if (b < 63) {
            resetValue = 20;
        }
        // Uses the same mode and lock checks as validate() and getSupportLevel().
        if (context.getCurrentMode(3) == NoiseFrameLoader.game) {
            if (!context.isLocked(-71)) {
                return true;
            }
            return false;
        }
        return false;
    }

}
