// Stand-in for the game's client scripts, part of server.Server: the scripts of archive 12, encoded as the client's ModelDecoder2.decode reads them.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A script file: the int and string local counts, the int and string argument counts and the
 * instruction count (unsigned shorts), then each instruction's opcode (a byte) and operand: a
 * 0-terminated string for op 1 (push string), else an int. The ops are ScriptState.run's.
 */
final class Scripts {
	static final int PUSH_INT = 0;
	static final int PUSH_STRING = 1;
	static final int COMPONENT_TEXT = 2;
	static final int LOG_IN = 3;
	static final int RETURN = 4;
	static final int PUSH_VARP = 9;
	static final int SET_VARP = 10;
	static final int JUMP = 15;
	static final int JUMP_IF_EQUAL = 17;
	static final int SET_COMPONENT_TEXT = 21;
	/** The varp the side panel's button script sets: 1 after its first press, 2 after a later one. */
	static final int PRESSES = 1;

	/**
	 * The login button's script: pushes the text of the name and the password components (full
	 * ids), the slot and value 0, logs in and returns.
	 */
	static byte[] login(int nameComponent, int passwordComponent) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(6);
		op(out, COMPONENT_TEXT, nameComponent);
		op(out, COMPONENT_TEXT, passwordComponent);
		op(out, PUSH_INT, 0);
		op(out, PUSH_INT, 0);
		op(out, LOG_IN, 0);
		op(out, RETURN, 0);
		return bytes.toByteArray();
	}

	/**
	 * The side panel's button script: where varp PRESSES is 0 sets it to 1 and the text of
	 * component text (full id) to "Clicked", else sets it to 2 and the text to "Clicked again".
	 */
	static byte[] button(int text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(12);
		op(out, PUSH_VARP, PRESSES);
		op(out, PUSH_INT, 0);
		op(out, JUMP_IF_EQUAL, 4);
		op(out, PUSH_INT, 2);
		op(out, SET_VARP, PRESSES);
		string(out, "Clicked again");
		op(out, JUMP, 3);
		op(out, PUSH_INT, 1);
		op(out, SET_VARP, PRESSES);
		string(out, "Clicked");
		op(out, SET_COMPONENT_TEXT, text);
		op(out, RETURN, 0);
		return bytes.toByteArray();
	}

	private static void string(DataOutputStream out, String text) throws IOException {
		out.writeByte(PUSH_STRING);
		out.write(text.getBytes("ISO-8859-1"));
		out.writeByte(0);
	}

	private static void op(DataOutputStream out, int opcode, int operand) throws IOException {
		out.writeByte(opcode);
		out.writeInt(operand);
	}
}
