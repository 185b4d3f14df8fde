// Stand-in's update blocks, part of server.Server: the player and NPC update blocks the typed commands set, encoded as the client's decoders read them, and the tint and animation-reset packets.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The typed commands (client packet 59) that set update blocks. A block is kept by its mask bit
 * with the serial it was set at, and each client is sent the blocks newer than the last it was
 * sent of that player or NPC (PlayerUpdates, Npcs), so a second client sees them too. A player's
 * blocks, in the order GameSync.applyPlayerUpdate reads them, follow its mask: a byte, a second
 * when 0x80 is set, a third when 0x800 is; an NPC's, in EntityUpdater.updateEntities' order, the
 * same with 0x8000 for the third. The commands, for the typing player:
 * <ul>
 * <li>"anim ID": the action animation in its four slots (0x40: four ints, a delay byte); "anim ID
 * SLOT": animation slot SLOT (0x8000: a count byte, then the id (a short), its delay (a byte) and
 * the slot mask (a short)); "anim default ID": the default animator's (0x20: a short);</li>
 * <li>"graphic ID [SLOT]": spot animation ID in graphic slot 0 (0x2: the id, the data as a smart,
 * the settings byte), 1 (0x100), 2 (0x40000: the id, the data in 3 bytes, the settings) or 3
 * (0x80000: the id as an int); the data is the height (HEIGHT, none in slot 0) over a start delay
 * of 0, the settings no level (15 << 3);</li>
 * <li>"say TEXT": overhead text (0x4000, a string; a leading "~" puts it in the chat box too);</li>
 * <li>"face": face the walking NPC (0x10, its index as a short); "face parts": each of the look's
 * two parts turns to it (0x10000: a smart count, then each id as a short and a short value);</li>
 * <li>"force": slides two tiles east (0x1000: the first tile's offsets (a byte + 128, a byte), the
 * second's (negated bytes), from the tile the two-tile step of the same update lands on; the
 * cycles each is reached at, an int and a short; the facing, a byte) and the block 0x20000, whose
 * values (offsets as bytes, two shorts of cycles) the client keeps only;</li>
 * <li>"hit N": a hit of N (0x4: the icon (a short), a count byte, then each hit's type, damage and
 * delay (shorts) and the health bar's fill (a byte)); "timer" (0x2000: a short, two bytes);</li>
 * <li>"movetype N": the movement type of this step (0x200, a byte) and the one kept (0x1, a byte
 * + 128); "temp [0]" (0x100000, a byte), "hide [0]" (0x400, a smart);</li>
 * <li>"resetanims": the packet that stops every player's and NPC's animation (server packet 25,
 * no body).</li>
 * </ul>
 * And for the walking NPC (Npcs.WALKER), "npc" then: "anim ID [SLOT]" (0x10, or 0x4000 into a
 * slot), "stand ID" (0x80000), "graphic ID [SLOT]" (0x4, 0x1000, 0x100000, 0x20000), "face" (0x1:
 * the typing player, index + 32768), "facetile [X Y]" (0x8, the tile as its half-tile centre 2 * x
 * + 1, the typing player's by default; it clears the face, 0x1 65535, and holds the NPC still
 * HOLD_MILLIS so it turns there), "say TEXT" (0x2), "turn [ID]" (0x20: into definition ID,
 * Npcs.TURNED by default), "name TEXT" (0x40000), "hit N" (0x40, smarts), "timer" (0x100),
 * "parts" (0x2000: its one part turns to the typing player), "override" (0x10000 and 0x800:
 * the body and head models replaced by the box), "force" (0x400: one tile east) and "tint"
 * (0x200, and the NPC tint packet 10: a duration, hue, saturation, lightness and strength as
 * little-endian shorts, the NPC's index).
 */
final class UpdateBlocks {
	/** A block's bytes and the serial it was set at. */
	record Block(int serial, byte[] bytes) {
	}

	/** The height a graphic is raised by (the data's high half, which a slot's 3 bytes hold up to 255 of). */
	static final int HEIGHT = 255;
	static final int HOLD_MILLIS = 4000;
	static final int RESET_ANIMATIONS = 25;
	static final int NPC_TINT = 10;
	/** The mask bits in the order the decoders read their blocks. */
	static final int[] PLAYER_ORDER = { 0x8000, 0x40, 0x40000, 0x20000, 0x200, 0x2000, 0x80000, 0x100000, 0x4, 0x10000, 0x8, 0x4000, 0x400, 0x1,
			0x10, 0x1000, 0x20, 0x2, 0x100 };
	static final int[] NPC_ORDER = { 0x100000, 0x1, 0x20000, 0x40, 0x100, 0x40000, 0x20, 0x2, 0x8, 0x80000, 0x2000, 0x10000, 0x400, 0x10, 0x800,
			0x4000, 0x1000, 0x4, 0x200 };
	/** The graphic blocks' bits by slot 0 to 3. */
	private static final int[] PLAYER_GRAPHICS = { 0x2, 0x100, 0x40000, 0x80000 };
	private static final int[] NPC_GRAPHICS = { 0x4, 0x1000, 0x100000, 0x20000 };
	/** The walking NPC's blocks, by mask bit, for every session's NPC update. */
	static final Map<Integer, Block> NPC = new HashMap<>();
	/** Until when the walking NPC stands still (System.currentTimeMillis()). */
	static volatile long holdUntil;
	private static int serial;

	static synchronized void set(Map<Integer, Block> blocks, int bit, byte[] bytes) {
		blocks.put(bit, new Block(++serial, bytes));
	}

	/** Puts into news the blocks newer than serial after, by bit; the newest serial. */
	static synchronized int newer(Map<Integer, Block> blocks, int after, Map<Integer, byte[]> news) {
		blocks.forEach((bit, block) -> {
			if (block.serial() > after) {
				news.put(bit, block.bytes());
			}
		});
		return serial;
	}

	/** The mask of news' bits, its second byte flagged by 0x80 and its third by third, then each block in order. */
	static byte[] encode(Map<Integer, byte[]> news, int[] order, int third) {
		int mask = news.keySet().stream().mapToInt(Integer::intValue).reduce(0, (a, b) -> a | b);
		mask |= (mask > 0xff ? 0x80 : 0) | (mask > 0xffff ? third : 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(mask);
		if ((mask & 0x80) != 0) {
			out.write(mask >> 8);
		}
		if ((mask & third) != 0) {
			out.write(mask >> 16);
		}
		for (int bit : order) {
			if (news.containsKey(bit)) {
				out.writeBytes(news.get(bit));
			}
		}
		return out.toByteArray();
	}

	/** A typed command's block for the typing player or the walking NPC. */
	static void command(String name, PlayerUpdates player, int opcode, byte[] body) {
		String line = opcode == Session.TYPED_COMMAND ? new String(body, 0, Math.max(0, body.length - 2), StandardCharsets.ISO_8859_1) : "";
		String[] words = line.split(" ");
		try {
			if (words[0].equals("npc") && words.length > 1) {
				npc(name, player, java.util.Arrays.copyOfRange(words, 1, words.length), line.substring(line.indexOf(' ') + 1));
			} else if (player(name, player, words, line)) {
				System.out.println("blocks: " + name + " " + line);
			}
		} catch (NumberFormatException e) {
			System.out.println("blocks: " + name + " " + line + ": not a number");
		}
	}

	private static boolean player(String name, PlayerUpdates player, String[] words, String line) {
		String word = words[0];
		int value = words.length > 1 && words[1].matches("-?\\d+") ? Integer.parseInt(words[1]) : -1;
		if (word.equals("anim") && words.length == 3 && words[1].equals("default")) {
			player.block(0x20, bytes(Integer.parseInt(words[2]) >> 8, Integer.parseInt(words[2])), 0, 0);
		} else if (word.equals("anim") && words.length == 3) {
			int slot = Integer.parseInt(words[2]);
			player.block(0x8000, bytes(1, value >> 8, value, 0, 1 << slot >> 8, 1 << slot), 0, 0);
		} else if (word.equals("anim") && value != -1) {
			byte[] block = new byte[17];
			for (int slot = 0; slot < 4; slot++) {
				System.arraycopy(bytes(0, 0, value >> 8, value), 0, block, slot * 4, 4);
			}
			player.block(0x40, block, 0, 0);
		} else if (word.equals("graphic") && value != -1) {
			int slot = words.length > 2 ? Integer.parseInt(words[2]) : 0;
			int data = HEIGHT << 16;
			byte[] id = slot == 3 ? bytes(0, 0, value >> 8, value) : bytes(value >> 8, value);
			byte[] rest = slot == 0 ? bytes(0, 15 << 3) : bytes(data >> 16, data >> 8, data, 15 << 3);
			player.block(PLAYER_GRAPHICS[slot], concat(id, rest), 0, 0);
		} else if (word.equals("say") && words.length > 1) {
			player.block(0x4000, string(line.substring(4)), 0, 0);
		} else if (word.equals("face") && words.length > 1 && words[1].equals("parts")) {
			player.block(0x10000, bytes(2, 0, Npcs.WALKER, 0, 0, 0, Npcs.WALKER, 0, 0), 0, 0);
		} else if (word.equals("face")) {
			player.block(0x10, bytes(0, Npcs.WALKER), 0, 0);
		} else if (word.equals("force")) {
			player.block(0x20000, bytes(128 - 2, 128, 0, 0, 0, 0, 0, 50), 0, 0);
			player.block(0x1000, bytes(-2 + 128, 0, 0, 0, 0, 0, 0, 0, 0, 50, 1), 2, 0);
		} else if (word.equals("hit") && value != -1) {
			player.block(0x4, bytes(0, 0, 1, 0, 1, value >> 8, value, 0, 0, 128), 0, 0);
		} else if (word.equals("timer")) {
			player.block(0x2000, bytes(0, 100, 0, 0), 0, 0);
		} else if (word.equals("movetype") && value != -1) {
			player.block(0x200, bytes(value), 0, 0);
			player.block(0x1, bytes(value + 128), 0, 0);
		} else if (word.equals("temp")) {
			player.block(0x100000, bytes(value == 0 ? 0 : 1), 0, 0);
		} else if (word.equals("hide")) {
			player.block(0x400, bytes(value == 0 ? 0 : 1), 0, 0);
		} else if (word.equals("resetanims")) {
			Session.send(name, new byte[] { RESET_ANIMATIONS });
		} else {
			return false;
		}
		return true;
	}

	private static void npc(String name, PlayerUpdates player, String[] words, String line) {
		String word = words[0];
		int value = words.length > 1 && words[1].matches("-?\\d+") ? Integer.parseInt(words[1]) : -1;
		if (word.equals("anim") && words.length == 3) {
			int slot = Integer.parseInt(words[2]);
			set(NPC, 0x4000, bytes(1, value, value >> 8, 128, 1 << slot >> 8, 1 << slot));
		} else if (word.equals("anim") && value != -1) {
			set(NPC, 0x10, bytes(value >> 8, value, value >> 8, value, value >> 8, value, value >> 8, value, 0));
		} else if (word.equals("stand") && value != -1) {
			set(NPC, 0x80000, bytes(value, value >> 8));
		} else if (word.equals("graphic") && value != -1) {
			int slot = words.length > 2 ? Integer.parseInt(words[2]) : 0;
			int data = HEIGHT << 16;
			byte[] middle = bytes(data >> 8, data, data >> 24, data >> 16);
			byte[][] slots = { concat(bytes(value, value >> 8), bytes(data >> 16, data >> 24, data, data >> 8, -(15 << 3))),
					concat(bytes(value >> 8, value + 128), middle, bytes(15 << 3)), concat(bytes(value >> 8, value), middle, bytes((15 << 3) + 128)),
					concat(bytes(value >> 8, value), middle, bytes(15 << 3)) };
			set(NPC, NPC_GRAPHICS[slot], slots[slot]);
		} else if (word.equals("face")) {
			set(NPC, 0x1, bytes(player.index, player.index + 32768 >> 8));
		} else if (word.equals("facetile")) {
			int x = 2 * (words.length > 2 ? Integer.parseInt(words[1]) : player.x) + 1;
			int y = 2 * (words.length > 2 ? Integer.parseInt(words[2]) : player.y) + 1;
			holdUntil = System.currentTimeMillis() + HOLD_MILLIS;
			set(NPC, 0x1, bytes(255, 255));
			set(NPC, 0x8, bytes(x, x >> 8, y, y >> 8));
		} else if (word.equals("say") && words.length > 1) {
			set(NPC, 0x2, string(line.substring(4)));
		} else if (word.equals("turn")) {
			int id = value == -1 ? Npcs.TURNED : value;
			set(NPC, 0x20, bytes(id, id >> 8));
		} else if (word.equals("name") && words.length > 1) {
			set(NPC, 0x40000, string(line.substring(5)));
		} else if (word.equals("hit") && value != -1) {
			set(NPC, 0x40, concat(bytes(0, 0, -1, 1), value < 128 ? bytes(value) : bytes(value + 32768 >> 8, value + 32768), bytes(0, 128)));
		} else if (word.equals("timer")) {
			set(NPC, 0x100, bytes(0, 100 + 128, 0, 0));
		} else if (word.equals("parts")) {
			set(NPC, 0x2000, bytes(1 + 128, player.index + 32768 >> 8, player.index, 0, 0));
		} else if (word.equals("override")) {
			set(NPC, 0x10000, bytes(128 - 2, Models.BOX + 128, Models.BOX >> 8));
			set(NPC, 0x800, bytes(128 - 2, Models.BOX >> 8, Models.BOX));
		} else if (word.equals("force")) {
			set(NPC, 0x400, bytes(128, 128, 128 - 1, 128, 0, 0, 50 + 128, 0, 128 - 1));
		} else if (word.equals("tint")) {
			set(NPC, 0x200, bytes(-10, 4 + 128, 40, 128 - 64, 0, 0, 0, 100));
			Session.send(name, bytes(NPC_TINT, -100, 10, 0, 4, 0, 40, 0, 64, 0, Npcs.WALKER >> 8, Npcs.WALKER + 128));
		} else {
			return;
		}
		System.out.println("blocks: " + name + " npc " + line);
	}

	/** Each value's low byte. */
	static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	private static byte[] string(String text) {
		return concat(text.getBytes(StandardCharsets.ISO_8859_1), new byte[1]);
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}
}
