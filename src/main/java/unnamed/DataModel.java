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
	/** The phrase text; each '%' in it stands for the next dynamic part's value. */
	String text;
	/** Each dynamic part's kind (a Config id), its value's size in bytes and its arguments. */
	int[] partKinds;
	int[] partSizes;
	int[][] partArgs;
	/** Set for phrases of the second archive (ids from 32768 up). */
	boolean secondary;

	/**
	 * Reads the phrase opcodes until the 0 that ends them: 1 the text (a string); 2 the dynamic
	 * parts: their count (a byte) and for each its kind and its value's size (bytes), its argument
	 * count (a byte) and the arguments (ints); 3 searchable (no data).
	 */
	final void decode(ByteBuffer buffer, int guard) {
		while (true) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				this.text = buffer.readString();
			} else if (opcode == 2) {
				int count = buffer.readUnsignedByte();
				this.partKinds = new int[count];
				this.partSizes = new int[count];
				this.partArgs = new int[count][];
				for (int part = 0; part < count; part++) {
					this.partKinds[part] = buffer.readUnsignedByte();
					this.partSizes[part] = buffer.readUnsignedByte();
					this.partArgs[part] = new int[buffer.readUnsignedByte()];
					for (int arg = 0; arg < this.partArgs[part].length; arg++) {
						this.partArgs[part][arg] = buffer.readInt();
					}
				}
			} else if (opcode == 3) {
				this.searchable = true;
			}
		}
	}

	final void markSecondary(int guard) {
		this.secondary = true;
	}

	final String getName(int guard) {
		return this.text;
	}

	/**
	 * The phrase as received: its text with each '%' replaced by the next dynamic part's value from
	 * the packet (partSizes bytes, high byte first), formatted by the loader for the part's kind.
	 */
	final String decode(byte guard, BitBuffer buffer) {
		if (this.text == null) {
			return "";
		}
		StringBuilder phrase = new StringBuilder();
		int part = 0;
		for (int index = 0; index < this.text.length(); index++) {
			char c = this.text.charAt(index);
			if (c != '%' || this.partKinds == null || part >= this.partKinds.length) {
				phrase.append(c);
				continue;
			}
			long value = 0L;
			for (int read = 0; read < this.partSizes[part]; read++) {
				value = value << 8 | buffer.readUnsignedByte();
			}
			phrase.append(this.loader.formatLong(TerrainRenderer.findById((byte) 4, this.partKinds[part]), value, this.partArgs[part], 1));
			part++;
		}
		return phrase.toString();
	}
}
