// Stand-in for the game's client scripts, part of server.Server: the scripts of archive 12, encoded as the client's ModelDecoder2.decode reads them.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A script file: the int and string local counts, the int and string argument counts and the
 * instruction count (unsigned shorts), then each instruction's opcode (a byte) and operand: a
 * 0-terminated string for op 1 (push string), else an int. The ops are ScriptState.runScript's.
 */
final class Scripts {
	static final int PUSH_INT = 0;
	static final int COMPONENT_TEXT = 2;
	static final int LOG_IN = 3;
	static final int RETURN = 4;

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

	private static void op(DataOutputStream out, int opcode, int operand) throws IOException {
		out.writeByte(opcode);
		out.writeInt(operand);
	}
}
