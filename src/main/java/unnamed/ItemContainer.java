package unnamed;

/**
 * An item container definition, and the holder of the menu selection state.
 */
public class ItemContainer {
	static int lastIndex;
	static int selectedIndex;
	static int subMenuX;
	int primary;
	int secondary;
	int tertiary;
	int quaternary;

	/**
	 * Decodes the definition (its file in group 31, ItemContainerLoader): opcodes until 0, 1 to 4
	 * the primary, secondary, tertiary and quaternary value (4 bytes each).
	 */
	final void decode(ByteBuffer buffer, int guard) {
		for (int opcode = buffer.readUnsignedByte(); opcode != 0; opcode = buffer.readUnsignedByte()) {
			int value = buffer.readInt();
			if (opcode == 1) {
				this.primary = value;
			} else if (opcode == 2) {
				this.secondary = value;
			} else if (opcode == 3) {
				this.tertiary = value;
			} else if (opcode == 4) {
				this.quaternary = value;
			}
		}
	}
}
