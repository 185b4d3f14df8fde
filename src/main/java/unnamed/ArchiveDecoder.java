package unnamed;

class ArchiveDecoder {
	/**
	 * Decodes a named static-elements group: an unsigned short count, then per element its packed
	 * position (plane << 28 | x << 14 | y) as an int and its definition id as an unsigned short.
	 * Positions go to keys and ids to values. A missing group gives an empty buffer.
	 */
	static final CacheBuffer decode(boolean loaded, int unused, ArchiveGroup archive, String name) {
		byte[] data = archive.getFileBytes((byte) 0, archive.indexOfName(name, (byte) 5));
		if (data == null) {
			return new CacheBuffer(0);
		}
		ByteBuffer buffer = new ByteBuffer(data);
		int count = buffer.readUnsignedShort();
		CacheBuffer elements = new CacheBuffer(count);
		for (int i = 0; i < count; i++) {
			elements.keys[i] = buffer.readInt();
			elements.values[i] = buffer.readUnsignedShort();
		}
		return elements;
	}
}
