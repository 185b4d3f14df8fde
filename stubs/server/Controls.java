// Stand-in's camera, hints, player options, stats, popups and session packets, part of server.Server: each sent on a typed command, and the client's answers logged.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The typed commands (client packet 59) and the server packet each sends, encoded as the client's
 * handler reads it (byte kinds: A adds 128, C negates, S takes from 128; LE is little-endian, an
 * int of kind V1 is the middle-endian order 2, 3, 0, 1 of its bytes). Opcodes of 128 and more go as two
 * bytes, 128 + (opcode >> 8) and the low byte. The camera's tiles are local to the scene's base (Maps:
 * the start chunk's less 6 chunks), the others the world's.
 * <ul>
 * <li>"camera shake" (28: jitter S, index A, frequency short LE, speed S, amplitude S: the
 * camera's x by 64, jitter 1, speed 30), "camera
 * look" (38: speed C, height / 4 short LE, y S, step, x S) at the statue, "camera move" (136: speed S,
 * y C, x C, step C, height / 4 short LE) to the tiles south-west of the start, "camera reset" (14)
 * and "camera ease" (55);</li>
 * <li>"hint npc" (the standing NPC), "hint player" (another player), "hint tile" (2 tiles north-east) (18, 12 bytes: slot << 5 | type, the sprite; an NPC
 * (1) or player (10) by its index as a short, a short and 4 bytes; a tile (2, its centre) by plane,
 * x and y (of the world) as shorts, height / 4 and the distance as a short; then the model, a short, 65535 none),
 * "hint off" (18, type 0); "mapicon" (139: the type, hint slot 0, and the index A, sprite 0; "mapicon off" type 255), "minimap N" (134: the state
 * S), "target" (107: plane << 28 | x << 14 | y as an int LE) and "target off" (35);</li>
 * <li>"option SLOT TEXT" (116, a one-byte length: 0 A, the cursor short LE A (65535 none), the text, the slot C;
 * "null" takes the option away), "rights N" (100);</li>
 * <li>"skill N LEVEL" (127: the level S, the skill A, its experience int LE, 100 (LEVEL - 1)², where ExperienceTable starts LEVEL), "energy N" (40), "weight N" (9),
 * "run N" (68);</li>
 * <li>"popup TEXT" (87, a two-byte length: the text), "url ADDRESS" (70, likewise), "offer" (61: slot 0, a status,
 * 18 bytes), "title TEXT" (54, a one-byte length: the text and an icon short), "status N" (3: an int and a byte 1),
 * "hud N" (69: an int V1, then 23: 1 C, 49: a byte, 57: two bytes);</li>
 * <li>"ping" (73: two ints, which the client sends back, client packet 6), "disconnect" (5), "lookup" (36: the int
 * 127.0.0.1), "block" (56: 24 bytes and their CRC-32), "classcheck" (128, a two-byte length: the count of checks, the
 * request id as a var int, then two checks of a field's value (type 0, the class and field names):
 * ClientTime.cycle and a class that is not there; the answer is client packet 17, logged), "keyregion" (88: the player's region, no keys and no extra data),
 * "sessionreset" (145: 1, then 7).</li>
 * </ul>
 */
final class Controls {
	/** The echo's reply and the class check's answer, client packets. */
	static final int ECHO_REPLY = 6;
	static final int CLASS_CHECK_REPLY = 17;
	/** The client's packets of the players' right-click options, by slot less 1: a byte and the player's index, an int. */
	static final int[] PLAYER_OPTIONS = { 25, 46, 27, 30, 50, 28, 29, 62 };
	/** The class check's request id. */
	static final int CHECK_ID = 4343;
	/** The sprite of the hint arrow and of the minimap icon: a filled box (Content's sprite format). */
	static final int BOX = 12;

	/** A sheet of one BOX x BOX sprite filled with colour (0xRRGGBB), in Content.sprites's format with a palette of one colour. */
	static byte[] box(int colour) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		for (int i = 0; i < BOX * BOX; i++) {
			out.write(1);
		}
		out.writeBytes(bytes(colour >> 16, colour >> 8, colour, 0, BOX, 0, BOX, 1, 0, 0, 0, 0, 0, BOX, 0, BOX, 0, 1));
		return out.toByteArray();
	}

	private static int sceneX() {
		return Maps.chunkX(0) << 3;
	}

	private static int sceneY() {
		return Maps.chunkY(0) << 3;
	}

	/** The client's packet of name's session (player, its local player): the commands and the answers. */
	static void packet(String name, PlayerUpdates player, int opcode, byte[] body) {
		if (opcode == ECHO_REPLY) {
			System.out.println("controls: " + name + " echoes " + readInt(body, 0) + " " + readInt(body, 4));
		} else if (opcode == CLASS_CHECK_REPLY) {
			System.out.println("controls: " + name + " answers class check " + readInt(body, 0) + ": ClientTime.cycle " + (body[4] == 0 ? "= " + readInt(body, 5) : "status " + body[4])
					+ ", a missing class: status " + body[body.length - 1]);
		} else if (opcode == Session.TYPED_COMMAND) {
			String[] words = new String(body, 0, Math.max(0, body.length - 2), StandardCharsets.ISO_8859_1).split(" ", 3);
			try {
				byte[] packet = command(words, player);
				if (packet != null) {
					System.out.println("controls: " + name + " gets " + String.join(" ", words));
					Session.send(name, packet);
				}
			} catch (IOException | RuntimeException e) {
				System.out.println("controls: " + String.join(" ", words) + ": " + e);
			}
		}
		for (int slot = 1; slot <= PLAYER_OPTIONS.length; slot++) {
			if (opcode == PLAYER_OPTIONS[slot - 1]) {
				System.out.println("controls: " + name + " chose player option " + slot + " on player " + readInt(body, 1));
			}
		}
	}

	private static byte[] command(String[] words, PlayerUpdates player) throws IOException {
		String word = words[0];
		String arg = words.length > 1 ? words[1] : "";
		int x = player.x - sceneX();
		int y = player.y - sceneY();
		switch (word) {
		case "camera":
			switch (arg) {
			case "shake":
				return packet(28, 128 - 1, 0 + 128, 0, 0, 128 - 30, 128 - 64);
			case "look":
				return packet(38, -20, 0, 0, 128 - (Maps.START_Y - 2 - sceneY()), 4, 128 - (Maps.START_X - sceneX()));
			case "move":
				return packet(136, 128 - 20, -(y - 4), -(x - 4), -8, 1000 / 4 & 0xff, 1000 / 4 >> 8);
			case "reset":
				return packet(14);
			case "ease":
				return packet(55);
			default:
				return null;
			}
		case "hint":
			if (arg.equals("npc") || arg.equals("player")) {
				int index = arg.equals("npc") ? Npcs.STANDER : Social.players(player.index).keySet().stream().findFirst().orElse(player.index);
				return packet(18, arg.equals("npc") ? 1 : 10, 0, index >> 8, index, 0, 0, 0, 0, 0, 0, 255, 255);
			} else if (arg.equals("tile")) {
				return packet(18, 2, 0, 0, player.x + 2 >> 8, player.x + 2, player.y + 2 >> 8, player.y + 2, 0, 0, 0, 255, 255);
			}
			return packet(18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		case "mapicon":
			return arg.equals("off") ? packet(139, 255, 0 + 128) : packet(139, 0, 0 + 128);
		case "minimap":
			return packet(134, 128 - Integer.parseInt(arg));
		case "target":
			if (arg.equals("off")) {
				return packet(35);
			}
			int tile = player.x + 3 << 14 | player.y + 3;
			return packet(107, tile, tile >> 8, tile >> 16, tile >> 24);
		case "option":
			return sized(116, 1, bytes(0 + 128, 255 + 128, 255), string(words.length > 2 ? words[2] : "null"), bytes(-Integer.parseInt(arg)));
		case "rights":
			return packet(100, Integer.parseInt(arg));
		case "skill": {
			int level = Integer.parseInt(words[2]);
			int experience = 100 * (level - 1) * (level - 1);
			return packet(127, 128 - level, Integer.parseInt(arg) + 128, experience, experience >> 8, experience >> 16, experience >> 24);
		}
		case "energy":
			return packet(40, Integer.parseInt(arg));
		case "weight":
			return packet(9, Integer.parseInt(arg) >> 8, Integer.parseInt(arg));
		case "run":
			return packet(68, Integer.parseInt(arg));
		case "popup":
			return sized(87, 2, (arg + (words.length > 2 ? " " + words[2] : "")).getBytes("windows-1252"));
		case "url":
			return sized(70, 2, arg.getBytes("windows-1252"));
		case "offer":
			return sized(61, 0, bytes(0, 1), new byte[18]);
		case "title":
			return sized(54, 1, string(arg), bytes(255, 255));
		case "status":
			return packet(3, 0, 0, 0, Integer.parseInt(arg), 1);
		case "hud": {
			int value = Integer.parseInt(arg);
			return concat(packet(69, value >> 8, value, value >> 24, value >> 16), packet(23, -1), packet(49, 1), packet(57, 1, 2));
		}
		case "ping":
			return packet(73, 0, 0, 0x10, 0x92, 0, 0, 0, 43);
		case "disconnect":
			return packet(5);
		case "lookup":
			return packet(36, 127, 0, 0, 1);
		case "block": {
			byte[] block = new byte[24];
			for (int i = 0; i < block.length; i++) {
				block[i] = (byte) i;
			}
			CRC32 crc = new CRC32();
			crc.update(block);
			int sum = (int) crc.getValue();
			return sized(56, 0, block, bytes(sum >> 24, sum >> 16, sum >> 8, sum));
		}
		case "classcheck":
			return sized(128, 2, bytes(2, CHECK_ID >> 7 | 0x80, CHECK_ID & 0x7f, 0), string("unnamed.ClientTime"), string("cycle"), bytes(0), string("unnamed.Missing"), string("value"));
		case "keyregion": {
			int region = player.x >> 6 << 8 | player.y >> 6;
			return sized(88, 2, bytes(region >> 8, region, 0, 0, 0));
		}
		case "sessionreset":
			return concat(packet(145, 1), packet(7));
		default:
			return null;
		}
	}

	/** A packet of a fixed size: the opcode and the bytes. */
	private static byte[] packet(int opcode, int... values) {
		return sized(opcode, 0, bytes(values));
	}

	/** A packet of opcode: its size in lengthBytes (0 for none, 1 or 2) and the parts. */
	private static byte[] sized(int opcode, int lengthBytes, byte[]... parts) {
		byte[] body = concat(parts);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (opcode >= 128) {
			out.write(128 + (opcode >> 8));
		}
		out.write(opcode);
		if (lengthBytes == 2) {
			out.write(body.length >> 8);
		}
		if (lengthBytes > 0) {
			out.write(body.length);
		}
		out.writeBytes(body);
		return out.toByteArray();
	}

	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	private static byte[] string(String text) {
		return (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	private static int readInt(byte[] data, int at) {
		return data.length < at + 4 ? -1 : (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | data[at + 3] & 0xff;
	}
}
