// Stand-in for the game's server, part of server.Server: the client's game-session packets, by a table of its own, read one by one and logged.
package server;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The packets the client sends in the game, by opcode: a name and the size of the body (a number of
 * bytes; -1 a body after a one-byte length, -2 after a two-byte one). An opcode is one byte, or two
 * when the first is 128 or more: (opcode >> 8) + 128, then the low byte. No cipher goes over either.
 */
final class Packets {
	private static final String[] NAMES = new String[96];
	private static final int[] SIZES = new int[96];
	/** The walk request, handed to the session's PlayerUpdates. */
	private static final int WALK = 39;

	static {
		put(0, "component item action", 23);
		put(1, "message", -1);
		put(3, "camera", 4);
		put(4, "component option 3", 8);
		put(5, "flag", 4);
		put(6, "echo reply", 8);
		put(7, "component option 4", 8);
		put(8, "name", -1);
		put(9, "component option 10", 8);
		put(10, "component option 8", 8);
		put(11, "menu option 23", 9);
		put(12, "player option by name 7", 3);
		put(13, "player option by name 9", 3);
		put(14, "menu option 44", 11);
		put(15, "short value", 2);
		put(16, "keep-alive", 0);
		put(17, "class check reply", -1);
		put(18, "component option 7", 8);
		put(19, "player option 16", 5);
		put(20, "component option 9", 8);
		put(22, "status", 2);
		put(23, "focus", 1);
		put(24, "tile option 50", 8);
		put(25, "player option 2", 5);
		put(26, "int value", 4);
		put(27, "player option 52", 5);
		put(28, "player option 9", 5);
		put(29, "player option 51", 5);
		put(30, "player option 30", 5);
		put(31, "tile option 25", 8);
		put(32, "mouse movement", -1);
		put(33, "empty", 0);
		put(34, "tile option 45", 8);
		put(35, "tile option 1007", 8);
		put(36, "preferences", -1);
		put(37, "friend name", -1);
		put(38, "tile option 6", 8);
		put(39, "walk", 5);
		put(40, "npc option 47", 3);
		put(41, "npc option 1011", 3);
		put(42, "npc option 3", 3);
		put(43, "player option 48", 5);
		put(44, "menu entry label", -1);
		put(45, "npc option 59", 3);
		put(46, "player option 22", 5);
		put(49, "npc option 49", 3);
		put(50, "player option 53", 5);
		put(51, "name", -1);
		put(52, "object option 1010", 8);
		put(53, "short and byte", 3);
		put(54, "object option 1008", 8);
		put(55, "tile option 5", 8);
		put(56, "object option 8", 8);
		put(57, "player option by name 1", 3);
		put(58, "object option 46", 8);
		put(59, "typed command", -1);
		put(60, "ctrl entry label", -1);
		put(61, "component option 1", 8);
		put(62, "player option 15", 5);
		put(63, "object option 13", 8);
		put(64, "component option 2", 8);
		put(65, "object option 19", 8);
		put(66, "player option by name 6", 3);
		put(67, "npc option 57", 3);
		put(68, "key log", -1);
		put(70, "public chat", -1);
		put(71, "dispatch reason", 4);
		put(73, "menu option 21", 13);
		put(74, "private message", -1);
		put(75, "menu option 17", 17);
		put(77, "object action 60", 13);
		put(81, "component option 5", 8);
		put(84, "mouse click", 7);
		put(86, "event 1001", 8);
		put(89, "counters", 8);
		put(91, "component option 6", 8);
		put(92, "event 1006", 8);
		put(93, "event 1009", 8);
		put(94, "event 1004", 8);
		put(95, "event 1003", 8);
	}

	private static void put(int opcode, String name, int size) {
		NAMES[opcode] = name;
		SIZES[opcode] = size;
	}

	/**
	 * Reads the client's packets until it goes away, logging each one's opcode, name and body size;
	 * a walk request is handed to updates, every packet to the side panel (its item options) and to Social.
	 * An opcode the table does not hold leaves the rest out of step: it is logged and what follows
	 * is logged as it comes, in chunks of bytes.
	 */
	static void read(String player, DataInputStream in, PlayerUpdates updates, SidePanel panel) throws IOException {
		while (true) {
			int opcode = in.readUnsignedByte();
			if (opcode >= 128) {
				opcode = (opcode - 128 << 8) + in.readUnsignedByte();
			}
			if (opcode >= NAMES.length || NAMES[opcode] == null) {
				System.out.println("login: " + player + " sent packet " + opcode + ", not in the table; what follows is not read as packets");
				byte[] bytes = new byte[5000];
				for (int count = in.read(bytes); count != -1; count = in.read(bytes)) {
					System.out.println("login: " + player + " sent " + count + " bytes");
				}
				return;
			}
			int size = SIZES[opcode] == -1 ? in.readUnsignedByte() : SIZES[opcode] == -2 ? in.readUnsignedShort() : SIZES[opcode];
			byte[] body = new byte[size];
			in.readFully(body);
			System.out.println("login: " + player + " sent packet " + opcode + " (" + NAMES[opcode] + "), " + size + " bytes");
			if (opcode == WALK) {
				updates.walk(body);
			}
			panel.packet(opcode, body);
			Components.packet(player, updates, panel, opcode, body);
			Session.packet(player, opcode, body);
			Social.packet(player, opcode, body);
			WorldMap.packet(player, opcode, body);
			Video.packet(player, opcode, body);
			Maps.command(player, updates, opcode, body);
			UpdateBlocks.command(player, updates, opcode, body);
			Controls.packet(player, updates, opcode, body);
		}
	}
}
