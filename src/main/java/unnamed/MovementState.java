/*
 * Holds a two-valued render-pass state (0 or 1, default 1) together with static scene helpers.
 * updateMovers walks the queued projectiles each tick, aims in-flight ones at an entry or player
 * chosen by the sign of their phase, and releases expired ones. ensureTileObjects fills in missing
 * tile objects from a level down to 0. Static counters record calls. validate with a byte above
 * -35 nulls connection and the shared slots array, and getSupportLevel with a byte other than 54
 * nulls slots.
 */
package unnamed;

public class MovementState extends RenderPass {
    static int processCount;
    static int releaseCount;
    static StateSlot[] slots = new StateSlot[8];
    static int sweepCount;
    static int decideCount;
    static int queryCount;
    static int setCount;
    static Connection connection;
    static int readCount;

    public static void resetStatics(int i) {
        if (i != 0)
            connection = null;
        connection = null;
        slots = null;
    }

    static final void applyViewState(int sweep, byte b, int renderY, int renderX, int lastValue) {
        // b must keep (23 - b) / 49 nonzero, that is b below -25 or above 71; otherwise the modulo
        // throws ArithmeticException before any static is written.
        int factor = 78 % ((23 - b) / 49);
        ItemTable.renderY = renderY;
        ErrorReporter.renderX = renderX;
        Sweep.sweepIndex = sweep;
        sweepCount++;
        WorldLoader2.lastValue = lastValue;
    }

    // Advances every queued projectile, re-aiming it at its target while it is in flight
    // and releasing it once its frames have run out.
    static final void updateMovers(int threshold) {
        processCount++;
        // Only thresholds of -7 or lower do any work; any other threshold only counts the call.
        if (threshold <= -7) {
            for (ObjectNode node = (ObjectNode) ClientConstants.stateHolder.getFirst(65280); node != null; node = (ObjectNode) ClientConstants.stateHolder.next(16776960)) {
                Projectile2 projectile = node.projectile;
                if (ClientTime.cycle <= projectile.totalFrames) {
                    // Same as cycle >= targetIndex, so a projectile does nothing before its
                    // start tick but still stays queued.
                    if (~ClientTime.cycle <= ~projectile.targetIndex) {
                        projectile.updateTarget(false);
                        // ~phase < -1 means phase > 0. A positive phase names a target at index
                        // phase - 1, looked up in ClickTarget.entries when flagB is 3 (the ~ test)
                        // and in Flags.entries otherwise. Phase 0 aims at nothing.
                        if (~projectile.phase < -1) {
                            if (~BitFlagBase.flagB == -4) {
                                Mob target = ClickTarget.entries[projectile.phase - 1].getMob(-102);
                                // The target is used only inside the map, where 0 <= worldX <
                                // offsetX * 512 and 0 <= worldZ < mapHeight * 512. The aim height
                                // is the sampled ground height minus yawOffset.
                                if (target != null && ~target.worldX <= -1 && target.worldX < ModelBuffer.offsetX * 512 && target.worldZ >= 0 && ~target.worldZ > ~(512 * EntityNode.mapHeight))
                                    projectile.aimAt(TerrainNoiseBlender.sampleTile(projectile.plane, -29754, target.worldZ, target.worldX) + -projectile.yawOffset, false, ClientTime.cycle, target.worldZ, target.worldX);
                            } else {
                                RenderQuality entry = (RenderQuality) Flags.entries.get(3512, -1 + projectile.phase);
                                if (entry != null) {
                                    ActorEntry owner = entry.owner;
                                    if (owner.worldX >= 0 && owner.worldX < ModelBuffer.offsetX * 512 && owner.worldZ >= 0 && ~owner.worldZ > ~(512 * EntityNode.mapHeight))
                                        projectile.aimAt(TerrainNoiseBlender.sampleTile(projectile.plane, -29754, owner.worldZ, owner.worldX) - projectile.yawOffset, false, ClientTime.cycle, owner.worldZ, owner.worldX);
                                }
                            }
                        }
                        Player myPlayer;
                        if (projectile.phase < 0) {
                            // A negative phase names a player: phase -1 gives index 0 and phase -5
                            // gives index 4. The local player's index reads EventUtil.myPlayer
                            // instead of the table.
                            int index = -projectile.phase - 1;
                            if (index == ClientState.currentIndex)
                                myPlayer = EventUtil.myPlayer;
                            else
                                myPlayer = PlayerTable.players[index];
                            if (myPlayer != null && myPlayer.worldX >= 0 && ModelBuffer.offsetX * 512 > myPlayer.worldX && myPlayer.worldZ >= 0 && myPlayer.worldZ < 512 * EntityNode.mapHeight)
                                projectile.aimAt(TerrainNoiseBlender.sampleTile(projectile.plane, -29754, myPlayer.worldZ, myPlayer.worldX) - projectile.yawOffset, false, ClientTime.cycle, myPlayer.worldZ, myPlayer.worldX);
                        }
                        projectile.advance((byte) 56, MidiSynthesizer.flagsCalls);
                        TerrainNoiseBlender.placeTile(projectile, true);
                    }
                } else {
                    // Past totalFrames the node is unlinked from the holder and the projectile is
                    // released, so it is not visited on later ticks.
                    node.unlink((byte) 60);
                    projectile.release(-90);
                }
            }
        }
    }

    // Creates any missing tiles from the given level down to level 0 at (x, y).
    static final void ensureTileObjects(int level, int x, int y) {
        // This is read once before the loop, so a ground tile created by this same call does not
        // count. For example, level 2 with an existing parented ground tile gives newly created
        // planes 2 and 1 an extra kind.
        int hasGround = Display.tiles[0][x][y] != null && Display.tiles[0][x][y].parent != null ? 1 : 0;
        for (int plane = level; plane >= 0; plane--) {
            if (Display.tiles[plane][x][y] == null) {
                TextureBuilder tile = Display.tiles[plane][x][y] = new TextureBuilder(plane);
                if (hasGround != 0)
                    tile.kind++;
            }
        }
    }

    MovementState(int id, RankCompare rank) {
        super(id, rank);
    }

    MovementState(RankCompare rank) {
        super(rank);
    }

    final int nextState(boolean enable) {
        if (enable)
            getSupportLevel(-93, (byte) 21);
        readCount++;
        return stateValue;
    }

    @Override
    final void validate(byte b) {
        // Only 0 and 1 are kept, since ~stateValue != -1 means stateValue != 0. Any other value
        // becomes getDefaultValue(0), which is 1.
        if (stateValue != 1 && ~stateValue != -1) {
            stateValue = getDefaultValue(0);
        }
        releaseCount++;
        if (b > -35)
            resetStatics(-117);
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        queryCount++;
        if (b != 54)
            slots = null;
        return 1;
    }

    @Override
    final void setValue(boolean enable, int value) {
        stateValue = value;
        setCount++;
        if (enable)
            ensureTileObjects(66, -57, -111);

    }

    @Override
    final int getDefaultValue(int i) {
        decideCount++;
        if (i != 0)
            return 102;
        return 1;
    }
}
