package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * A file the client reads and writes at any position: the cache's data file and its index files
 * (handed to Surface), and the session file. The class also holds the per-pass head of the list
 * of interactive, ready scene objects (linked through nextAnimable, two passes), and two
 * archives: one music tracks load from and one the music player sends to.
 */
class Renderer3 {
	static Actor[] queues = new Actor[2];
	static ArchiveGroup queue;
	static ArchiveGroup pendingQueue;

	private CacheFile file;

	Renderer3(CacheFile file) {
		this.file = file;
	}

	/** Moves to position, where the next read or write starts. */
	final void reset(long position) throws IOException {
		file.seekTo(true, position);
	}

	final void write(byte[] data, int offset, int length) throws IOException {
		file.write((byte) 76, data, offset, length);
	}

	/** Reads exactly length bytes into dest at offset; throws EOFException when the file ends first. */
	final void read(byte[] dest, int offset, int length) throws IOException {
		while (length > 0) {
			int count = file.read((byte) -115, length, dest, offset);
			if (count <= 0)
				throw new EOFException();
			offset += count;
			length -= count;
		}
	}

	final long length() throws IOException {
		return file.getLength(0);
	}
}
