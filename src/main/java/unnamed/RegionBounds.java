/*
 * Two axis-aligned rectangles, a main one and an alternate one, tied to a ChatMenuEntry and tested
 * for containing a point, plus static helpers that copy a byte prefix, send a keyed update packet
 * and read a ShapeDecor record. Every min starts at Integer.MAX_VALUE and every max at
 * Integer.MIN_VALUE, so no point lies inside until the bounds are widened.
 */
package unnamed;

public class RegionBounds extends BaseNode {

    protected int maxYAlt;
    protected int minXAlt;
    protected int minX;
    protected int maxX;
    protected int maxXAlt;
    protected ChatMenuEntry source;
    protected int minY;
    protected int maxY;
    protected int minYAlt = Integer.MAX_VALUE;
    static int containsCount;
    static int copyCount;
    static int readCount;
    static int updateCount;

    static final byte[] copyBytes(int length, byte tag, byte[] source) {
        int randomConst = 48 / ((tag - 40) / 48);
        copyCount++;

        byte[] copy = new byte[length];
        ArrayUtil.copyBytes(source, 0, copy, 0, length);
        return copy;
    }

    static final void sendUpdate(int key) {
        updateCount++;
        TileRegistry.registeredCount++;
        Buffer session = MapLocation.chooseMode((byte) -123);
        // The packet is built on the session's buffer, key is written into it, and only then is it
        // enqueued.
        PoolableNode packet = PacketBuffer.buildOutgoingPacket(key ^ 0xfffffe7e, NamedArchive.cache, session.buffer);
        packet.bitBuffer.writeValue(key);
        session.enqueue(127, packet);
    }

    static final ShapeDecor readRecord(ByteBuffer src, byte type) {
        RegionBounds.readCount++;
        if (type != 120) {
            readRecord(null, (byte) -7);
        }

        // Java evaluates arguments left to right, so the eight values, the flags and the data are
        // read from src in the order the constructor takes them.
        return new ShapeDecor(src.readValue(), src.readValue(), src.readValue(), src.readValue(), src.readValue(),
                src.readValue(), src.readValue(), src.readValue(), src.readFlags(), src.readData());
    }

    RegionBounds(ChatMenuEntry item) {
        minX = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        minXAlt = Integer.MAX_VALUE;
        maxXAlt = Integer.MIN_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        maxYAlt = Integer.MIN_VALUE;
        source = item;
    }

    final boolean containsPoint(int x, byte key, int y) {
        containsCount++;
        if (key <= 11) {
            maxY = -117;
        }
        // All bounds are inclusive; a point inside either rectangle counts.
        if (~minX >= ~x && maxX >= x && ~minY >= ~y && ~maxY <= ~y) {
            return true;
        }
        if (~minXAlt >= ~x && maxXAlt >= x
                && ~minYAlt >= ~y && y <= maxYAlt) {
            return true;
        }
        return false;
    }
}
