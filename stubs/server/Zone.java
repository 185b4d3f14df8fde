// Stand-in for the game's server, part of server.Server: the zone packets of a session: the ground items the side panel drops and the pile's option takes back, and the typed commands' projectiles, graphics, tile text, location changes, area sounds and delayed music.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A zone is 8 x 8 tiles of the scene (the scene's base: Maps.chunkX(0) << 3, Maps.chunkY(0) << 3).
 * Its packets go as a batch (server packet 64, a two-byte length: the zone's x / 8 + 128, its plane
 * + 128, its y / 8, then each sub-packet's id and body) or, after the zone base (92: 128 - x / 8,
 * y / 8, 128 - plane), alone under their own opcode (ALONE); "::zonealone" switches this session
 * between the two. A sub-packet's place in its zone is a byte: x << 4 | y (x and y 0 to 7).
 * <p>
 * Ground items (one pile a tile, its items and amounts): the side panel's drop (SidePanel.packet)
 * puts the item on the player's tile: sub 7 (the batch; a dropper's index the client is not, a
 * place, the item id as an int, the amount as a short) or, alone, 95 (sub 12: the place, the id, the
 * amount), or, when the pile holds the item already, sub 8 / 41 (the place, the id, the old and the
 * new amount). The pile's option (client packet TAKE: the id as a short, the ctrl key, the tile's
 * y as an int and the low byte of its x) takes the item away (sub 5 / 16: the id, the place) and
 * gives it back to the inventory with its amount.
 * <p>
 * The commands, each at the player's tile or the tile east of it: "projectile" (sub 6 / 90: in
 * half tiles, a place with x and y four bits each, the flags (none), dx and dy, the source, the
 * target (the walker, NPC index + 1), the graphic (a short), the start and end heights (bytes, / 4),
 * the start and end cycles from now (shorts), the slope (a byte) and the distance (a short));
 * "zoneprojectile" the older form (sub 11 / 29: the place, dx, dy and the target in tiles, then as
 * sub 6 from the graphic on); "gfx" (sub 14 / 60: the place, the graphic, the height, the delay (a
 * short) and the scale (a byte)); "zonegfx" packet 32 on the tile east (a tile target: 1 << 30 |
 * plane << 28 | x << 14 | y), "zonegfx clear" packet 135; "tiletext TEXT" (sub 10 / 20: a byte,
 * the place, the duration in cycles, the height, the colour (shorts but the height) and the
 * text); "locadd" (sub 3 / 39: the place, type << 2 | rotation, the location id as an int) a crate
 * east, "locchange" the pillar in its place, "locremove" (sub 13 / 48: the place, the type byte)
 * takes it away, "locspawn" (sub 0 / 141: the id as a short, the place, the type byte) the rock
 * there; "locmodel" (sub 2 / 105: the type byte, flags 2 (model ids follow), the place, the
 * definition whose model list the ids stand for (ELEMENT_MODELS) and its one model id: Models.HAT)
 * on the statue, "locmodel off" (flags 1) ends it; "locelement" (sub 4 / 125: the world map
 * element's id (a short), 0 or 1) turns WorldMap.ELEMENT off and on; "zonesound" (sub 9 / 104) and
 * "areasound2" (sub 1 / 115): the place, the synth effect Sounds.EFFECT, radius << 4 | loops, the
 * delay, the volume, the rate (a short); "zoneclear" (58: x / 8, -(y / 8), the plane) clears the
 * player's zone: its piles go; "delaymusic" (44: the track (a short, its low byte + 128), the delay (an int,
 * bytes 1, 0, 3, 2) and the volume (0 - v)).
 */
final class Zone {
	static final int BATCH = 64;
	static final int BASE = 92;
	static final int CLEAR = 58;
	static final int GRAPHIC = 32;
	static final int CLEAR_GRAPHICS = 135;
	static final int DELAYED_MUSIC = 44;
	/** The client's ground option 3 (its "tile option 50"), as Packets logs it. */
	static final int TAKE = 24;
	/** Each sub-packet's standalone opcode, by sub-packet id. */
	static final int[] ALONE = { 141, 115, 105, 39, 125, 16, 90, 74, 41, 104, 20, 29, 95, 48, 60 };
	/** The element definition (config archive 2, group 36) whose model list the model override's ids stand for: one model of type 10. */
	static final int ELEMENT_MODELS = 1;
	/** The items' ground model (archive 7, SidePanel's items' opcode 3): a small light grey box. */
	static final int GROUND_MODEL = 41;
	static final int BASE_X = Maps.chunkX(0) << 3;
	static final int BASE_Y = Maps.chunkY(0) << 3;

	private final String name;
	private final PlayerUpdates player;
	private final Npcs npcs;
	private boolean alone;
	/** The piles by tile (x << 16 | y): item id to amount. */
	private final Map<Integer, Map<Integer, Integer>> piles = new LinkedHashMap<>();
	private boolean elementOn = true;

	Zone(String name, PlayerUpdates player, Npcs npcs) {
		this.name = name;
		this.player = player;
		this.npcs = npcs;
	}

	/** The items' ground model, and the element definition ELEMENT_MODELS: opcode 24, one model list of type 10 with one (2-byte) id, Models.BOX. */
	static void put(Store store) throws IOException {
		store.put(Models.MODELS, GROUND_MODEL, null, 0, Models.box(24, 0, 48, 0 << 10 | 0 << 7 | 100));
		store.put(Content.CONFIG, 36, null, ELEMENT_MODELS, new byte[] { 24, 1, 10, 1, 0, Models.BOX, 0 });
	}

	/** The side panel's drop of amount of item: onto the pile of the player's tile. */
	void drop(int item, int amount) throws IOException {
		int x = player.x;
		int y = player.y;
		Map<Integer, Integer> pile = piles.computeIfAbsent(x << 16 | y, tile -> new LinkedHashMap<>());
		Integer old = pile.get(item);
		pile.put(item, old == null ? amount : old + amount);
		if (old != null) {
			send(x, y, 8, place(x, y), item >> 8, item, old >> 8, old, old + amount >> 8, old + amount);
		} else if (alone) {
			send(x, y, 12, place(x, y), item >> 24, item >> 16, item >> 8, item, amount >> 8, amount);
		} else {
			send(x, y, 7, -1, -1, -1, -1, place(x, y), item >> 24, item >> 16, item >> 8, item, amount >> 8, amount);
		}
		System.out.println("zone: " + name + " drops " + SidePanel.NAMES[item] + " at (" + x + ", " + y + "), the pile holds " + pile.get(item));
	}

	/**
	 * A client packet: the pile's option takes its item back into the panel's inventory; a typed
	 * command sends its zone packet.
	 */
	void packet(SidePanel panel, int opcode, byte[] body) throws IOException {
		if (opcode == TAKE && body.length == 8) {
			int item = (body[0] & 0xff) << 8 | body[1] & 0xff;
			int y = (body[3] & 0xff) << 24 | (body[4] & 0xff) << 16 | (body[5] & 0xff) << 8 | body[6] & 0xff;
			for (Map.Entry<Integer, Map<Integer, Integer>> tile : piles.entrySet()) {
				int x = tile.getKey() >> 16;
				Integer amount = tile.getValue().get(item);
				if ((tile.getKey() & 0xffff) == y && (x & 0xff) == (body[7] & 0xff) && amount != null) {
					tile.getValue().remove(item);
					send(x, y, 5, item >> 8, item, place(x, y));
					System.out.println("zone: " + name + " takes " + SidePanel.NAMES[item] + " x" + amount + " from (" + x + ", " + y + ")");
					panel.give(item, amount);
					return;
				}
			}
			System.out.println("zone: " + name + " finds no " + item + " at y " + y);
			return;
		}
		String[] command = opcode == Session.TYPED_COMMAND ? new String(body, 0, Math.max(0, body.length - 2), "ISO-8859-1").split(" ", 2) : new String[] { "" };
		String argument = command.length > 1 ? command[1] : "";
		int x = player.x;
		int y = player.y;
		switch (command[0]) {
		case "zonealone":
			alone = !alone;
			System.out.println("zone: " + name + "'s zone packets go " + (alone ? "alone" : "in batches"));
			return;
		case "projectile":
			projectile(x, y, false);
			return;
		case "zoneprojectile":
			projectile(x, y, true);
			return;
		case "gfx":
			send(x, y, 14, place(x, y), SpotAnims.SPOT >> 8, SpotAnims.SPOT, 0, 0, 0, 0);
			break;
		case "zonegfx":
			int target = 1 << 30 | x + 1 << 14 | y;
			Session.send(name, argument.equals("clear") ? opcode(CLEAR_GRAPHICS) : bytes(opcode(GRAPHIC), bytes(0, 128, target >> 16, target >> 24, target, target >> 8, 128, 128, 0, 0,
					SpotAnims.SPOT + 128, SpotAnims.SPOT >> 8)));
			break;
		case "tiletext":
			byte[] text = (argument + "\0").getBytes("ISO-8859-1");
			send(x, y, 10, bytes(bytes(0, place(x, y), 0, 200, 0, 0xff, 0xff), text));
			break;
		case "locadd":
		case "locchange":
			int id = command[0].equals("locadd") ? Content.CRATE : Content.PILLAR;
			send(x + 1, y, 3, place(x + 1, y), 10 << 2, id >> 24, id >> 16, id >> 8, id);
			break;
		case "locremove":
			send(x + 1, y, 13, place(x + 1, y), 10 << 2);
			break;
		case "locspawn":
			send(x + 1, y, 0, Content.ROCK >> 8, Content.ROCK, place(x + 1, y), 10 << 2);
			break;
		case "locmodel":
			int[] statue = java.util.Arrays.stream(Maps.LOCATIONS).filter(l -> l[0] == Content.STATUE).findFirst().get();
			x = statue[1];
			y = statue[2];
			boolean off = argument.equals("off");
			send(x, y, 2, bytes(bytes(10 << 2, off ? 1 : 2, place(x, y), 0, 0, 0, ELEMENT_MODELS), off ? new byte[0] : bytes(Models.HAT >> 8, Models.HAT)));
			break;
		case "locelement":
			elementOn = !elementOn;
			send(x, y, 4, WorldMap.ELEMENT >> 8, WorldMap.ELEMENT, elementOn ? 1 : 0);
			break;
		case "zonesound":
		case "areasound2":
			send(x, y, command[0].equals("zonesound") ? 9 : 1, place(x, y), Sounds.EFFECT >> 8, Sounds.EFFECT, 5 << 4 | 1, 0, 255, 1, 0);
			break;
		case "zoneclear":
			piles.keySet().removeIf(tile -> zone(tile >> 16, BASE_X) == zone(player.x, BASE_X) && zone(tile & 0xffff, BASE_Y) == zone(player.y, BASE_Y));
			Session.send(name, bytes(opcode(CLEAR), bytes(zone(x, BASE_X), -zone(y, BASE_Y), 0)));
			break;
		case "delaymusic":
			int delay = 50;
			Session.send(name, bytes(opcode(DELAYED_MUSIC), bytes(Music.TRACK >> 8, Music.TRACK + 128, delay >> 8, delay, delay >> 24, delay >> 16, -255)));
			break;
		default:
			return;
		}
		System.out.println("zone: " + name + " " + command[0] + (alone ? " alone" : "") + " at (" + x + ", " + y + ")");
	}

	/** A projectile from the player's tile to the walker's (Npcs), homing on the walker. */
	private void projectile(int x, int y, boolean older) throws IOException {
		int[] to = npcs.walker();
		int target = Npcs.WALKER + 1;
		int[] tail = { SpotAnims.SPOT >> 8, SpotAnims.SPOT, 40 / 4, 40 / 4, 0, 0, 0, 100, 16, 0, 64 };
		if (older) {
			send(x, y, 11, bytes(bytes(place(x, y) >> 1 & 0x38 | place(x, y) & 7, to[0] - x, to[1] - y, target), bytes(tail)));
		} else {
			int half = (x - BASE_X & 7) * 2 + 1 << 4 | (y - BASE_Y & 7) * 2 + 1;
			send(x, y, 6, bytes(bytes(half, 0, 2 * (to[0] - x), 2 * (to[1] - y), 0, target), bytes(tail)));
		}
		System.out.println("zone: " + name + " sends a projectile" + (older ? " (older form)" : "") + (alone ? " alone" : "") + " from (" + x + ", " + y + ") to the walker at (" + to[0] + ", " + to[1] + ")");
	}

	/** Sends sub-packet sub of the zone of tile (x, y): in a batch, or after the zone base under its own opcode. */
	private void send(int x, int y, int sub, int... body) throws IOException {
		send(x, y, sub, bytes(body));
	}

	private void send(int x, int y, int sub, byte[] body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		if (alone) {
			packet.write(opcode(BASE));
			packet.write(bytes(128 - zone(x, BASE_X), zone(y, BASE_Y), 128));
			packet.write(opcode(ALONE[sub]));
			if (sub == 2 || sub == 10) {
				packet.write(body.length);
			}
			packet.write(body);
		} else {
			packet.write(opcode(BATCH));
			packet.write(body.length + 4 >> 8);
			packet.write(body.length + 4);
			packet.write(bytes(zone(x, BASE_X) + 128, 128, zone(y, BASE_Y), sub));
			packet.write(body);
		}
		Session.send(name, packet.toByteArray());
	}

	/** The zone's place in the scene, in zones (x - base) / 8. */
	private static int zone(int tile, int base) {
		return tile - base >> 3;
	}

	/** The tile's place in its zone: x << 4 | y. */
	private static int place(int x, int y) {
		return (x - BASE_X & 7) << 4 | y - BASE_Y & 7;
	}

	/** A server opcode as the client reads one: (opcode >> 8) + 128, then its low byte. */
	private static byte[] opcode(int opcode) {
		return bytes((opcode >> 8) + 128, opcode);
	}

	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	private static byte[] bytes(byte[] first, byte[] second) {
		byte[] bytes = java.util.Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, bytes, first.length, second.length);
		return bytes;
	}
}
