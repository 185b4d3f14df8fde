package unnamed;

class PacketFactory {
    static final Packet create(int capacity) {
        return new Packet(capacity);
    }

    /**
     * The walk packet for a route CursorState.encodeAction left in PerlinNoise.scratch (x) and
     * MipmapTexture2.pixelBuffer (y): its last point, the tile the walk reaches, in the form the
     * tile walk (menu mode 11) sends. With no route (steps 0) the player's own tile is sent.
     */
    static final PoolableNode buildPacket(int steps, int guard) {
        int x = EventUtil.myPlayer.scenePositionXQueue[0];
        int y = EventUtil.myPlayer.scenePositionYQueue[0];
        if (steps > 0) {
            x = PerlinNoise.scratch[steps - 1];
            y = MipmapTexture2.pixelBuffer[steps - 1];
        }
        PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, TilePackets.walkPacket, Viewport.requestQueue.buffer);
        packet.bitBuffer.writeIntLE(y + MapOffsetY.offset);
        packet.bitBuffer.writeByte(x + ModelLoader5.delayTicks);
        return packet;
    }
}
