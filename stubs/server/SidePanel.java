// Stand-in for the game's server, part of server.Server: the side panel of a session (Interfaces.sidePanel), its inventory and the interface packets.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * After login the side panel is opened into the game screen's SIDE component, and the inventory
 * (container Interfaces.INVENTORY) is sent with the placeholder items and a second red box. A component option 1
 * on a grid slot (the client's "Drop") takes the item out, puts it on the ground (Zone.drop) and the container is sent again; the
 * pile's option gives it back (give); every
 * two seconds the lamp's colour and place change by the colour and the position packets, and
 * every fourth turn the title is hidden by the hidden packet (shown again at the next).
 * The items' definitions (archive 19, group id >>> 8, file id & 0xff) are opcodes until 0: 1 the
 * name (a 0-terminated string), 2 the sprite a slot draws (2 bytes), 3 the ground model (2 bytes, Zone.GROUND_MODEL), 4 to 8 the
 * ground options 1 to 5 (strings: option 3 "Take"); each sprite (Content.SPRITES, id ICONS + item id) a box of the item's colour. The
 * hat (HAT) the player wears has a name, its model (opcode 3, a component's item model) and its
 * worn models (opcodes 17 and 18).
 */
final class SidePanel {
	static final int ITEMS = 19;
	/** The placeholder items, by id: their names and colours. */
	static final String[] NAMES = { "Red box", "Green box", "Blue box", "Key" };
	static final int[] COLOURS = { 0xd02020, 0x20b020, 0x3050e0, 0xe0c020 };
	/** The item (and its slot) whose component's target option is "Use" (Interfaces.sidePanel). */
	static final int KEY = 3;
	/** The client's use-on packets: on an NPC (kind 23), on a location (kind 60) and on a pile (kind 17), as Packets logs them. */
	static final int USE_ON_NPC = 11;
	static final int USE_ON_LOCATION = 77;
	static final int USE_ON_PILE = 75;
	/** The hat the player wears (PlayerUpdates), in no slot: its worn model is Models.HAT. */
	static final int HAT = 4;
	/** The items' sprites: ICONS + item id. */
	static final int ICONS = 100;
	/** The client's component option 1 (its outgoing opcode), as Packets logs it. */
	static final int OPTION_1 = 61;
	/** The packets' opcodes: full container, component colour, component position. */
	static final int CONTAINER = 43;
	static final int COLOUR = 2;
	static final int POSITION = 108;
	static final int HIDDEN = 1;

	private final DataOutputStream out;
	/** The session's ground items and zone commands. */
	private final Zone zone;
	/** The inventory: an item id a slot, -1 for none, and its amount. */
	final int[] items = new int[Interfaces.GRID_COLUMNS * Interfaces.GRID_ROWS];
	private final int[] amounts = new int[items.length];

	SidePanel(DataOutputStream out, Zone zone) {
		this.out = out;
		this.zone = zone;
		java.util.Arrays.fill(items, -1);
		for (int id = 0; id < NAMES.length; id++) {
			items[id] = id;
		}
		items[NAMES.length] = 0;
		java.util.Arrays.fill(amounts, 1);
	}

	/** Puts the items' definitions and sprites and the side panel's interface into the store. */
	static void put(Store store) throws IOException {
		for (int id = 0; id < NAMES.length; id++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream def = new DataOutputStream(bytes);
			def.writeByte(1);
			def.write(NAMES[id].getBytes("ISO-8859-1"));
			def.writeByte(0);
			def.writeByte(2);
			def.writeShort(ICONS + id);
			def.writeByte(3);
			def.writeShort(Zone.GROUND_MODEL);
			def.writeByte(6);
			def.write("Take".getBytes("ISO-8859-1"));
			def.writeByte(0);
			def.writeByte(0);
			store.put(ITEMS, id >>> 8, null, id & 0xff, bytes.toByteArray());
			store.put(Content.SPRITES, ICONS + id, null, 0, icon(COLOURS[id]));
		}
		// The hat: its name, then opcodes 17 and 18, the male and the female worn models (three ints each, -1 none).
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream def = new DataOutputStream(bytes);
		def.writeByte(1);
		def.write("Hat".getBytes("ISO-8859-1"));
		def.writeByte(0);
		def.writeByte(3);
		def.writeShort(Models.HAT);
		for (int opcode = 17; opcode <= 18; opcode++) {
			def.writeByte(opcode);
			def.writeInt(Models.HAT);
			def.writeInt(-1);
			def.writeInt(-1);
		}
		def.writeByte(0);
		store.put(ITEMS, HAT >>> 8, null, HAT & 0xff, bytes.toByteArray());
		Interfaces.put(store, Interfaces.SIDE_PANEL, Interfaces.sidePanel());
	}

	/**
	 * A 32 x 32 sprite, as Content.sprites lays one out: a 24 x 24 box in the middle, palette
	 * colour 2 (rgb) inside a border of colour 1 (black, as 1 so it is not transparent).
	 */
	static byte[] icon(int rgb) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				boolean box = x >= 4 && x < 28 && y >= 4 && y < 28;
				boolean border = box && (x == 4 || x == 27 || y == 4 || y == 27);
				out.writeByte(!box ? 0 : border ? 1 : 2);
			}
		}
		out.write(new byte[] { 0, 0, 1 });
		out.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
		out.writeShort(32);
		out.writeShort(32);
		out.writeByte(2);
		for (int field = 0; field < 4; field++) {
			out.writeShort(field == 2 || field == 3 ? 32 : 0);
		}
		out.writeShort(1);
		return bytes.toByteArray();
	}

	/** Opens the side panel into the game screen and sends the inventory; then changes the lamp every two seconds while the session lasts. */
	void open() throws IOException {
		send(Interfaces.openPacket(Interfaces.SIDE_PANEL, Interfaces.GAME << 16 | Interfaces.SIDE));
		send(containerPacket());
		Thread lamp = new Thread(() -> {
			try {
				for (int turn = 1; true; turn++) {
					Thread.sleep(2000);
					int hash = Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_LAMP;
					// 15-bit colours: red (31 << 10) and green (31 << 5).
					send(colourPacket(hash, turn % 2 == 0 ? 31 << 10 : 31 << 5));
					send(positionPacket(hash, 12 + turn % 2 * 40, 304));
					send(hiddenPacket(Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_TITLE, turn % 4 == 2));
				}
			} catch (IOException | InterruptedException e) {
				// the session ended
			}
		});
		lamp.setDaemon(true);
		lamp.start();
	}

	/** The varp packet (server packet 52: the value as an int, then the varp's id, 2 bytes) and the run-script packet (80, a 2-byte length: the argument types, a string, here empty, then the script id as an int). */
	static final int VARP = 52;
	static final int RUN_SCRIPT = 80;
	/** Varp Content.VARBIT_VARP as this session's varbit commands left it. */
	private int varp;

	/**
	 * A client packet: a component option 1 on a grid slot that holds an item takes it out and
	 * sends the inventory again; the command "varbit ID VALUE" sets varbit Content.VARBIT (its bits
	 * of varp Content.VARBIT_VARP, sent by the varp packet) and runs the panel's varbit script,
	 * which shows the value in PANEL_VARBIT.
	 */
	void packet(int opcode, byte[] body) throws IOException {
		Settings.packet(out, opcode, body);
		zone.packet(this, opcode, body);
		if (opcode == USE_ON_NPC && body.length == 9) {
			// The key (4 bytes, low byte first), the slot, the NPC's index, the component (2 bytes), the ctrl key.
			Npcs.used(used(body[4] & 0xff, body[0] & 0xff), body[5] & 0xff);
		}
		if (opcode == USE_ON_LOCATION && body.length == 13) {
			// ctrl, y, key, component (bytes), the slot (4 bytes, low byte first), x, the location id (4 bytes: bits 8-15, 0-7, 24-31, 16-23).
			int id = (body[9] & 0xff) << 8 | body[10] & 0xff | (body[11] & 0xff) << 24 | (body[12] & 0xff) << 16;
			Content.used(used(body[4] & 0xff, body[2] & 0xff), id);
		}
		if (opcode == USE_ON_PILE && body.length == 17) {
			// x, y (4 bytes each), the slot (4 bytes, low byte first), the component (2 bytes), the key, ctrl, the item's place in the pile.
			java.nio.ByteBuffer tile = java.nio.ByteBuffer.wrap(body);
			System.out.println("login: " + used(body[8] & 0xff, body[14] & 0xff) + " used on the pile at (" + tile.getInt(0) + ", " + tile.getInt(4) + ")");
		}
		String[] command = opcode == Session.TYPED_COMMAND ? new String(body, 0, Math.max(0, body.length - 2), "ISO-8859-1").split(" ") : new String[0];
		if (command.length == 3 && command[0].equals("varbit")) {
			int id = Integer.parseInt(command[1]);
			if (id != Content.VARBIT) {
				System.out.println("login: no varbit " + id);
				return;
			}
			varp = varp & ~7 | Integer.parseInt(command[2]) & 7;
			System.out.println("login: varbit " + id + " = " + (varp & 7) + ", varp " + Content.VARBIT_VARP + " = " + varp);
			send(new byte[] { VARP, (byte) (varp >> 24), (byte) (varp >> 16), (byte) (varp >> 8), (byte) varp, 0, Content.VARBIT_VARP });
			int script = Interfaces.VARBIT_SCRIPT;
			send(new byte[] { RUN_SCRIPT, 0, 5, 0, (byte) (script >> 24), (byte) (script >> 16), (byte) (script >> 8), (byte) script });
		}
		if (opcode != OPTION_1 || body.length < 8) {
			return;
		}
		int hash = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
		int slot = (body[6] & 0xff) << 8 | body[7] & 0xff;
		System.out.println("login: component option 1 on " + (hash >>> 16) + ":" + (hash & 0xffff) + ", slot " + slot);
		if (hash == (Interfaces.SIDE_PANEL << 16 | Interfaces.GRID) && slot < items.length && items[slot] != -1) {
			System.out.println("login: " + NAMES[items[slot]] + " dropped from slot " + slot);
			zone.drop(items[slot], amounts[slot]);
			items[slot] = -1;
			send(containerPacket());
		}
	}

	/** Puts amount of item into the first free slot and sends the inventory again. */
	void give(int item, int amount) throws IOException {
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] == -1) {
				items[slot] = item;
				amounts[slot] = amount;
				System.out.println("login: " + NAMES[item] + " x" + amount + " given back to slot " + slot);
				send(containerPacket());
				return;
			}
		}
	}

	/** The item in slot (by the inventory) and the key the component sent, for the log. */
	private String used(int slot, int key) {
		return (slot < items.length && items[slot] != -1 ? NAMES[items[slot]] : "nothing") + " (slot " + slot + ", key " + key + ")";
	}

	/** The full container packet: its id (2 bytes), 0 (the unflagged set), the slot count (2 bytes), then each slot's amount (1 byte) and item id + 1 (2 bytes, low byte + 128 first). */
	private byte[] containerPacket() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		data.writeShort(Interfaces.INVENTORY);
		data.writeByte(0);
		data.writeShort(items.length);
		for (int slot = 0; slot < items.length; slot++) {
			data.writeByte(items[slot] == -1 ? 0 : amounts[slot]);
			data.writeByte(items[slot] + 1 + 128);
			data.writeByte(items[slot] + 1 >> 8);
		}
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(packet);
		out.writeByte(CONTAINER);
		out.writeShort(body.size());
		body.writeTo(out);
		return packet.toByteArray();
	}

	/** The component colour packet: the component's full id (4 bytes, low byte first), the 15-bit colour (2 bytes, the low one + 128). */
	private static byte[] colourPacket(int hash, int colour) {
		return new byte[] { (byte) COLOUR, (byte) hash, (byte) (hash >> 8), (byte) (hash >> 16), (byte) (hash >> 24), (byte) (colour >> 8), (byte) (colour + 128) };
	}

	/** The component hidden packet: 1 (as 0 - 1) to hide or 0 to show, then the full id (bytes 2, 3, 0, 1 of it). */
	private static byte[] hiddenPacket(int hash, boolean hidden) {
		return new byte[] { (byte) HIDDEN, (byte) (hidden ? -1 : 0), (byte) (hash >> 16), (byte) (hash >> 24), (byte) hash, (byte) (hash >> 8) };
	}

	/** The component position packet: x and y (4 bytes each, low byte first), then the full id (bytes 2, 3, 0, 1 of it). */
	private static byte[] positionPacket(int hash, int x, int y) {
		return new byte[] { (byte) POSITION, (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24), (byte) y, (byte) (y >> 8), (byte) (y >> 16), (byte) (y >> 24),
				(byte) (hash >> 16), (byte) (hash >> 24), (byte) hash, (byte) (hash >> 8) };
	}

	private void send(byte[] packet) throws IOException {
		synchronized (out) {
			out.write(packet);
			out.flush();
		}
	}
}
