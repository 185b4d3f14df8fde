package unnamed;

/**
 * Holder of the actors of one draw pass that go through the depth-sorted queue (counted by
 * BuildPanel.entityCount, beside EntityBase2.entries), and an event handler.
 */
class ModelDecoder2 {
	static Actor[] entities;
	static EventHandler handler;

	/**
	 * A client script from its cache file (ModelCacheLoader, WidgetRenderer): unsigned shorts for
	 * the int and the string local counts, the int and the string argument counts and the
	 * instruction count, then each instruction: its opcode (a byte) and its operand, a string for
	 * opcode 1 (push string), else an int. ScriptState.runScript runs it.
	 */
	static final WidgetRenderer2 decode(byte[] data, boolean guard) {
		ByteBuffer buffer = new ByteBuffer(data);
		WidgetRenderer2 script = new WidgetRenderer2();
		script.intLocalCount = buffer.readUnsignedShort();
		script.stringLocalCount = buffer.readUnsignedShort();
		script.intArgumentCount = buffer.readUnsignedShort();
		script.stringArgumentCount = buffer.readUnsignedShort();
		int count = buffer.readUnsignedShort();
		script.opcodes = new int[count];
		script.intOperands = new int[count];
		script.stringOperands = new String[count];
		for (int index = 0; index < count; index++) {
			int opcode = buffer.readUnsignedByte();
			script.opcodes[index] = opcode;
			if (opcode == 1) {
				script.stringOperands[index] = buffer.readString();
			} else {
				script.intOperands[index] = buffer.readInt();
			}
		}
		return script;
	}
}
