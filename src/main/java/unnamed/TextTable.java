/*
 * Decodes a keyed value table from an opcode stream and answers lookups on it. readEntries feeds
 * each nonzero opcode to readField, which sets the two separator characters and the fallback
 * string and int, and replaces cachedData with the entries read. getIntValue and getStringValue
 * read cachedData directly and fall back to defaultValue or nullLabel. findEntry, containsKey,
 * getCacheEntry and hasValue instead go through a reverse index built on demand. The static
 * helpers compute texture coordinates, set shared client globals, target a player by name, and
 * store chat text before switching the game state.
 */
package unnamed;

/**
 * Keyed table read from a ByteBuffer. cachedData holds one form at a time: a HashTable of int keys
 * to ViewState or NamedArchive nodes, a sparse String[], or a sparse Integer[]. cacheTable is a
 * reverse index built on the first lookup that needs it and kept afterwards.
 */
public class TextTable {
    /**
     * Each int counter from here to lookupCount is incremented by one method of this class and
     * never read in it.
     */
    static int initCount;
    static int readCount;
    static int cacheCount;
    static int sizeCount;
    static int nameLookupCount;
    static int readFieldCount;
    static int layoutCount;
    static int valueCount;
    /**
     * Overwritten with fixed values by copyShorts, getCacheEntry and getIntValue when their check
     * argument differs; not read here.
     */
    static float scale;
    static int containsCount;
    static int reportCount;
    /**
     * Starts as (11, 9); applyGlobals, findPlayerByName, hasValue and resetAll can set it to null,
     * and nothing here restores it.
     */
    static IntPair defaultPoint = new IntPair(11, 9);
    static int flagCount;
    static int updateCount;
    static int messageCount;
    static int booleanCount;
    static int hasCount;
    static int lookupCount;
    public int pageCount;
    /**
     * Returned by getStringValue for every miss; opcode 3 replaces it.
     */
    private String nullLabel = "null";
    /**
     * Holds RenderHelper2 nodes per name hash from buildCache or IntArrayHolder nodes per value
     * from buildCacheFromData; lookups build it only while it is null, so the first kind of lookup
     * fixes its node type, and readField leaves it as is when cachedData changes.
     */
    private HashTable cacheTable;
    /**
     * Set by opcode 4; getIntValue returns it when there is no data or no entry.
     */
    private int defaultValue;
    /**
     * For opcodes 5 and 6 the number of pairs read; for 7 and 8 the number of filled slots, which
     * can be below the array length.
     */
    private int entryCount;
    protected char separator;
    private Object cachedData;
    protected char delimiter;

    // Projects the offset point onto the plane chosen by mode, then applies the rotation.
    static final void computeTexCoords(float offsetX, int mode, int posY, float offsetY, int centerX, float[] uvs, int posX, int check, int posZ, int centerY, int centerZ, float offsetZ, float[] worldPos, int rotation) {
        int deltaX = posX - centerX;
        layoutCount++;
        int deltaY = posY - centerY;
        int deltaZ = posZ - centerZ;
        float x = worldPos[2] * deltaZ + (deltaY * worldPos[0] + worldPos[1] * deltaX);
        float y = deltaZ * worldPos[5] + (worldPos[3] * deltaY + worldPos[4] * deltaX);
        // A check below 63 also runs applyGlobals with fixed arguments, changing the shared state
        // it sets.
        if (check < 63) {
            applyGlobals(-127, 7, -96, false, -54, null, false);
        }
        float z = worldPos[8] * deltaZ + (deltaX * worldPos[7] + worldPos[6] * deltaY);
        float u;
        float v;
        // Mode 0 takes u from negated z and v from x; mode 1 u from z, v from x; mode 2 u from
        // negated y, v from negated x; mode 3 u from negated y, v from x; mode 4 u from negated y,
        // v from z; any other mode u from negated y, v from negated z. Each adds its axis offset
        // and 0.5.
        if (mode != 0) {
            if (mode != 1) {
                if (~mode == -3) {
                    v = offsetX + -x + 0.5F;
                    u = 0.5F + (-y + offsetY);
                } else if (mode != 3) {
                    if (~mode != -5) {
                        u = offsetY + -y + 0.5F;
                        v = 0.5F + (-z + offsetZ);
                    } else {
                        v = offsetZ + z + 0.5F;
                        u = offsetY + -y + 0.5F;
                    }
                } else {
                    v = 0.5F + (x + offsetX);
                    u = 0.5F + (-y + offsetY);
                }
            } else {
                v = 0.5F + (offsetX + x);
                u = 0.5F + (offsetZ + z);
            }
        } else {
            u = 0.5F + (-z + offsetZ);
            v = 0.5F + (x + offsetX);
        }
        // Rotation 1 turns (u, v) into (v, -u), 2 negates both, 3 gives (-v, u), others leave
        // them. Example: the center with zero offsets gives u = v = 0.5; rotation 1 makes u 0.5
        // and v -0.5, so uvs becomes {-0.5, 0.5}.
        if (~rotation != -2) {
            if (rotation == 2) {
                u = -u;
                v = -v;
            } else if (~rotation == -4) {
                float w = v;
                v = u;
                u = -w;
            }
        } else {
            float tmp = v;
            v = -u;
            u = tmp;
        }
        uvs[1] = u;
        uvs[0] = v;
    }

    /**
     * Copies every argument into its shared static field and always sets FontRenderer.musicState to 1.
     * defaultPoint is cleared only when reset is true.
     */
    static final void applyGlobals(int flags, int slot, int count, boolean ready, int spare, ArchiveGroup archive,
                                   boolean reset) {
        MouseInput.sharedRef = archive;
        StreamLoader.ready = ready;
        StateHolder.flags = flags;
        // Cleared on every call, whatever the arguments.
        LinkedCache.nodeCache = null;
        Region.spareCount = spare;
        if (reset) {
            defaultPoint = null;
        }
        updateCount++;
        FontRenderer.musicState = 1;
        SpriteLoader.evictCount = count;
        NameCodec.slot = slot;
    }

    /**
     * Returns null for a null source, else a copy of the whole array; any check other than -32
     * also overwrites scale.
     */
    static final short[] copyShorts(short[] source, byte check) {
        cacheCount++;
        if (check != -32) {
            scale = -0.43263438F;
        }
        if (source == null) {
            return null;
        }
        short[] copy = new short[source.length];
        ArrayUtil.copyShorts(source, 0, copy, 0, source.length);
        return copy;
    }

    /**
     * Acts only when FlagHolder.active is true and bit 0x08 or 0x10 of SpriteQueue.flags is
     * set.
     */
    static final void findPlayerByName(int code, String name) {
        nameLookupCount++;
        // Any code other than 30482 clears defaultPoint; code also reaches findRoute below as code
        // - 30377, which is 105 for 30482.
        if (code != 30482) {
            defaultPoint = null;
        }
        if (NodeList3.targeting && (SpriteQueue.flags & 0x18) != 0) {
            int found = 0;
            int count = RegionLoader.lastState;
            int[] indices = IndexList.indices;
            // Scans the first RegionLoader.lastState entries of IndexList.indices, each an index
            // into PlayerTable.players.
            for (int i = 0; ~i > ~count; i++) {
                int index = indices[i];
                Player player = PlayerTable.players[index];
                // Names match case-insensitively; a match is taken when bit 0x08 is set, or when
                // it is the local player and bit 0x10 is set, otherwise the scan continues.
                if (player.userName == null || !player.userName.equalsIgnoreCase(name)
                        || (LocalPlayerState.myPlayer != player || ~(0x10 & SpriteQueue.flags) == -1)
                        && (SpriteQueue.flags & 0x8) == 0) {
                    continue;
                }
                ClientConstants.initCount++;
                // Queues one outgoing packet carrying the player index, then routes toward the
                // player's first queued scene position using its size; the break limits this to
                // the first match.
                PoolableNode packet = PacketBuffer
                        .buildOutgoingPacket(-386, AnimationDefinition.settingsCache,
                                Viewport.requestQueue.buffer);
                packet.bitBuffer.writeShortLE(index);
                packet.bitBuffer.writeShortA(MovementBlock.lastValue);
                packet.bitBuffer.writeShort(ThreadRunner.activeIndex);
                packet.bitBuffer.writeByte(0);
                packet.bitBuffer.writeInt(AccessRuleA.g);
                Viewport.requestQueue.enqueue(127, packet);
                SceneEntity3.findRoute(0, player.scenePositionYQueue[0], player.getSize((byte) 65), true,
                        player.scenePositionXQueue[0], 0, -2, code - 30377, player.getSize((byte) 81));
                found = 1;
                break;
            }
            // Without a match the no-such-player text with the name appended goes to the message
            // log.
            if (found == 0) {
                MessageLog.add(29459, GameStrings.noSuchPlayerText.get(CircleRenderer.clipCount) + name, 4);
            }
            // The selection is cleared after the search whether or not a player was found.
            if (NodeList3.targeting) {
                CellularNoiseFilter.clearSelection(-19316);
            }

        }
    }

    /**
     * Acts only when status has at most 320 characters (~length >= -321 means length <= 320) and
     * isReady(false) holds; status must not be null since its length is read first. It resets
     * session globals before storing index, text and status and switching to game state 6.
     */
    static final void sendChatMessage(int index, String text, String status, int seed) {
        reportCount++;
        if (~status.length() >= -321 && CellularNoiseFilter.isReady(false)) {
            SessionReset.resetGlobals((byte) -37);
            CellularNoiseFilter.lastIndex = index;
            ScriptBase.stringBuffer = text;
            FrameState.statusText = status;
            ConfigDefinition.setGameState(6, (byte) 116);
            int remainder = -41 % ((-73 - seed) / 39);
        }
    }

    public static void resetAll(byte check) {
        defaultPoint = null;
        if (check != -119) {
            resetAll((byte) 90);
        }
    }

    /**
     * Builds the name index if needed and walks the bucket for the name's hash, requiring an exact
     * label match. With salt 91 the hash seed salt ^ 0x5a is 1 and the get argument salt ^ 0xde3
     * is 3512, the same seed and argument buildCache and findEntry use; other salts look up
     * different hashes.
     */
    final boolean containsKey(String name, byte salt) {
        containsCount++;
        if (cachedData == null) {
            return false;
        }
        if (cacheTable == null) {
            buildCache(122);
        }
        for (BuildPanel panel = (BuildPanel) cacheTable
                .get(salt ^ 0xde3, Hashing.hash(salt ^ 0x5a, name)); panel != null; panel = (BuildPanel) cacheTable
                .nextInBucket((byte) 84)) {
            if (panel.label.equals(name)) {
                return true;
            }
        }
        if (salt != 91) {
            return false;
        }
        return false;
    }

    /**
     * A mode of 33 or less returns before reading anything; otherwise opcodes are read until a
     * zero byte and each goes to readField with arg 24.
     */
    final void readEntries(byte mode, ByteBuffer input) {
        if (mode <= 33) {
            return;
        }
        messageCount++;
        while (true) {
            int opcode = input.readUnsignedByte();
            if (~opcode == -1) {
                break;
            }
            readField(opcode, 24, input);
        }
    }

    /**
     * Returns the IntArrayHolder that buildCacheFromData made for value id, or null without data
     * or entry. key -4 gives key ^ 0xfffff244 = 3512, the argument the other lookups here pass;
     * any other key also overwrites scale.
     */
    final IntArrayHolder getCacheEntry(int key, int id) {
        if (key != -4) {
            scale = 1.0632854F;
        }
        sizeCount++;
        if (cachedData == null) {
            return null;
        }
        if (cacheTable == null) {
            buildCacheFromData(false);
        }
        return (IntArrayHolder) cacheTable.get(key ^ 0xfffff244, id);
    }

    // Groups the positions of equal names into one entry per name.
    private final void buildCache(int level) {
        try {
            if (level < 118) {
                sendChatMessage(99, null, null, 54);
            }
            TextTable.initCount++;
            // cachedData must be the String[] of opcode 7 or the NamedArchive table of opcode 5
            // here; the Integer[] and ViewState forms fail the casts.
            if (!(this.cachedData instanceof HashTable)) {
                String[] names = (String[]) this.cachedData;
                // Both tables get their capacity from nextPowerOfTwo of the array length.
                int capacity = IntNodeCache.nextPowerOfTwo(names.length, -729073628);
                this.cacheTable = new HashTable(capacity);
                HashTable panelTable = new HashTable(capacity);
                // First pass counts each distinct name in a BuildPanel rank, telling colliding
                // hashes apart by comparing labels.
                for (int index = 0; ~names.length < ~index; index++) {
                    if (names[index] != null) {
                        String name = names[index];
                        long hash = Hashing.hash(1, name);

                        BuildPanel panel;
                        for (panel = (BuildPanel) panelTable
                                .get(3512, hash); panel != null && !panel.label.equals(name); panel = (BuildPanel) panelTable
                                .nextInBucket((byte) 84)) {
                        }
                        if (panel == null) {
                            panel = new BuildPanel(name, 0);
                            panelTable.put(hash, panel, -126);
                        }
                        panel.rank++;
                    }
                }

                for (int index = 0; ~names.length < ~index; index++) {
                    if (names[index] != null) {
                        String name = names[index];
                        long hash = Hashing.hash(1, name);
                        RenderHelper2 entry;
                        for (entry = (RenderHelper2) this.cacheTable
                                .get(3512, hash); entry != null && !entry.label
                                .equals(name); entry = (RenderHelper2) this.cacheTable.nextInBucket((byte) 84)) {
                        }
                        BuildPanel panel;
                        for (panel = (BuildPanel) panelTable
                                .get(3512, hash); panel != null && !panel.label.equals(name); panel = (BuildPanel) panelTable
                                .nextInBucket((byte) 84)) {
                        }
                        // slot is the count left for this name before the decrement, so the first
                        // occurrence creates the entry from the full count and later ones step
                        // forward: for names a, b, a, name a counts 2, index 0 is written at
                        // buffer.length - 2 and index 2 at buffer.length - 1.
                        int slot = panel.rank--;
                        if (entry == null) {
                            entry = new RenderHelper2(name, slot);
                            this.cacheTable.put(hash, entry, -124);
                        }
                        entry.buffer[entry.buffer.length + -slot] = index;
                    }
                }
            } else {
                // Same two passes over the opcode 5 nodes, grouping their int keys by name instead
                // of array positions.
                HashTable table = (HashTable) this.cachedData;
                this.cacheTable = new HashTable(table.size(false));
                HashTable panelTable = new HashTable(table.size(false));

                for (NamedArchive node = (NamedArchive) table
                        .first(false); node != null; node = (NamedArchive) table.next(100)) {
                    long hash = Hashing.hash(1, node.name);

                    BuildPanel panel;
                    for (panel = (BuildPanel) panelTable
                            .get(3512, hash); panel != null && !panel.label.equals(node.name); panel = (BuildPanel) panelTable
                            .nextInBucket((byte) 84)) {
                    }
                    if (panel == null) {
                        panel = new BuildPanel(node.name, 0);
                        panelTable.put(hash, panel, -126);
                    }
                    panel.rank++;
                }

                for (NamedArchive node = (NamedArchive) table
                        .first(false); node != null; node = (NamedArchive) table.next(74)) {
                    long hash = Hashing.hash(1, node.name);

                    RenderHelper2 entry;
                    for (entry = (RenderHelper2) this.cacheTable
                            .get(3512, hash); entry != null && !entry.label
                            .equals(node.name); entry = (RenderHelper2) this.cacheTable
                            .nextInBucket((byte) 84)) {
                    }

                    BuildPanel panel;
                    for (panel = (BuildPanel) panelTable
                            .get(3512, hash); panel != null && !panel.label.equals(
                            node.name); panel = (BuildPanel) panelTable
                            .nextInBucket((byte) 84)) {
                    }
                    int slot = panel.rank--;
                    if (entry == null) {
                        entry = new RenderHelper2(node.name, slot);
                        this.cacheTable.put(hash, entry, -125);
                    }
                    entry.buffer[entry.buffer.length - slot] = (int) node.key;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bt.J(" + level + ')');
        }
    }

    /**
     * Looks up by key or array index without the reverse index; the HashTable form must hold
     * ViewState nodes from opcode 6 and the array form must be the Integer[] of opcode 8. A salt
     * of -73 or above also overwrites scale.
     */
    final int getIntValue(int index, byte salt) {
        if (salt >= -73) {
            scale = 0.0019765322F;
        }
        valueCount++;
        if (this.cachedData == null) {
            return this.defaultValue;
        }
        if (this.cachedData instanceof HashTable) {
            ViewState view = (ViewState) ((HashTable) this.cachedData).get(3512, index);
            if (view != null) {
                return view.value;
            }
            return this.defaultValue;
        }
        Integer[] values = (Integer[]) this.cachedData;
        // The two tests mean 0 <= index < values.length; indices outside it and empty slots both
        // give defaultValue.
        if (~index <= -1 && ~index > ~values.length) {
            Integer integer = values[index];
            if (integer != null) {
                return integer;
            }
            return this.defaultValue;
        }
        return this.defaultValue;
    }

    /**
     * A mode other than 0 also calls applyGlobals with fixed arguments before entryCount is
     * returned.
     */
    final int getEntryCountValue(int mode) {
        readCount++;
        if (mode != 0) {
            applyGlobals(96, -82, 126, true, 78, null, false);
        }
        return this.entryCount;
    }

    /**
     * Looks up NamedArchive names from opcode 5 by key or String[] slots from opcode 7 by index,
     * giving nullLabel for no data, missing keys, empty slots and out-of-range indices. Any code
     * other than -3470 first sets entryCount to 22.
     */
    final String getStringValue(int code, int index) {
        lookupCount++;
        if (code != -3470) {
            this.entryCount = 22;
        }

        if (this.cachedData == null) {
            return this.nullLabel;
        }
        if (this.cachedData instanceof HashTable) {
            NamedArchive node = (NamedArchive) ((HashTable) this.cachedData).get(3512, index);
            if (node != null) {
                return node.name;
            }
            return this.nullLabel;
        }
        String[] names = (String[]) this.cachedData;
        if (index >= 0 && ~names.length < ~index) {
            String value = names[index];
            if (value != null) {
                return value;
            }

            return this.nullLabel;
        }
        return this.nullLabel;
    }

    /**
     * Tests whether any entry holds the value index, using the value index from
     * buildCacheFromData, not positions or keys. A code of -86 or above clears defaultPoint.
     */
    final boolean hasValue(int code, int index) {
        hasCount++;
        if (cachedData == null) {
            return false;
        }
        if (cacheTable == null) {
            buildCacheFromData(false);
        }
        if (code >= -86) {
            defaultPoint = null;
        }
        if (cacheTable.get(3512, index) == null) {
            return false;
        }
        return true;
    }

    /**
     * Each opcode replaces its field; opcodes 5 to 8 replace cachedData entirely, so the last data
     * opcode in a stream decides its form.
     */
    private final void readField(int opcode, int arg, ByteBuffer input) {
        readFieldCount++;
        if (~opcode == -2) {
            this.delimiter = Constants.toChar(input.readByte(), (byte) 123);
        } else if (~opcode == -3) {
            this.separator = Constants.toChar(input.readByte(), (byte) 127);
        } else if (opcode == 3) {
            this.nullLabel = input.readString();
        } else if (opcode == 4) {
            this.defaultValue = input.readInt();
        } else if (~opcode == -6 || opcode == 6) {
            this.entryCount = input.readUnsignedShort();
            HashTable table = new HashTable(IntNodeCache.nextPowerOfTwo(this.entryCount, -729073628));
            for (int index = 0; ~index > ~this.entryCount; index++) {
                int key = input.readInt();

                BaseNode node;
                if (opcode != 5) {
                    node = new ViewState(input.readInt());
                } else {
                    node = new NamedArchive(input.readString());
                }

                table.put(key, node, arg - 147);
            }

            this.cachedData = table;
        } else if (opcode == 7) {
            int count = input.readUnsignedShort();
            this.entryCount = input.readUnsignedShort();
            String[] names = new String[count];
            for (int index = 0; this.entryCount > index; index++) {
                names[input.readUnsignedShort()] = input.readString();
            }

            this.cachedData = names;
        } else if (~opcode == -9) {
            int count = input.readUnsignedShort();
            this.entryCount = input.readUnsignedShort();
            Integer[] integers = new Integer[count];
            for (int index = 0; this.entryCount > index; index++) {
                integers[input.readUnsignedShort()] = new Integer(input.readInt());
            }
            this.cachedData = integers;
        }
        // readEntries passes 24, so this branch does not run from there.
        if (arg != 24) {
            readField(55, -60, null);
        }
    }

    // Groups the keys of equal values into one entry per value.
    private final void buildCacheFromData(boolean fromData) {
        try {
            // When fromData is true nothing happens and cacheTable stays null.
            if (!fromData) {
                booleanCount++;
                // The HashTable branch expects opcode 6 ViewState nodes and groups their keys; the
                // other branch expects the Integer[] of opcode 8 and groups array indices. A
                // String[] or NamedArchive table fails these casts.
                if (this.cachedData instanceof HashTable) {
                    HashTable table = (HashTable) this.cachedData;
                    this.cacheTable = new HashTable(table.size(false));
                    HashTable counts = new HashTable(table.size(false));

                    for (ViewState view = (ViewState) table
                            .first(false); view != null; view = (ViewState) table.next(107)) {
                        // counts maps each value to a ViewState used as a tally.
                        ViewState total = (ViewState) counts.get(3512, view.value);
                        if (total == null) {
                            total = new ViewState(0);
                            counts.put(view.value, total, -126);
                        }
                        total.value++;
                    }

                    for (ViewState view = (ViewState) table
                            .first(false); view != null; view = (ViewState) table.next(108)) {
                        IntArrayHolder arr = (IntArrayHolder) this.cacheTable.get(3512, view.value);
                        // Same slot scheme as buildCache: for values 7, 3, 7, value 7 counts 2, so
                        // its first key goes to values.length - 2 and its last to values.length -
                        // 1.
                        int slot = ((ViewState) counts.get(3512, view.value)).value--;

                        if (arr == null) {
                            arr = new IntArrayHolder(slot);
                            this.cacheTable.put(view.value, arr, -124);
                        }

                        arr.values[arr.values.length - slot] = (int) view.key;
                    }
                } else {
                    Integer[] values = (Integer[]) this.cachedData;
                    int capacity = IntNodeCache.nextPowerOfTwo(values.length, -729073628);
                    this.cacheTable = new HashTable(capacity);
                    HashTable counts = new HashTable(capacity);

                    for (int index = 0; ~index > ~values.length; index++) {
                        if (values[index] != null) {
                            int intValue = values[index];
                            ViewState total = (ViewState) counts.get(3512, intValue);
                            if (total == null) {
                                total = new ViewState(0);
                                counts.put(intValue, total, -128);
                            }
                            total.value++;
                        }
                    }

                    for (int index = 0; values.length > index; index++) {
                        if (values[index] != null) {
                            int integer = values[index];
                            IntArrayHolder arr = (IntArrayHolder) this.cacheTable.get(3512, integer);
                            int slot = ((ViewState) counts.get(3512, integer)).value--;

                            if (arr == null) {
                                arr = new IntArrayHolder(slot);
                                this.cacheTable.put(integer, arr, -128);
                            }

                            arr.values[arr.values.length + -slot] = index;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bt.P(" + fromData + ')');
        }
    }

    /**
     * Returns the name's RenderHelper2 from the name index, or null without data or without an
     * exact label match in the hash bucket; salt plays no part in the lookup.
     */
    final RenderHelper2 findEntry(String name, byte salt) {
        flagCount++;
        if (cachedData == null) {
            return null;
        }
        if (cacheTable == null) {
            buildCache(122);
        }

        RenderHelper2 entry;
        for (entry = (RenderHelper2) cacheTable
                .get(3512, Hashing.hash(1, name)); entry != null && !entry.label.equals(name); entry = (RenderHelper2) cacheTable
                .nextInBucket((byte) 84)) {
        }
        
        int quotient = 35 / ((55 - salt) / 54);
        return entry;
    }
}
