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
	static final int PUSH_VARBIT = 11;
	static final int PUSH_VARC = 13;
	static final int PUSH_KV = 48;
	static final int JUMP_IF_NOT_EQUAL = 16;
	static final int JUMP = 15;
	static final int JUMP_IF_EQUAL = 17;
	static final int SET_COMPONENT_TEXT = 21;
	static final int JOIN_CHANNEL = 39;
	static final int ADD_FRIEND = 42;
	static final int FOCUS = 43;
	static final int PRIVATE_MESSAGE = 44;
	/** The varp the side panel's button script sets: 1 after its first press, 2 after a later one. */
	static final int PRESSES = 1;

	/**
	 * The login button's script: pushes the text of the name and the password components (full
	 * ids), the slot and value 0, logs in and returns.
	 */
	static byte[] login(int nameComponent, int passwordComponent) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		header(out, 6);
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
		header(out, 12);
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

	/**
	 * The side panel's varbit script: for each value 0 to 7 of varbit Content.VARBIT, where the
	 * varbit holds it, sets the text of component text (full id) to "Varbit ID: value".
	 */
	static byte[] varbit(int text) throws IOException {
		return shows(PUSH_VARBIT, Content.VARBIT, "Varbit", text);
	}

	/**
	 * A script that shows a variable: for each value 0 to 7 of the one push (PUSH_VARBIT,
	 * PUSH_VARP, PUSH_VARC or PUSH_KV) reads as id, where it holds that value, sets the text of
	 * component text (full id) to "label ID: value".
	 */
	static byte[] shows(int push, int id, String label, int text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		header(out, 8 * 5 + 2);
		for (int value = 0; value < 8; value++) {
			op(out, push, id);
			op(out, PUSH_INT, value);
			op(out, JUMP_IF_NOT_EQUAL, 2);
			string(out, label + " " + id + ": " + value);
			op(out, JUMP, 5 * (7 - value));
		}
		op(out, SET_COMPONENT_TEXT, text);
		op(out, RETURN, 0);
		return bytes.toByteArray();
	}

	/**
	 * The friends panel's scripts (Interfaces.gameScreen) into the store: FOCUS_NAME_SCRIPT and
	 * FOCUS_TEXT_SCRIPT give the typing focus to the name and the message field;
	 * ADD_FRIEND_SCRIPT adds the name field's text as a friend; MESSAGE_SCRIPT sends the message
	 * field's text to it and empties the message field; JOIN_SCRIPT joins the channel
	 * Social.CHANNEL_NAME.
	 */
	static void friends(Store store) throws IOException {
		int name = Interfaces.GAME << 16 | Interfaces.FRIEND_NAME;
		int text = Interfaces.GAME << 16 | Interfaces.FRIEND_TEXT;
		store.put(Content.SCRIPTS, Interfaces.FOCUS_NAME_SCRIPT, null, 0, script(new int[] { FOCUS, name }));
		store.put(Content.SCRIPTS, Interfaces.FOCUS_TEXT_SCRIPT, null, 0, script(new int[] { FOCUS, text }));
		store.put(Content.SCRIPTS, Interfaces.ADD_FRIEND_SCRIPT, null, 0, script(new int[] { COMPONENT_TEXT, name, ADD_FRIEND, 0 }));
		store.put(Content.SCRIPTS, Interfaces.MESSAGE_SCRIPT, null, 0, script(new int[] { COMPONENT_TEXT, name, COMPONENT_TEXT, text, PRIVATE_MESSAGE, 0 }, "", text));
		store.put(Content.SCRIPTS, Interfaces.JOIN_SCRIPT, null, 0, script(new int[] { JOIN_CHANNEL, 0 }, Social.CHANNEL_NAME));
	}

	/**
	 * A script of no locals and arguments: with one string, pushes it; then the ops (opcode,
	 * operand pairs); with a string and a component, sets the component's text to it; returns.
	 */
	private static byte[] script(int[] ops, Object... string) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		header(out, ops.length / 2 + (string.length > 0 ? 1 : 0) + (string.length > 1 ? 1 : 0) + 1);
		if (string.length == 1) {
			string(out, (String) string[0]);
		}
		for (int op = 0; op < ops.length; op += 2) {
			op(out, ops[op], ops[op + 1]);
		}
		if (string.length == 2) {
			string(out, (String) string[0]);
			op(out, SET_COMPONENT_TEXT, (Integer) string[1]);
		}
		op(out, RETURN, 0);
		return bytes.toByteArray();
	}

	/** No locals and no arguments (four zero counts), then the instruction count. */
	private static void header(DataOutputStream out, int instructions) throws IOException {
		for (int count = 0; count < 4; count++) {
			out.writeShort(0);
		}
		out.writeShort(instructions);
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
