// Stand-in's lobby, part of server.Server: with the setting regen.lobby true the login button logs in to the lobby, whose world button enters the game.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The lobby (the client's game states 7 to 10). Its interface (INTERFACE, the client's setting 13
 * names it, Content) holds the world button, whose script (WORLD_SCRIPT) pushes world 1 and runs
 * op 33 (LoadingState.beginConnect: the game's login from the lobby, with the lobby login's name and no password).
 * With regen.lobby true the login button's script (Interfaces.LOGIN_SCRIPT) first runs op 60
 * (SlotValue.resetState: the login goes on the lobby's session), then the login as before. A
 * login with a name and a password is then the lobby's: the answer 2, an index (a short, 0) and
 * the world list, and the session stays open, its packets read and dropped, until the client
 * closes it. A login with a name and no password is the game's login from the lobby of that name,
 * also after a restart of the stand-in, which then knows no lobby session.
 */
final class Lobby {
	static final boolean ON = Boolean.getBoolean("regen.lobby");
	static final int INTERFACE = 3;
	static final int WORLD_SCRIPT = 7;
	static final int WORLD = 1;
	private static final int PUSH_INT = 0;
	private static final int LOG_IN = 3;
	private static final int RETURN = 4;
	private static final int CONNECT = 33;
	private static final int LOBBY_SESSION = 60;
	private static final int COMPONENT_TEXT = 2;

	static void put(Store store) throws IOException {
		Interfaces.put(store, INTERFACE, new Interfaces.Component[] {
				new Interfaces.Component(Interfaces.RECTANGLE).size(0, 0).sizeModes(1, 1).colour(0x182018),
				new Interfaces.Component(Interfaces.TEXT).at(300, 150).size(200, 20).font(Interfaces.BOLD).colour(0xffd040).text("Choose a world"),
				new Interfaces.Component(Interfaces.RECTANGLE).at(320, 200).size(120, 30).colour(0x3c7040).options("Play").clickMask(2).onOp(WORLD_SCRIPT),
				new Interfaces.Component(Interfaces.TEXT).at(332, 208).size(100, 16).font(Interfaces.PLAIN).colour(0xffffff).text("World " + WORLD) });
		store.put(Content.SCRIPTS, WORLD_SCRIPT, null, 0, script(PUSH_INT, WORLD, CONNECT, 0, RETURN, 0));
		if (ON) {
			int name = Interfaces.LOGIN << 16 | Interfaces.NAME_INPUT;
			int password = Interfaces.LOGIN << 16 | Interfaces.PASSWORD_INPUT;
			store.put(Content.SCRIPTS, Interfaces.LOGIN_SCRIPT, null, 0, script(LOBBY_SESSION, 0, COMPONENT_TEXT, name, COMPONENT_TEXT, password, PUSH_INT, 0, PUSH_INT, 0, LOG_IN, 0, RETURN, 0));
		}
	}

	/** The game's login from a lobby (a name and no password) as that name's; any other login as it is. */
	static String[] game(String[] login) {
		return ON && login != null && !login[0].isEmpty() && login[1].isEmpty() ? new String[] { login[0], "(lobby)" } : login;
	}

	/** Serves the lobby's login and session where login is one (regen.lobby and a login with a name and a password); false for any other login. */
	static boolean serve(DataInputStream in, DataOutputStream out, String[] login) throws IOException {
		if (!ON || login == null || login[0].isEmpty() || login[1].isEmpty() || login[1].equals("(lobby)")) {
			return false;
		}
		System.out.println("lobby: " + login[0] + " in the lobby");
		out.writeByte(2);
		out.writeShort(0);
		out.write(Session.worldList());
		out.flush();
		try {
			while (in.read() != -1) {
				// the lobby's packets are not looked at
			}
		} finally {
			System.out.println("lobby: " + login[0] + " left the lobby");
		}
		return true;
	}

	/** A script of no locals and no arguments: opcode and int operand pairs. */
	static byte[] script(int... ops) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int count = 0; count < 4; count++) {
			out.writeShort(0);
		}
		out.writeShort(ops.length / 2);
		for (int op = 0; op < ops.length; op += 2) {
			out.writeByte(ops[op]);
			out.writeInt(ops[op + 1]);
		}
		return bytes.toByteArray();
	}
}
