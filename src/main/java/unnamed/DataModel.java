package unnamed;

/**
 * A named, searchable definition loaded by ResourceCache; and the holder of the item table, a
 * scene cache and a ring of recent keys.
 */
public class DataModel {
	static HashTable items = new HashTable(64);
	static CacheTable sceneCache = new CacheTable(0);
	static int[] values;
	ResourceCache loader;
	boolean searchable;
	/** The phrase text; no opcode the repo can read sets it. */
	String text;
	/** Set for phrases of the second archive (ids from 32768 up). */
	boolean secondary;

	/**
	 * Reads the phrase opcodes until the 0 that ends them. The layout of the phrase opcodes is
	 * not in the repo, so the read stops at the first non-zero one.
	 */
	final void decode(ByteBuffer buffer, int guard) {
		int opcode = buffer.readUnsignedByte();
		if (opcode != 0) {
			return;
		}
	}

	final void markSecondary(int guard) {
		this.secondary = true;
	}

	final String getName(int guard) {
		return this.text;
	}

	/**
	 * The phrase as received: its text with the values the packet carries for its dynamic parts.
	 * The kinds and sizes of those parts are not in the repo, so none is read and the text comes
	 * back as it is (empty for a phrase with no text).
	 */
	final String decode(byte guard, BitBuffer buffer) {
		return this.text == null ? "" : this.text;
	}
}
