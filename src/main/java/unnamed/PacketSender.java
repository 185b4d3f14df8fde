/*
 * Writes a request packet whose text part is encrypted with keys seeded into the same packet,
 * queues it on ModeThreeState.cachedSlot and resets the request stage, timer and counters. Also
 * holds the static pool, stream and pendingIds, which reset clears. renderOverlay passes
 * brightness-derived and fixed values to CacheUtil.streamBuffer.
 */
package unnamed;

public class PacketSender {

    static int callCount;
    static int unusedB;
    static int unusedC;
    static Base64Codec pool;
    static int sendCount;
    static SceneUtils stream;
    static int[] pendingIds;
    protected int sequence;
    protected int retries;

    /**
     * The login, queued on the login's session (ModeThreeState.cachedSlot): the name (text) and
     * the value after it are encrypted from encryptStart with keys seeded into this packet.
     */
    static final void sendRequest(byte check, String text) {
        ++sendCount;
        PoolableNode packet = MathTables.createPacket(0);
        packet.bitBuffer.writeByte(Rasterizer2.requestPacket.opcode);
        packet.bitBuffer.writeShort(0);
        if (check != -119) {
            pendingIds = null;
        }

        // start is taken after the opcode and the two-byte placeholder, so the length measured
        // later excludes those three bytes.
        int start = packet.bitBuffer.position;
        packet.bitBuffer.writeShort(667);
        int[] keys = AnimationDefinition.generateSeed(-5410, packet);
        int encryptStart = packet.bitBuffer.position;
        packet.bitBuffer.writeString(text);
        packet.bitBuffer.writeByte(CircleRenderer.requestValue);
        // These seven bytes are skipped without writing, yet they fall inside the encrypted range
        // that ends at position.
        packet.bitBuffer.position += 7;
        packet.bitBuffer.encrypt(keys, encryptStart, false, packet.bitBuffer.position);

        // The length written after the payload covers everything from the start marker on
        packet.bitBuffer.writeSizeShort(packet.bitBuffer.position - start, check - 2768);
        ModeThreeState.cachedSlot.enqueue(127, packet);
        // Once the packet is queued, the stage becomes -3 and the timer and counter restart from
        // 0.
        RequestStatus.stage = -3;
        RequestTimer.ticks = 0;
        ServerState.status = 1;
        ModelBuffer.counter = 0;
    }

    public static void reset(byte check) {
        if (check == -125) {
            pendingIds = null;
            pool = null;
            stream = null;
        }

    }

    static final void renderOverlay(byte check) {
        if (check != 18) {
            // reset((byte) -65) changes nothing, since reset clears only on -125.
            reset((byte) -65);
        }

        ++callCount;
        // For example, brightness 3 gives (0.3 + 0.7) × 1.1523438 = 1.1523438.
        CacheUtil.streamBuffer.xa((RenderPasses.state.brightness.getValue(false) * 0.1F + 0.7F) * 1.1523438F);
        CacheUtil.streamBuffer.ZA(SoundOutput.sunColor, 0.69921875F, 1.2F, -200.0F, -240.0F, -200.0F);
        CacheUtil.streamBuffer.L(ResetState.configKey, -1, 0);
        CacheUtil.streamBuffer.setConstants(RenderContext.defaultEffect);
    }

    static {
        pool = new Base64Codec();
        stream = new SceneUtils();
    }
}
