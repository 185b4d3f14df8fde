/*
 * Drives per-tick network and stream work through statics shared with other classes. processPacket
 * decodes one server packet. It turns a failure into a dropped stream, a login-state change, or an
 * error report followed by logout. processAll walks the cached path nodes: it releases ready ones,
 * pumps the rest and attaches each node's sound channel once. queueFlush refreshes a cache,
 * optionally dropping the pending socket first.
 */
package unnamed;

import java.io.IOException;

public class NetworkProcessor extends LocalState {

    static int errorCount;

    static int tickCount;

    static IntPair sendQueue = new IntPair(69, 9);

    static int flushCount;

    static boolean pendingFlush = false;

    static int handledCount;

    static Node pendingSocket;

    static boolean closing = false;

    static final void queueFlush(int z, boolean queue) {
        flushCount++;

        if(queue) {
            pendingSocket = null;
        }

        IntNodeCache.getOrCreateCache(3, 14, z).refresh((byte) 121);
    }

    static final boolean processPacket(Buffer packet, int z) {
        // Counts every call, not only failures.
        errorCount++;

        try {
            if(z != 4096) {
                resetStatics(26);
            }

            return PacketBuffer.decodeServerPacket(packet, -128);
        } catch(IOException ex) {
            // An I/O error in state 9 drops the stream and returns false. In any other state the
            // login handling runs and the result is true.
            if(Config.currentState == 9) {
                packet.stream = null;
                return false;
            } else {
                WidgetPanel2.handleLoginState(false);
                return true;
            }
        } catch(Exception ex) {
            // The report lists the sizes of the last three packets (-1 where absent) and the
            // packet size. It adds the player's first queued position plus offsets, then at most
            // the first 50 received bytes.
            String errorString = "T2 - " + (packet.currentPacket == null ? -1 : packet.currentPacket.getSizeFor(102)) + "," +
                    (packet.secondLastPacket == null ? -1 : packet.secondLastPacket.getSizeFor(z - 4034)) + "," +
                    (packet.thirdLastPacket == null ? -1 : packet.thirdLastPacket.getSizeFor(112)) + " - " + packet.packetSize + "," +
                    (ModelLoader5.delayTicks - -EventUtil.myPlayer.scenePositionXQueue[0]) + "," +
                    (MapOffsetY.offset + EventUtil.myPlayer.scenePositionYQueue[0]) + " - ";

            for(int valueIndex = 0; packet.packetSize > valueIndex && ~valueIndex > -51; valueIndex++) {
                errorString = errorString + packet.inBuffer.data[valueIndex] + ",";
            }

            ErrorReporter.report(ex, errorString, -114);
            SceneSprite.logout(z ^ 0x3d3e, false);
            return true;
        }
    }

    public static void resetStatics(int i) {
        sendQueue = null;

        if(i > -123) {
            sendQueue = null;
        }

        pendingSocket = null;
    }

    static final void processAll(int z) {
        try {
            tickCount++;

            if(z != 0) {
                processAll(-44);
            }

            for(PathNode pathNode = (PathNode) PlaneTracker.cache.first(false); pathNode != null; pathNode = (PathNode) PlaneTracker.cache
                    .next(106)) {
                // A ready owner releases its layer, and the node gets no further work.
                if(pathNode.owner.isReady(-89)) {
                    ModelLoader.release(pathNode.layer, 5);
                    continue;
                }

                pathNode.owner.prefetchBlocks(109);

                try {
                    pathNode.owner.pumpStreams(false);
                } catch(Exception ex) {
                    // A failed pump is reported and the layer released, but the node still reaches
                    // the channel check below.
                    ErrorReporter.report(ex, "TV: " + pathNode.layer, -127);
                    ModelLoader.release(pathNode.layer, 5);
                }

                // hidden is set once a channel is attached, so each node adds its channel to the
                // active set at most once.
                if(!pathNode.hidden && !pathNode.dirty) {
                    MathTables table = pathNode.owner.getVorbisStream(-111);

                    if(table != null) {
                        SoundChannel channel = table.getChannel(27624);

                        if(channel != null) {
                            channel.setVolume(pathNode.depth, (byte) -108);
                            DataCache.activeSet.add(channel);
                            pathNode.hidden = true;
                        }
                    }
                }
            }
        } catch(RuntimeException ex) {
            // Runtime failures are rethrown wrapped with the method tag and argument.
            throw ExceptionWrapper.wrap(ex, "hfa.J(" + z + ')');
        }
    }
}
