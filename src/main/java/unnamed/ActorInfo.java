/*
 * Turns a mob to face its target and returns its rotation update, and exposes stored actor fields
 * through getters that count their calls in static counters. applyFacing first resolves faceEntity
 * to a player or a looked-up entry's owner and sets a direction from the offset between them. It
 * then applies a player's queued direction or an npc's face tile once the mob has stopped or is
 * stuck. updateRotation runs last, so it sees any direction set here.
 */
package unnamed;

public class ActorInfo {

    static int lastMode = 0;
    static boolean visible = false;
    static int actionCount;
    static int spareCount;
    static int hitCount;
    static int moveCount;
    static int resetCount;
    static int infoCount;
    static int labelCount;
    static int sequenceCount;
    protected int currentX;
    protected int stance;
    protected int hitpoints;
    protected int level;
    protected String label;

    static final int applyFacing(int check, Mob mob) {
        if (check != -32769) {
            applyFacing(123, null);
        }

        ++moveCount;
        // With rotationSpeed 0 it returns 0 at once and leaves the facing state untouched.
        if (mob.rotationSpeed == 0) {
            return 0;
        } else {
            if (mob.faceEntity != -1) {
                Mob target = null;
                // Ids from 32768 on are players, lower ones are looked up as npcs
                if (~mob.faceEntity <= -32769) {
                    if (~mob.faceEntity <= -32769) {
                        // Player ids start at 32768, so id 32770 reads slot 2.
                        target = PlayerTable.players[mob.faceEntity - 32768];
                    }
                } else {
                    RenderQuality node = (RenderQuality) Flags.entries.get(3512, mob.faceEntity);
                    if (node != null) {
                        target = node.owner;
                    }
                }

                if (target != null) {
                    int deltaX = mob.worldX - target.worldX;
                    int deltaY = -target.worldZ + mob.worldZ;
                    // When both deltas are zero, the direction is left as it is.
                    if (~deltaX != -1 || deltaY != 0) {
                        // atan2 gives radians in [-π, π] and 2607.59… is 16384 / 2π, so a full
                        // turn spans 16384 units and the 16383 mask wraps negatives. For example,
                        // deltaX 1 with deltaY 0 gives 4096, and deltaX -1 gives 12288.
                        mob.setDirection((byte) -64, 16383 & (int) (2607.5945876176133D * Math.atan2(deltaX, deltaY)));
                    }
                }
            }

            Player player;
            if (mob instanceof Player) {
                player = (Player) mob;
                // The queued direction waits until the path is empty or the player is stuck, then
                // is applied once and cleared.
                if (player.pendingDirection != -1 && (player.pathLength == 0 || player.stuckCount > 0)) {
                    player.setDirection((byte) -107, player.pendingDirection);
                    player.pendingDirection = -1;
                }
            } else if (mob instanceof ActorEntry) {
                ActorEntry npc = (ActorEntry) mob;
                if (~npc.faceTileX != 0 && (npc.pathLength == 0 || npc.stuckCount > 0)) {
                    // The face tile, less twice ModelLoader5.delayTicks (Y less twice
                    // MapOffsetY.offset), is scaled by 256 before subtracting. For example,
                    // faceTileX 10 with delayTicks 2 gives 1536.
                    int deltaX = -((-ModelLoader5.delayTicks + npc.faceTileX - ModelLoader5.delayTicks) * 256) + npc.worldX;
                    int deltaY = npc.worldZ - 256 * (-MapOffsetY.offset + (-MapOffsetY.offset + npc.faceTileY));
                    if (deltaX != 0 || ~deltaY != -1) {
                        npc.setDirection((byte) 69, (int) (Math.atan2(deltaX, deltaY) * 2607.5945876176133D) & 16383);
                    }

                    npc.faceTileX = -1;
                }
            }

            return mob.updateRotation(125);
        }
    }

    static final void clearTarget(int check) {
        if (CircleDrawer.instance != null) {
            CircleDrawer.instance.close(-7751);
            NewsLoader.cachedLoader = null;
            CircleDrawer.instance = null;
        }

        if (check != -6194) {
            lastMode = 113;
        }

        ++actionCount;
    }

    final int getHitpoints(int check) {
        if (check != -1) {
            visible = false;
        }

        ++infoCount;
        return this.hitpoints;
    }

    final String getLabel(int check) {
        ++labelCount;
        int ratio = 76 / ((8 - check) / 62);
        return this.label;
    }

    final int getCurrentX(int check) {
        ++sequenceCount;
        if (check < 42) {
            // Any check below 42 also runs clearTarget(73), which closes CircleDrawer.instance if
            // present and sets lastMode to 113.
            clearTarget(73);
        }

        return this.currentX;
    }

    final int getLevel(int check) {
        ++hitCount;
        int ratio = -119 % ((check - 82) / 42);
        return this.level;
    }

    final int getStance(byte check) {
        // A check of -32 or above returns the constant 67 without counting; only lower values read
        // stance.
        if (check >= -32) {
            return 67;
        } else {
            ++resetCount;
            return this.stance;
        }
    }

}
