/*
 * Holds two static scene helpers and a stream-decoded entry. drawCircleShape walks
 * ChannelState.channels, unlinking entries whose timestamp has reached ClientTime.cycle and
 * placing the rest into the scene with their text. The entry's execute spawns an object from
 * SystemInfo.entities[index] into its decoded slot.
 */
package unnamed;

public class LinkTable extends EntityBase {
    static int hits;
    static int delay;
    static int misses;
    static CacheTable table = new CacheTable(42);
    static SizeClass cache = new SizeClass(84, 6);
    private int slot;
    private int index;

    static final void drawCircleShape(byte bool, int width362,
                                      int width274, int radius,
                                      int centerGx, int centerGy,
                                      int centerLy) {
        delay++;
        if (bool <= 41)
            cache = null;
        for (CalendarUtil g
                = ((CalendarUtil)
                (ChannelState.channels.peekFirst((byte) 122)));
             g != null; g = ((CalendarUtil)
                (ChannelState.channels.getNext(88)))) {
            // ~a >= ~b means a <= b, so an entry whose expiry is at or before the cycle is
            // expired and not drawn.
            if (~g.timestamp >= ~ClientTime.cycle)
                g.unlink(false);
            else {
                // Size is twice kind, e.g. kind 3 gives 6; width362 and radius are halved below,
                // so 100 and 30 pass 50 and 15.
                int size = g.kind * 2;
                // Converts a grid coordinate to the centre of a 512-unit cell, e.g. 3 gives
                // 3 * 512 + 256 = 1792.
                int worldX = (g.flags << 9) + 256;
                int worldY = (g.priority << 9) - -256;
                int halfWidth = width362 >> 1;
                int halfRadius = radius >> 1;
                SceneLocation.addToScene(size, -1, worldX, centerGx, halfWidth,
                        width274, worldY, g.channel, halfRadius);
                // Colour is id with its top byte forced to 0xff, e.g. 0x00ff00 becomes 0xff00ff00;
                // the position is sceneBufferX[0] plus centerLy and sceneBufferX[1] plus centerGy.
                PlayerEntity.sceneState.dispatchRegion
                        (0, (byte) 111, SceneEntity3.sceneBufferX[0] + centerLy,
                                g.text,
                                SceneEntity3.sceneBufferX[1] + centerGy,
                                (g.id | 0xff000000));
            }
        }
    }

    static final void resetLinks(int key,
                                 boolean bool,
                                 byte b) {
        misses++;
        // A null lookup leaves everything untouched.
        ClientHelper s
                = EventUtil.lookup(key, (byte) 18, bool);
        if (s != null) {
            int i = -16 / ((58 + b) / 52);
            // ~n > ~length means n < length; scratch is written at the same indices, so it must be
            // at least as long as faceIds.
            for (int n = 0; ~n > ~s.faceIds.length; n++) {
                s.faceIds[n] = -1;
                s.scratch[n] = 0;
            }
        }
    }

    public static void clearStatics(int i) {
        cache = null;
        table = null;
        if (i != 0)
            table = null;
    }

    /**
     * Reads index as unsigned 16 bits, then slot as a signed byte.
     */
    LinkTable(ByteBuffer src) {
        super(src);
        index = src.readUnsignedShort();
        slot = src.readByte();
    }

    @Override
    final void execute(int i) {
        hits++;
        // index comes straight from the stream (0..65535) and must be within SystemInfo.entities.
        SceneEntity2 entity = SystemInfo.entities[index];
        // Codes of -102 or above also clear links for key -55 before the spawn.
        if (i >= -102)
            resetLinks(-55, false, (byte) -71);
        ObjectSpawner.spawn(entity.sizeX, entity.level, entity.posY, slot, entity.sizeY, entity.posX, -4,
                ObjectLayers.layerForType[entity.posY]);
    }
}
