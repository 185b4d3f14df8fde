/*
 * Applies one player's movement record from a bit stream to PlayerTable.players. A leading bit
 * marks the player for a further update pass by appending its id to PlayerIndexBuffer.values. Two
 * bits then choose between staying or removal, a one-tile step, a two-tile step, or a plane change
 * carrying either a short relative offset or a wide wrapped one. A marked player keeps the move as
 * pending, while an unmarked one queues it at once through Player.queueMove. The bits have to be
 * read in exactly this order, because each branch consumes a different number of them.
 */
package unnamed;

public class PlayerSyncUpdater
{
    static ItemTable cachedState = null;
    static int updateCount;
    static int flagCount = -1;

    public static void resetCachedState(int check)
    {
        cachedState = null;

        if (check != 10)
        {
            resetCachedState(-58);
        }
    }

    /**
     * PlayerTable.players[playerId] has to be set: it is fetched before the branches and
     * dereferenced in every one of them.
     */
    static final void readPlayerUpdate(int playerId, BitBuffer stream)
    {
        ++updateCount;
        int flag = stream.readBits(1);
        boolean isUpdateNeeded = ~flag == -2;

        // NativeLibraryHelper.reserved counts the marked ids; the post-increment puts each id in
        // the next free slot.
        if (isUpdateNeeded)
        {
            PlayerIndexBuffer.values[NativeLibraryHelper.reserved++] = playerId;
        }

        int updateType = stream.readBits(2);
        Player player = PlayerTable.players[playerId];

        // Type 0 with the mark keeps the player in place and clears pendingMove; without the mark,
        // the player is removed from the table.
        if (~updateType == -1)
        {
            if (isUpdateNeeded)
            {
                player.pendingMove = false;
            }
            else
            {
                // The local player is never removed; that case aborts with the "s:lr"
                // RuntimeException.
                if (ClientState.currentIndex == playerId)
                {
                    throw new RuntimeException("s:lr");
                }

                // The removed player's position, direction, faceEntity, runFlag and walkFlag are
                // kept in EntityArray before the table slot is cleared. For the packed position,
                // delayTicks 0 and a scene x of 3200 give 3200 >> 6 = 50 in bits 14-27.
                SceneHelper scene = EntityArray.entities[playerId] = new SceneHelper();
                // Packed absolute position: plane in bits 28+, region x in bits 14-27, region y in bits 0-13
                scene.lastX = (player.plane << 28) + (((ModelLoader5.delayTicks + player.scenePositionXQueue[0] >> 6) << 14) - -(MapOffsetY.offset + player.scenePositionYQueue[0] >> 6));

                // A pendingDirection of -1 means none, so the current direction supplies the value instead.
                if (~player.pendingDirection != 0)
                {
                    scene.lastY = player.pendingDirection;
                }
                else
                {
                    scene.lastY = player.direction.nextAngle(16383);
                }

                scene.scrollOffset = player.faceEntity;
                scene.isDragging = player.runFlag;
                scene.wasClicked = player.walkFlag;

                if (player.queuedSteps > 0)
                {
                    NativeLibrary.releasePlayer((byte)49, player);
                }

                PlayerTable.players[playerId] = null;
                // A further bit, when set, passes the same stream to ScrollPass.decodePlayerUpdate
                // for this id.
                boolean isTeleport = stream.readBits(1) != 0;

                if (isTeleport)
                {
                    ScrollPass.decodePlayerUpdate(playerId, stream, 28460);
                }
            }
        }
        else if (updateType == 1)
        {
            // A 3-bit code picks one of the eight neighbouring tiles in row order as (x, y)
            // changes: 0 is (-1, -1), 1 (0, -1), 2 (+1, -1), 3 (-1, 0), 4 (+1, 0), 5 (-1, +1), 6
            // (0, +1) and 7 (+1, +1).
            int direction = stream.readBits(3);
            int x = player.scenePositionXQueue[0];
            int y = player.scenePositionYQueue[0];

            if (direction != 0)
            {
                if (~direction == -2)
                {
                    --y;
                }
                else if (~direction == -3)
                {
                    --y;
                    ++x;
                }
                else if (~direction == -4)
                {
                    --x;
                }
                else if (~direction == -5)
                {
                    ++x;
                }
                else if (~direction == -6)
                {
                    ++y;
                    --x;
                }
                else if (direction != 6)
                {
                    if (~direction == -8)
                    {
                        ++x;
                        ++y;
                    }
                }
                else
                {
                    ++y;
                }
            }
            else
            {
                --y;
                --x;
            }

            // An unmarked player queues the step now, and queueMove takes y before x; a marked
            // player keeps it in pendingX and pendingY instead.
            if (!isUpdateNeeded)
            {
                player.queueMove(y, x, -9380, OpcodeDispatcher.scratchBuffer[playerId]);
            }
            else
            {
                player.pendingY = y;
                player.pendingX = x;
                player.pendingMove = true;
            }
        }
        else if (updateType == 2)
        {
            // A 4-bit code picks one of the 16 tiles on the border of the 5x5 square around the
            // player, in row order from (-2, -2) at 0 to (+2, +2) at 15; for instance 6 is (+2,
            // -1) and 8 is (+2, 0).
            int direction = stream.readBits(4);
            int x = player.scenePositionXQueue[0];
            int y = player.scenePositionYQueue[0];

            if (~direction == -1)
            {
                x -= 2;
                y -= 2;
            }
            else if (~direction == -2)
            {
                x -= 1;
                y -= 2;
            }
            else if (direction == 2)
            {
                y -= 2;
            }
            else if (~direction == -4)
            {
                x += 1;
                y -= 2;
            }
            else if (~direction == -5)
            {
                y -= 2;
                x += 2;
            }
            else if (~direction == -6)
            {
                y -= 1;
                x -= 2;
            }
            else if (direction != 6)
            {
                if (direction == 7)
                {
                    x -= 2;
                }
                else if (~direction != -9)
                {
                    if (~direction == -10)
                    {
                        x -= 2;
                        ++y;
                    }
                    else if (direction != 10)
                    {
                        if (~direction != -12)
                        {
                            if (~direction != -13)
                            {
                                if (direction != 13)
                                {
                                    if (~direction == -15)
                                    {
                                        y += 2;
                                        ++x;
                                    }
                                    else if (direction == 15)
                                    {
                                        x += 2;
                                        y += 2;
                                    }
                                }
                                else
                                {
                                    y += 2;
                                }
                            }
                            else
                            {
                                y += 2;
                                --x;
                            }
                        }
                        else
                        {
                            y += 2;
                            x -= 2;
                        }
                    }
                    else
                    {
                        x += 2;
                        ++y;
                    }
                }
                else
                {
                    x += 2;
                }
            }
            else
            {
                x += 2;
                --y;
            }

            if (!isUpdateNeeded)
            {
                player.queueMove(y, x, -9380, OpcodeDispatcher.scratchBuffer[playerId]);
            }
            else
            {
                player.pendingX = x;
                player.pendingY = y;
                player.pendingMove = true;
            }
        }
        else if (stream.readBits(1) == 0)
        {
            // Type 3 reads one more bit: 0 selects this 12-bit form and 1 the 30-bit form. Here
            // bits 10-11 are a plane change, bits 5-9 the x offset and bits 0-4 the y offset.
            int packed = stream.readBits(12);
            int plane = packed >> 10;
            int x = packed >> 5 & 31;

            // Five-bit offsets above 15 wrap to negative values, giving a range of -16 to 15, so a
            // field of 30 becomes -2.
            if (~x < -16)
            {
                x -= 32;
            }

            int y = 31 & packed;

            if (~y < -16)
            {
                y -= 32;
            }

            int newSceneX = player.scenePositionXQueue[0] + x;
            int newSceneY = y + player.scenePositionYQueue[0];

            if (!isUpdateNeeded)
            {
                player.queueMove(newSceneY, newSceneX, -9380, OpcodeDispatcher.scratchBuffer[playerId]);
            }
            else
            {
                player.pendingX = newSceneX;
                player.pendingMove = true;
                player.pendingY = newSceneY;
            }

            // The plane wraps into 0-3. level starts equal to it and may be raised by one
            // just below.
            player.plane = player.level = (byte)(player.plane + plane & 3);

            if (SortUtil.isWalkable(newSceneY, newSceneX, -53))
            {
                player.level++;
            }

            // For the local player, a changed plane sets StateInitializer.enabled before
            // ObjectHolder.resetCount3 records the new plane; the comparison has to come first
            // because it reads the old value.
            if (~ClientState.currentIndex == ~playerId)
            {
                if (~player.plane != ~ObjectHolder.resetCount3)
                {
                    StateInitializer.enabled = true;
                }

                ObjectHolder.resetCount3 = player.plane;
            }
        }
        else
        {
            // Bits 28-29 are a plane change, and bits 14-27 and 0-13 are x and y offsets of 14
            // bits each.
            int packed = stream.readBits(30);
            int plane = packed >> 28;
            int deltaX = 16383 & packed >> 14;
            int newY = packed & 16383;
            // The offset is added in a frame shifted by delayTicks and wrapped to 14 bits, so
            // 16383 acts as -1. With delayTicks 3200, scene x 10 and deltaX 16383, (10 + 3200 +
            // 16383) & 16383 = 3209, and subtracting 3200 leaves 9. y does the same with
            // MapOffsetY.offset.
            int newX = -ModelLoader5.delayTicks + (player.scenePositionXQueue[0] - -ModelLoader5.delayTicks - -deltaX & 16383);
            int newExtendedY = -MapOffsetY.offset + (16383 & newY + (player.scenePositionYQueue[0] + MapOffsetY.offset));

            if (isUpdateNeeded)
            {
                player.pendingMove = true;
                player.pendingY = newExtendedY;
                player.pendingX = newX;
            }
            else
            {
                player.queueMove(newExtendedY, newX, -9380, OpcodeDispatcher.scratchBuffer[playerId]);
            }

            player.plane = player.level = (byte)(3 & plane + player.plane);

            if (SortUtil.isWalkable(newExtendedY, newX, -108))
            {
                player.level++;
            }

            // Unlike the 12-bit form, this branch updates ObjectHolder.resetCount3 without setting
            // StateInitializer.enabled.
            if (~ClientState.currentIndex == ~playerId)
            {
                ObjectHolder.resetCount3 = player.plane;
            }
        }
    }
}
