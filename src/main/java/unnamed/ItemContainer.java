package unnamed;

/**
 * An item container definition, and the holder of the menu selection state.
 */
public class ItemContainer {
	static int lastIndex;
	static int selectedIndex;
	static int menuX;
	static int subMenuX;
	int primary;
	int secondary;
	int tertiary;
	int quaternary;

	/**
	 * Decodes the definition (its file in group 31) with the opcode loop of the other definition
	 * decoders, opcode 0 ending it. No opcode of this format is in the repo, so decoding stops at
	 * the first other opcode and the fields keep their defaults.
	 */
	final void decode(ByteBuffer buffer, int guard) {
		while (true) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			// The byte layout behind this opcode is unknown; reading on would misread the rest.
			return;
		}
	}
}
