/*
 * Abstract base for clocks whose subclasses supply currentTime. It also holds shared static
 * helpers: a table-driven CRC-32, an opcode reader for two settings values, and a wrapper over
 * ResourceRef2.parseRadixInt.
 */
package unnamed;

abstract class ClockBase {
    static int readCount;
    static CacheTable cacheTable = new CacheTable(13);
    static int crcCount;
    static int lookupCount;
    static ShapeRenderer packetBuffer;
    static ShapeRenderer lastBuffer;
    static int resetCount;
    static SizeClass pool = new SizeClass(51, 0);
    static TextureLoader3 sceneState;

    static final int lookupString(String name, int hashCode, boolean keepBuffer) {
        lookupCount++;
        if (!keepBuffer) {
            lastBuffer = null;
        }
        return ResourceRef2.parseRadixInt(21642, name, hashCode, true);
    }

    static final int crc32(byte unused, int index, int startIndex, byte[] buffer) {
        if (unused != -58) {
            return 33;
        }
        ClockBase.crcCount++;
        // Reflected CRC-32 over buffer from startIndex up to, but not including, index. The sum
        // starts as all ones, each byte indexes Crc32.crcTable by the low eight bits, and the
        // result is inverted, so an empty range gives 0.
        int checksum = -1;
        for (int i = startIndex; index > i; ++i)
            checksum = (checksum >>> 8 ^ Crc32.crcTable[(checksum ^ buffer[i]) & 255]);
        return checksum ^ -1;
    }

    static final void readSettings(ByteBuffer buffer, int unused2) {
        if (unused2 < 1)
            crc32((byte) -113, -117, 99, null);
        ClockBase.readCount++;
        for (; ; ) {
            // Reads until opcode 255 (~opcode == -256). Opcode 0 (~opcode == -1) loads
            // ObjectDefinition3.pendingCount and then SceneUtil.flags. Any other opcode reads
            // nothing more and the loop goes on.
            int opcode = buffer.readUnsignedByte();
            if (~opcode == -1) {
                ObjectDefinition3.pendingCount = buffer.readValue();
                SceneUtil.flags = buffer.readValue();
            } else if (~opcode == -256) {
                break;
            }
        }
    }

    public static void clearCaches(int unused) {
        packetBuffer = null;
        sceneState = null;
        pool = null;
        lastBuffer = null;
        cacheTable = null;
        int ignored = -77 / ((unused - 57) / 58);
    }

    public ClockBase() {
    }

    abstract long currentTime(int i);
}
