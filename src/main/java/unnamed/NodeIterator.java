/*
 * Walks a HashTable's buckets, where each bucket head is a sentinel that its own chain of next
 * links returns to: firstNode rewinds cursor and nextNode hands out nodes until every bucket is
 * used. The static tryLoadMusic runs once per tick on FontRenderer.musicState, loading
 * Player.pendingTrack into a MidiSynthesizer and clearing the shared pending fields on success or
 * on any exception. It also applies the channel values stored in ChannelQueue.pending, which
 * VarbitUpdater.setVarbit writes.
 */
package unnamed;

/**
 * Walks the nodes of a {@link HashTable} bucket by bucket. Also holds the
 * static step that starts a pending music track.
 */
public class NodeIterator {
    static final boolean isValidFlag(int x, int y, int level) {
        if (y >= -125) {
            tickCount = 77;
        }
        sweepCount++;
        // Both & and | evaluate every operand, so all three flag lookups run on each call; the
        // result needs flag 2048 plus at least one of checkFlags, bit 0x2000 of level or flag 110.
        return RenderSurface.hasFlag(2048, level, x) & (ModelLoader6.checkFlags(x, level, (byte) 12) | (0x2000 & level) != 0 | RenderSurface.hasFlag(110, level, x));
    }

    static int sweepCount;
    static int currentLevel;

    public static void clearPending(byte b) {
        pendingTasks = null;
        if (b >= -52) {
            clearPending((byte) 12);
        }
    }

    /**
     * Tries to start the pending track; returns true once the synthesizer
     * has taken it. Run every game tick (GameLoop.processTick).
     */
    static final boolean tryLoadMusic(boolean flag) {
        NodeIterator.callCount++;
        try {
            // A track change (state 1, TextTable.applyGlobals) stops the playing track first;
            // with no track named (ClientState.resetState) the music just stops.
            if (FontRenderer.musicState == 1) {
                stopMusic((byte) 93);
                // After the stop, a named track (sharedRef set) moves on to loading in state 2,
                // and no track leaves the music idle at 0.
                FontRenderer.musicState = MouseInput.sharedRef == null ? 0 : 2;
            }
            if (~FontRenderer.musicState == -3) {
                if (Player.pendingTrack == null) {
                    Player.pendingTrack = SoundTrack.load(MouseInput.sharedRef, NameCodec.slot, SpriteLoader.evictCount);
                    // While the track cannot be loaded yet, pendingTrack stays null and the next
                    // tick tries the load again.
                    if (Player.pendingTrack == null) {
                        return false;
                    }
                }
                if (ClockBase.sceneState == null) {
                    ClockBase.sceneState = new TextureLoader3(ShowFlag.patchArchive, Flags2.sampleArchive);
                }
                MidiSynthesizer synth = ModelLoader4.shared;
                // A synthesizer waiting in nodeCache is used in place of the shared one.
                if (LinkedCache.nodeCache != null) {
                    synth = LinkedCache.nodeCache;
                }
                if (synth.loadSequence(ClockBase.sceneState, TerrainFlatLayer.sharedCache, -127, 22050, Player.pendingTrack)) {
                    ModelLoader4.shared = synth;
                    ModelLoader4.shared.resetPatches(-6762);
                    // With no positive restoreValue the music goes to state 0 at the spareCount
                    // volume; otherwise state 3 uses the smaller of spareCount and restoreValue,
                    // so 40 and 25 give 25.
                    if (NoopPass.restoreValue <= 0) {
                        FontRenderer.musicState = 0;
                        ModelLoader4.shared.setMasterVolume(-12651, Region.spareCount);
                        for (int i = 0; ~i > ~ChannelQueue.pending.length; i++) {
                            // Each stored channel value is sent for its channel index, then the
                            // slot is set back to 255.
                            ModelLoader4.shared.setChannelMute(ChannelQueue.pending[i], false, i);
                            ChannelQueue.pending[i] = 255;
                        }
                    } else {
                        FontRenderer.musicState = 3;
                        ModelLoader4.shared.setMasterVolume(-12651,  Region.spareCount < NoopPass.restoreValue ? Region.spareCount : NoopPass.restoreValue);
                        for (int i = 0; i < ChannelQueue.pending.length; i++) {
                            ModelLoader4.shared.setChannelMute(ChannelQueue.pending[i], flag, i);
                            ChannelQueue.pending[i] = 255;
                        }
                    }
                    // nodeCache is cleared only further down, so a synthesizer taken from it is
                    // not started here; a positive lastStamp is passed to play, otherwise
                    // playSequence is used.
                    if (LinkedCache.nodeCache == null) {
                        if (CharFolder.lastStamp <= 0L) {
                            ModelLoader4.shared.playSequence(197984776, Player.pendingTrack, StreamLoader.ready);
                        } else {
                            ModelLoader4.shared.play(Player.pendingTrack, StreamLoader.ready, -128, CharFolder.lastStamp, true);
                        }
                    }
                    if (MusicListener.listener != null) {
                        MusicListener.listener.synthesizerChanged(11757, ModelLoader4.shared);
                    }
                    CharFolder.lastStamp = 0L;
                    ClockBase.sceneState = null;
                    Player.pendingTrack = null;
                    LinkedCache.nodeCache = null;
                    MouseInput.sharedRef = null;
                    return true;
                }
            }
            if (flag)
                isValidFlag(-44, 28, 48);
        } catch (Exception e) {
            // Any failure resets the shared synthesizer and drops every pending piece, so the next
            // tick starts again from state 0.
            e.printStackTrace();
            ModelLoader4.shared.reset(false);
            ClockBase.sceneState = null;
            LinkedCache.nodeCache = null;
            MouseInput.sharedRef = null;
            Player.pendingTrack = null;
            FontRenderer.musicState = 0;
        }
        return false;
    }
    static int callCount;

    static int waitCount;

    public NodeIterator() {
    }

    NodeIterator(HashTable queue) {
        this.queue = queue;
    }

    private HashTable queue;
    private int cursor = 0;

    final BaseNode nextNode(int i) {
        pollCount++;
        // This branch runs only when i is below cursor and the current node is not the sentinel of
        // the bucket last entered; it hands out that node and steps along its chain.
        if (i < cursor&& queue.buckets[cursor - 1] != this.currentNode) {
            BaseNode node = this.currentNode;
            this.currentNode = node.next;
            return node;
        }
        // ~a < ~b means a > b, so buckets are scanned while cursor is below bucketCount; an empty
        // bucket's head links to itself and is skipped. Null comes back once every bucket is used,
        // until firstNode sets cursor back to 0.
        while (~queue.bucketCount < ~cursor) {
            BaseNode node = queue.buckets[cursor++].next;
            if (queue.buckets[cursor - 1] != node) {
                this.currentNode = node.next;
                return node;
            }
        }
        return null;
    }

    private BaseNode currentNode;

    static int tickCount;

    static final void stopMusic(byte b) {
        loopCount++;
        if (b != 93)
            tickCount = 83;
        ModelLoader4.shared.reset(false);
    }

    final BaseNode firstNode(boolean flag) {
        resetCount++;
        if (!flag)
            return null;
        cursor = 0;
        return nextNode(0);
    }

    static int loopCount;

    static int resetCount;

    static int pollCount;

    static Actor[] pendingTasks;
}
