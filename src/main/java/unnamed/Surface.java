package unnamed;

import java.io.IOException;

/**
 * One store of the cache on disk: its files, by id, in a data file that every store shares and
 * an index file of its own. The index holds 8 bytes per id: the length plus 1 (0 for no file)
 * and the first block of the file in the data file. The data file is laid out in blocks of 512
 * bytes; a file takes whole blocks, one after another, and starts with the store id (1 byte) and
 * its own id (4 bytes). A file rewritten in no more blocks than it had stays in place, any other
 * goes at the end of the data file.
 */
class Surface {
	private static final int ENTRY_SIZE = 8;
	private static final int BLOCK_SIZE = 512;
	private static final int HEADER_SIZE = 5;

	private int storeId;
	private Renderer3 dataFile;
	private Renderer3 indexFile;
	private int maxSize;

	Surface(int storeId, Renderer3 dataFile, Renderer3 indexFile, int maxSize) {
		this.storeId = storeId;
		this.dataFile = dataFile;
		this.indexFile = indexFile;
		this.maxSize = maxSize;
	}

	/**
	 * The file's bytes, or null when the store has no such file, its entry is beyond maxSize or
	 * the data file, or a read fails.
	 */
	final byte[] readFile(int id) {
		synchronized (dataFile) {
			try {
				int[] entry = readEntry(id);
				if (entry == null)
					return null;
				int length = entry[0];
				long start = (long) entry[1] * BLOCK_SIZE;
				if (start + HEADER_SIZE + length > dataFile.length())
					return null;
				ByteBuffer buffer = new ByteBuffer(HEADER_SIZE + length);
				dataFile.reset(start);
				dataFile.read(buffer.data, 0, buffer.data.length);
				// An entry that points at another store's or another id's file is no file.
				if (buffer.readUnsignedByte() != (storeId & 0xff) || buffer.readInt() != id)
					return null;
				byte[] data = new byte[length];
				buffer.readBytes(data, 0, length);
				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Stores the first length bytes of data as file id, replacing what the store held under it.
	 * Returns false, storing nothing, for a length beyond maxSize, or when a write fails.
	 */
	final boolean writeFile(int id, byte[] data, int length) {
		if (length < 0 || length > maxSize)
			return false;
		synchronized (dataFile) {
			try {
				int blocks = blocksFor(length);
				int[] old = readEntry(id);
				int block;
				if (old != null && blocksFor(old[0]) >= blocks) {
					block = old[1];
				} else {
					block = (int) ((dataFile.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
				}
				ByteBuffer buffer = new ByteBuffer(HEADER_SIZE + length);
				buffer.writeByte(storeId);
				buffer.writeInt(id);
				buffer.writeBytes(length, data, 0);
				dataFile.reset((long) block * BLOCK_SIZE);
				dataFile.write(buffer.data, 0, buffer.position);
				// The entry is written after the data, so a failed data write leaves the old one.
				ByteBuffer entry = new ByteBuffer(ENTRY_SIZE);
				entry.writeInt(length + 1);
				entry.writeInt(block);
				indexFile.reset((long) id * ENTRY_SIZE);
				indexFile.write(entry.data, 0, ENTRY_SIZE);
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	private static int blocksFor(int length) {
		return (HEADER_SIZE + length + BLOCK_SIZE - 1) / BLOCK_SIZE;
	}

	/** {length, first block} of file id, or null when the index holds none, or none in range. */
	private int[] readEntry(int id) throws IOException {
		long position = (long) id * ENTRY_SIZE;
		if (position + ENTRY_SIZE > indexFile.length())
			return null;
		ByteBuffer entry = new ByteBuffer(ENTRY_SIZE);
		indexFile.reset(position);
		indexFile.read(entry.data, 0, ENTRY_SIZE);
		int length = entry.readInt() - 1;
		int block = entry.readInt();
		if (length < 0 || length > maxSize || block < 0)
			return null;
		return new int[] { length, block };
	}
}
