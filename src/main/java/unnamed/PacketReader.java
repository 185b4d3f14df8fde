package unnamed;

import java.io.IOException;

class PacketReader {
    /**
     * Decodes the next incoming packet of the queue's session; false when no whole packet has
     * arrived. A failed read marks the connection lost, which the next tick then handles.
     */
    static final boolean processIncoming(Buffer queue, int check) {
        try {
            return PacketBuffer.decodeServerPacket(queue, check);
        } catch (IOException e) {
            queue.connectionLost = true;
            return false;
        }
    }
}
