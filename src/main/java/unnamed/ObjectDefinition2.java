/*
 * Reads a header and a list of ShaderCompiler entries from a ByteBuffer and keeps the entries in a
 * growable array. Adding or removing an entry clears a cached label-sorted index order, which
 * getSortedIndices rebuilds on demand; indexOfName finds an entry by label, ignoring case. Static
 * helpers set a shared UTC calendar and clear static tables, each acting only for one argument
 * value.
 */
package unnamed;

import java.util.Date;

public class ObjectDefinition2 extends BaseEntity {

    static int clearCount;
    static int searchCount;
    static int lookupCount;
    static int removeCount;
    static int timeUpdateCount;
    static int[][] sizeTable = {{6, 6}, {6, 6}, {6, 5, 5}, {5, 6, 5}, {5, 5, 6}, {6, 5, 5}, {5, 0, 4, 1}, {7, 7, 1, 2}, {7, 1, 2, 7}, {8, 9, 4, 0, 8, 9}, {0, 8, 9, 8, 9, 4}, {11, 0, 10, 11, 4, 2}, {6, 6}, {7, 7, 1, 2}, {7, 7, 1, 2}};
    static int bufferIndex = 0;
    static NodeList2 sharedCache;
    static int addCount;
    static int readCount;
    protected int entryCount;
    protected byte type;
    protected ShaderCompiler[] entries;
    private int[] sortedIndices;
    protected long timestamp;
    protected byte mode;
    private boolean hasExtendedFlags;
    protected String name;
    private boolean hasNames = false;


    static final void updateTimestamp(int i, long l) {
        timeUpdateCount++;
        if (i == 6) {
            AsyncLoader.utcCalendar.setTime(new Date(l));
        }
    }

    public static void clearCache(int i) {
        if (i == 6) {
            sharedCache = null;
            sizeTable = null;
        }
    }

    ObjectDefinition2(ByteBuffer stream) {
        entryCount = 0;
        name = null;
        readHeader(-62, stream);
    }

    /**
     * Returns null unless i is 8669. The order is built once from entry labels by Sorter.sort and
     * reused until addEntry or removeEntry clears it.
     */
    final int[] getSortedIndices(int i) {
        if (i != 8669) {
            return null;
        }
        if (sortedIndices == null) {
            sortedIndices = new int[this.entryCount];
            String[] names = new String[this.entryCount];
            // ~entryCount < ~index is index < entryCount.
            for (int index = 0; ~this.entryCount < ~index; index++) {
                names[index] = entries[index].label;
                sortedIndices[index] = index;
            }
            Sorter.sort((byte) 74, sortedIndices, names);
        }
        lookupCount++;
        return sortedIndices;
    }

    final void addEntry(byte value, ShaderCompiler entry) {
        addCount++;
        if (value >= -69)
            mode = 51;
        // Grows when the array is missing or full, to five slots past the count: 5 entries in 5
        // slots become 10 slots.
        if (entries == null || ~entries.length >= ~entryCount)
            ensureCapacity((byte) -79, 5 + entryCount);
        entries[entryCount++] = entry;
        sortedIndices = null;
    }

    private final void readHeader(int tag, ByteBuffer stream) {
        readCount++;
        // Flag bit 2 means each entry has a label; bit 1 means each entry starts with a long that
        // is read and discarded.
        int flags = stream.readUnsignedByte();
        if ((flags & 2) != 0)
            hasNames = true;
        if (~(1 & flags) != -1)
            hasExtendedFlags = true;
        baseTimestamp = stream.readLong();
        timestamp = stream.readLong();
        this.name = stream.readString();
        // One byte between the name and the type is read and ignored.
        stream.readUnsignedByte();
        type = stream.readByte();
        mode = stream.readByte();
        this.entryCount = stream.readUnsignedShort();
        if (this.entryCount > 0) {
            entries = new ShaderCompiler[this.entryCount];
            for (int i1 = 0; this.entryCount > i1; i1++) {
                ShaderCompiler entry = new ShaderCompiler();
                if (hasExtendedFlags)
                    stream.readLong();
                if (hasNames)
                    entry.label = stream.readString();
                entry.type = stream.readByte();
                entry.flags = stream.readUnsignedShort();
                entries[i1] = entry;
            }
        }
    }

    private final void ensureCapacity(byte value, int i) {
        if (value == -79) {
            clearCount++;
            if (entries == null)
                entries = new ShaderCompiler[i];
            else {
                // Arguments are evaluated left to right, so the old array is the source before
                // entries is replaced; only the first entryCount references are copied.
                ArrayUtil.copyObjects(entries, 0, entries = new ShaderCompiler[i], 0, this.entryCount);
            }
        }
    }

    final void removeEntry(int i, int i1) {
        removeCount++;
        // Later entries shift down one slot. With 5 entries and i = 1, the count drops to 4 and
        // entries 2..4 move to 1..3. Removing the last entry drops the array.
        this.entryCount--;
        if (this.entryCount == 0)
            entries = null;
        else
            ArrayUtil.copyObjects(entries, 1 + i, entries, i, -i + this.entryCount);
        sortedIndices = null;
        if (i1 >= -1)
            indexOfName(null, (byte) -105);
    }

    final int indexOfName(String s, byte b) {
        searchCount++;
        // Returns the first case-insensitive label match, or -1 when none matches or there are no
        // entries.
        for (int i = 0; ~this.entryCount < ~i; i++) {
            if (entries[i].label.equalsIgnoreCase(s))
                return i;
        }
        return -1;
    }
}
