package unnamed;

/**
 * One mesh record: the model ids it combines and the ambient, mode, scale and shade that the
 * built Filter takes.
 */
class ModelEntry {
	int[] modelIds;
	int ambient;
	int mode;
	int scale = 128;
	int shade;

	/** Reads the model id list, then ambient, mode, scale and shade. */
	final void decode(byte guard, ByteBuffer buffer) {
		int count = buffer.readUnsignedByte();
		if (count > 0) {
			this.modelIds = new int[count];
			for (int index = 0; index < count; ++index) {
				this.modelIds[index] = buffer.readUnsignedShort();
			}
		}
		this.ambient = buffer.readByte();
		this.mode = buffer.readUnsignedByte();
		this.scale = buffer.readUnsignedShort();
		this.shade = buffer.readByte();
	}
}
