package unnamed;

class PlayerUpdater {
	/**
	 * Reads a whole player update packet of size bytes: first the movement of every listed player,
	 * which queues the flagged ones in PlayerIndexBuffer, then one block of mask updates for each
	 * queued player. The mask is one byte, extended by a second byte when bit 0x80 is set and by a
	 * third when bit 0x800 is set. A packet that is not read to its end throws.
	 */
	static final void update(BitBuffer buffer, int size) {
		NativeLibraryHelper.reserved = 0;
		ChannelCache.decodeIndexList(buffer);
		for (int i = 0; i < NativeLibraryHelper.reserved; i++) {
			int index = PlayerIndexBuffer.values[i];
			Player player = PlayerTable.players[index];
			int mask = buffer.readUnsignedByte();
			if ((mask & 0x80) != 0) {
				mask += buffer.readUnsignedByte() << 8;
			}
			if ((mask & 0x800) != 0) {
				mask += buffer.readUnsignedByte() << 16;
			}
			GameSync.applyPlayerUpdate(-1, player, index, buffer, mask);
		}
		if (buffer.position != size) {
			throw new RuntimeException("player update read " + buffer.position + " of " + size);
		}
	}
}
