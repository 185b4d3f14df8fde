/*
 * Samples rows of a packed image into three 12-bit channel rows, and holds two static helpers: one
 * sets up region arrays, the other removes a friend entry and queues an outgoing packet naming it.
 * computeBlock fills its rows only on a cache miss and once the image is ready.
 */
package unnamed;

public class TextureSampler extends TerrainSprite {

    @Override
    final int[][] computeBlock(int blockIndex, boolean b) {
        ++renderCalls;
        if (!b) {
            initRegionArrays((int[]) null, (byte) 15, (int[]) null);
        }
        // On a cache hit, or before isReady returns true, the rows are returned as the cache holds
        // them.
        int[][] blocks = this.colorRowCache.getImageSlot(blockIndex, 3168);
        if (this.colorRowCache.missed && this.isReady((byte) 99))
        {
            int[] layer0 = blocks[0];
            int[] layer1 = blocks[1];
            int[] layer2 = blocks[2];
            // Start of the source row. blockIndex wraps modulo pixelWidth, so with pixelWidth 64,
            // block 70 reads row 6 at offset 384.
            int base = this.pixelWidth * (blockIndex % this.pixelWidth);
            for (int index = 0; ~ViewSettings.count < ~index; ++index)
            {
                // index % pixelWidth repeats the source row when ViewSettings.count exceeds
                // pixelWidth.
                int sample = this.pixels[index % this.pixelWidth + base];
                // Each 8-bit field of the sample lands at the top of the 12-bit range, so sample
                // 0xFF8000 gives layer0 4080, layer1 2048 and layer2 0.
                layer2[index] = ItemSlot.bitwiseAnd(255, sample) << 4;
                layer1[index] = ItemSlot.bitwiseAnd(4080, sample >> 4);
                layer0[index] = ItemSlot.bitwiseAnd(sample, 16711680) >> 12;
            }
        }
        return blocks;

    }

    /**
     * When regionIds and sizes are both non-null, it installs regionIds, allocates a row buffer of
     * the same length, and gives entry i a bucket array of sizes[i] slots; sizes needs at least as
     * many entries as regionIds. If either array is null, all three globals are cleared.
     */
    static final void initRegionArrays(int[] regionIds, byte b, int[] sizes) {
        int guard = 61 / ((b - -39) / 56);
        ++updateCalls;
        if (regionIds != null && sizes != null) {
            FileDefinition.ids = regionIds;
            PlayerActions.rowBuffer = new int[regionIds.length];
            Hashing.buckets = new byte[regionIds.length][][];
            for (int i1 = 0; ~i1 > ~FileDefinition.ids.length; ++i1) {
                Hashing.buckets[i1] = new byte[sizes[i1]][];
            }
        } else {
            FileDefinition.ids = null;
            Hashing.buckets = null;
            PlayerActions.rowBuffer = null;
        }

    }

    static int renderCalls;
    static int updateCalls;

    /**
     * Acts only for mode 2 or more and a name that normalizes to non-null. The first matching
     * friend is removed from seven parallel arrays, and a packet holding the name's encoded length
     * byte and the name is queued. Later matches are not examined.
     */
    static final void removeFriend(int mode, String name) {
        ++removeCalls;
        if (name != null) {
            String normalized = ButtonState.normalizeName(-13472, name);
            if (mode >= 2 && normalized != null) {
                for (int i = 0; i < FriendList.count; ++i) {
                    String candidate = FriendNames.names[i];
                    if (EntityRenderer2.namesMatch(name, ButtonState.normalizeName(-13472, candidate), 30195, candidate, normalized)) {
                        // count drops first so the shift loop copies slot i+1 into slot i up to
                        // the new last index. Example: count 5 with a match at 2 copies slots 3
                        // and 4 into 2 and 3; slot 4 keeps its old values.
                        --FriendList.count;

                        for (int i2 = i; ~FriendList.count < ~i2; ++i2) {
                            FriendNames.names[i2] = FriendNames.names[i2 - -1];
                            FriendDisplayNames.previous[i2] = FriendDisplayNames.previous[1 + i2];
                            FriendWorlds.worlds[i2] = FriendWorlds.worlds[1 + i2];
                            FriendNotification.worldNames[i2] = FriendNotification.worldNames[i2 + 1];
                            FriendRanks.ranks[i2] = FriendRanks.ranks[i2 + 1];
                            FriendFlags.referred[i2] = FriendFlags.referred[i2 - -1];
                            FriendStatus.onlineFlags[i2] = FriendStatus.onlineFlags[1 + i2];
                        }

                        DefinitionCache.initCount = ModelData2.mode;
                        ++SceneManager.sceneCount;
                        Buffer buffer = MapLocation.chooseMode((byte) -76);
                        PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, TerrainFlatLayer.cacheStore, buffer.buffer);
                        packet.bitBuffer.writeByte(AttributeType.encodedLength(-20826, name));
                        packet.bitBuffer.writeString(name);
                        buffer.enqueue(126, packet);
                        break;
                    }
                }

            }
        }
    }

    static int removeCalls;
}
