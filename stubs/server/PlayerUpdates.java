// Stand-in's player update, part of server.Server: each game tick the local player's update packet (its look on the first one, the other players logged in), and its walk along the path the client asks for.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One session's local player. Every TICK_MILLIS the player update (server packet 143, a two-byte
 * length) goes out: first the bits of the players in view, byte-aligned, by index, the local
 * player (a 1 bit; a 1 bit when update blocks follow; the movement type in 2 bits, 0 none, 1 a step
 * or 2 two tiles (move)), a tick with nothing to say a 0 bit and a skip of 0 (2 bits 00), the other
 * players as tick tells; then the bits of the other slots, byte-aligned (tick); then, for each
 * player whose bits said so, its mask and blocks (UpdateBlocks): the first time the look, mask
 * bit 8 (a smart length, then the appearance block).
 * <p>
 * The appearance block, in order: a flags byte (bit 0 mirrored); ten colour indices (a byte
 * each); the part count and each part as a kind byte (0 none, 1 identity kit, 2 item) and, unless
 * none, its id (a short); the count of part overrides (0 here); the linked id, the animation set
 * and the stand, walk and run animations (shorts, 65535 none); the model's offset (a byte) and
 * rotation (a short); the combat level (a byte); the user name and the display name (strings
 * ended by a 0 byte).
 * <p>
 * The walk request (client packet 39, 5 bytes) carries the destination's y as a little-endian int
 * and the low byte of its x; x is taken as the one with that low byte nearest the player. The
 * player then steps a tile a tick along the route Maps.step finds to it.
 */
final class PlayerUpdates {
	static final int OPCODE = 143;
	static final long TICK_MILLIS = 600;
	/** The identity kit the player wears (config archive 2, group 3, file = id): the placeholder box model. */
	static final int KIT = 0;
	/** The colour the player's box is recoloured to by colour index 0 = 1 (a blue). */
	static final int PLAYER_COLOUR = 43 << 10 | 6 << 7 | 60;

	private final String name;
	/** The player's index (Social), the client's local index. */
	final int index;
	volatile int x = Maps.START_X;
	volatile int y = Maps.START_Y;
	/** The other players this client holds, by index: their tile as last sent (x << 16 | y). */
	private final java.util.TreeMap<Integer, Integer> seen = new java.util.TreeMap<>();
	/** Each index's region (x >> 6 << 8 | y >> 6) as this client's record of it last had it: the start's at first (Maps.regionPacket). */
	private final int[] regions = new int[2048];
	private int destX = x;
	private int destY = y;
	private boolean lookSent;
	/** The tile this client was last sent of its own player. */
	private int sentX = x;
	private int sentY = y;
	/** The update blocks this player's commands set (UpdateBlocks), by mask bit. */
	final java.util.Map<Integer, UpdateBlocks.Block> blocks = new java.util.HashMap<>();
	/** The newest block serial this client was sent of each player index. */
	private final int[] sent = new int[2048];
	/** A walk was asked for since the last tick: the tick sends the sound effect (Sounds). */
	private volatile boolean walked;

	PlayerUpdates(String name, int index) {
		this.name = name;
		this.index = index;
		java.util.Arrays.fill(regions, Maps.START_X >> 6 << 8 | Maps.START_Y >> 6);
	}

	/** Sends the update every tick until the socket closes. */
	void run(Socket socket, DataOutputStream out) {
		try {
			while (!socket.isClosed()) {
				byte[] packet = tick();
				synchronized (out) {
					if (walked) {
						walked = false;
						out.write(Sounds.effectPacket());
					}
					out.write(packet);
					out.flush();
				}
				Thread.sleep(TICK_MILLIS);
			}
		} catch (IOException | InterruptedException e) {
			// the session ended
		}
	}

	/** Takes a walk request's body (client packet 39). */
	synchronized void walk(byte[] body) {
		int toY = body[0] & 0xff | (body[1] & 0xff) << 8 | (body[2] & 0xff) << 16 | (body[3] & 0xff) << 24;
		int toX = x + (byte) ((body[4] & 0xff) - x);
		destX = toX;
		destY = toY;
		walked = true;
		System.out.println("login: " + name + " walks from (" + x + ", " + y + ") to (" + toX + ", " + toY + ")");
	}

	/** Sets a block of this player's (UpdateBlocks) and moves it by (dx, dy) tiles with it, the two read together by every client's tick. */
	synchronized void block(int bit, byte[] bytes, int dx, int dy) {
		synchronized (UpdateBlocks.class) {
			if (dx != 0 || dy != 0) {
				destX = x += dx;
				destY = y += dy;
			}
			UpdateBlocks.set(blocks, bit, bytes);
		}
	}

	/** Player's tile (x << 16 | y), and into news its blocks this client has not been sent (the player at index slot). */
	private int news(PlayerUpdates player, int slot, java.util.Map<Integer, byte[]> news) {
		synchronized (UpdateBlocks.class) {
			sent[slot] = UpdateBlocks.newer(player.blocks, sent[slot], news);
			return player.x << 16 | player.y;
		}
	}

	/**
	 * A listed player's bits: a 1 bit, the update flag, then the move: type 0 none, 1 a step (its
	 * direction in 3 bits: 0 to 7 the neighbours row by row from (-1,-1) to (+1,+1), the centre
	 * left out) or 2 two tiles (4 bits: 0 to 15 the border of the 5 x 5 square row by row from
	 * (-2,-2)).
	 */
	private static void move(Maps.Bits bits, int dx, int dy, boolean flag) {
		bits.write(1, 1);
		bits.write(1, flag ? 1 : 0);
		if (dx == 0 && dy == 0) {
			bits.write(2, 0);
		} else if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
			int direction = (dy + 1) * 3 + dx + 1;
			bits.write(2, 1);
			bits.write(3, direction > 4 ? direction - 1 : direction);
		} else {
			bits.write(2, 2);
			bits.write(4, dy == -2 ? dx + 2 : dy == 2 ? dx + 13 : 5 + (dy + 1) * 2 + (dx > 0 ? 1 : 0));
		}
	}

	/**
	 * This tick's update packet: the step toward the destination taken, the look on the first one;
	 * the other players (Social.players) in the same form by index: one seen before steps as it
	 * stepped, one gone (or moved further than a step) is removed (a 1 bit, a 0 bit, type 0 and a 0
	 * bit) and one not yet held is added in the second block (a 1 bit, type 0, a 1 bit and the
	 * region's change in 2 bits 3 and 18 bits (dx & 255) << 8 | dy & 255 when its region is not the
	 * one the client holds for its index, else a 0 bit; the tile within the region in 6 and 6 bits,
	 * a 1 bit: its look follows). A player with blocks this client has not had is flagged and its
	 * blocks follow (UpdateBlocks.encode), a move of two tiles goes as a two-tile step. Runs of
	 * slots with nothing to say are a 0 bit and the count of the others in the run as 2 bits of
	 * kind (0 none, 1 5 bits, 2 8 bits, 3 11 bits) and the count.
	 */
	synchronized byte[] tick() throws IOException {
		java.util.Map<Integer, PlayerUpdates> others = Social.players(index);
		java.util.TreeSet<Integer> listed = new java.util.TreeSet<>(seen.keySet());
		listed.add(index);
		java.util.List<byte[]> updates = new java.util.ArrayList<>();
		Maps.Bits bits = new Maps.Bits();
		for (int slot : listed) {
			java.util.Map<Integer, byte[]> news = new java.util.HashMap<>();
			if (slot != index) {
				PlayerUpdates other = others.get(slot);
				int was = seen.get(slot);
				int tile = other == null ? -1 : news(other, slot, news);
				int dx = other == null ? 9 : (tile >> 16) - (was >> 16);
				int dy = other == null ? 9 : (tile & 0xffff) - (was & 0xffff);
				if (dx == 0 && dy == 0 && news.isEmpty()) {
					bits.write(1, 0);
					bits.write(2, 0);
				} else if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2) {
					move(bits, dx, dy, !news.isEmpty());
					seen.put(slot, tile);
					if (!news.isEmpty()) {
						updates.add(UpdateBlocks.encode(news, UpdateBlocks.PLAYER_ORDER, 0x800));
					}
				} else {
					bits.write(1, 1);
					bits.write(1, 0);
					bits.write(2, 0);
					bits.write(1, 0);
					regions[slot] = (was >> 16) >> 6 << 8 | (was & 0xffff) >> 6;
					seen.remove(slot);
				}
				continue;
			}
			int next = x == destX && y == destY ? -1 : Maps.step(name, x, y, destX, destY);
			if (next != -1) {
				x = next >> 16;
				y = next & 0xffff;
				System.out.println("login: " + name + " steps to (" + x + ", " + y + ")" + (x == destX && y == destY ? ", the end of the walk" : ""));
			}
			int tile = news(this, slot, news);
			if (!lookSent) {
				news.put(8, look(appearance()));
				lookSent = true;
			}
			if (tile != (sentX << 16 | sentY) || !news.isEmpty()) {
				move(bits, (tile >> 16) - sentX, (tile & 0xffff) - sentY, !news.isEmpty());
				sentX = tile >> 16;
				sentY = tile & 0xffff;
				if (!news.isEmpty()) {
					updates.add(UpdateBlocks.encode(news, UpdateBlocks.PLAYER_ORDER, 0x800));
				}
			} else {
				bits.write(1, 0);
				bits.write(2, 0);
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(bits.bytes());
		bits = new Maps.Bits();
		int run = 0;
		for (int slot = 1; slot < 2048; slot++) {
			if (listed.contains(slot)) {
				continue;
			}
			PlayerUpdates other = others.get(slot);
			if (other == null) {
				run++;
				continue;
			}
			skip(bits, run);
			run = 0;
			int px = other.x;
			int py = other.y;
			int region = px >> 6 << 8 | py >> 6;
			bits.write(1, 1);
			bits.write(2, 0);
			if (region != regions[slot]) {
				bits.write(1, 1);
				bits.write(2, 3);
				bits.write(18, ((region >> 8) - (regions[slot] >> 8) & 255) << 8 | (region & 255) - (regions[slot] & 255) & 255);
				regions[slot] = region;
			} else {
				bits.write(1, 0);
			}
			bits.write(6, px & 63);
			bits.write(6, py & 63);
			bits.write(1, 1);
			news(other, slot, new java.util.HashMap<>());
			updates.add(UpdateBlocks.encode(java.util.Map.of(8, look(other.appearance())), UpdateBlocks.PLAYER_ORDER, 0x800));
			seen.put(slot, px << 16 | py);
			System.out.println("login: " + name + " sees " + other.name + " (index " + slot + ") at (" + px + ", " + py + ")");
		}
		skip(bits, run);
		body.write(bits.bytes());
		for (byte[] block : updates) {
			body.write(block);
		}
		return framed(OPCODE, body);
	}

	/** The look block (mask bit 8): its length (a one-byte smart), then the appearance. */
	private static byte[] look(byte[] appearance) {
		byte[] block = new byte[appearance.length + 1];
		block[0] = (byte) appearance.length;
		System.arraycopy(appearance, 0, block, 1, appearance.length);
		return block;
	}

	/** A run of count slots with nothing to say (none when count is 0). */
	private static void skip(Maps.Bits bits, int count) {
		if (count == 0) {
			return;
		}
		int rest = count - 1;
		bits.write(1, 0);
		int kind = rest == 0 ? 0 : rest < 32 ? 1 : rest < 256 ? 2 : 3;
		bits.write(2, kind);
		if (kind != 0) {
			bits.write(kind == 1 ? 5 : kind == 2 ? 8 : 11, rest);
		}
	}

	/** A packet of an opcode of 128 or more (two bytes, the first with its top bit set) and a two-byte size. */
	static byte[] framed(int opcode, ByteArrayOutputStream body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(packet);
		out.writeByte((opcode >> 8) + 128);
		out.writeByte(opcode & 0xff);
		out.writeShort(body.size());
		body.writeTo(out);
		return packet.toByteArray();
	}

	/** The look: not mirrored, colour index 0 = 1, two parts (the kit and the hat item), no overrides, no linked id, animation set or animations, level 3. */
	private byte[] appearance() throws IOException {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(block);
		out.writeByte(0);
		out.write(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		out.writeByte(2);
		out.writeByte(1);
		out.writeShort(KIT);
		out.writeByte(2);
		out.writeShort(SidePanel.HAT);
		out.writeByte(0);
		for (int i = 0; i < 5; i++) {
			out.writeShort(65535);
		}
		out.writeByte(0);
		out.writeShort(0);
		out.writeByte(3);
		out.write(name.getBytes("windows-1252"));
		out.writeByte(0);
		out.write(name.getBytes("windows-1252"));
		out.writeByte(0);
		return block.toByteArray();
	}

	/** The identity kit: opcode 2, one model (an int id: the NPCs' box, whose vertex group the animations move), opcode 60 its head model (the placeholder box, a component's head), then 0. */
	static byte[] kit() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeByte(1);
		out.writeInt(Npcs.MODEL);
		out.writeByte(60);
		out.writeInt(Models.BOX);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/**
	 * The defaults' colour tables (opcode 7 of the settings, file 3): ten groups of four lanes,
	 * each lane the colour it replaces (a short, 65535 none), its length and its colours (shorts).
	 * Group 0 lane 0 replaces the box's colour by itself (index 0) or PLAYER_COLOUR (index 1); group
	 * 4's lanes 0 and 1 hold the 12 colours the client adds to at least; the rest are empty.
	 */
	static byte[] colourTables() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(7);
		for (int group = 0; group < 10; group++) {
			for (int lane = 0; lane < 4; lane++) {
				if (group == 0 && lane == 0) {
					out.writeShort(Models.COLOUR);
					out.writeShort(2);
					out.writeShort(Models.COLOUR);
					out.writeShort(PLAYER_COLOUR);
				} else {
					int length = group == 4 && lane < 2 ? 12 : 0;
					out.writeShort(65535);
					out.writeShort(length);
					for (int i = 0; i < length; i++) {
						out.writeShort(0);
					}
				}
			}
		}
		return bytes.toByteArray();
	}
}
