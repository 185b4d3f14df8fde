// Stand-in for the game's update server, part of server.Server: the files of each archive, made in code.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The cache's content: empty archives where no job reads one, and the plainest files where the
 * client's loading reads one: the defaults, blank sprites under the names the client looks up,
 * three fonts (metrics and glyph sheets of plain boxes), an empty material table and a Huffman table of
 * 8-bit codes.
 */
final class Content {
	static final int CONFIG = 2;
	static final int SPRITES = 8;
	static final int FONTS = 13;
	static final int DEFAULTS = 28;
	static final int MATERIALS = 26;
	static final int HUFFMAN = 32;
	static final int SCRIPTS = 12;
	/** The sprite groups the client looks up by name. */
	static final String[] SPRITE_NAMES = { "hitbar_default", "timerbar_default", "headicons_pk", "headicons_prayer",
			"hint_headicons", "hint_mapmarkers", "mapflag", "cross", "mapdots", "scrollbar", "name_icons", "floorshadows",
			"compass", "otherlevel", "hint_mapedge" };

	static Store make() throws IOException {
		Store store = new Store();
		// Settings: opcodes until 0; 12 and 13 (2 bytes each) name the login and the lobby interface, every other setting keeps the client's default.
		// Then the colour tables the player's look recolours by (opcode 7, PlayerUpdates.colourTables).
		ByteArrayOutputStream defaults = new ByteArrayOutputStream();
		defaults.write(new byte[] { 12, Interfaces.LOGIN >> 8, Interfaces.LOGIN, 13, Lobby.INTERFACE >> 8, Lobby.INTERFACE });
		defaults.write(PlayerUpdates.colourTables());
		defaults.write(0);
		store.put(DEFAULTS, 3, null, 0, defaults.toByteArray());
		// The player's identity kit (config archive 2, group 3).
		store.put(CONFIG, 3, null, PlayerUpdates.KIT, PlayerUpdates.kit());
		// Interfaces (archive 3): the login screen and the game screen.
		Interfaces.put(store, Interfaces.LOGIN, Interfaces.loginScreen());
		Interfaces.put(store, Interfaces.GAME, Interfaces.gameScreen());
		// The side panel's interface, its placeholder items' definitions (archive 19) and their sprites.
		SidePanel.put(store);
		// The graphics settings interface the side panel's button opens, and its scripts (Settings).
		Settings.put(store);
		// Client scripts (archive 12, group = script id, file 0): the login button's, reading the name and password fields.
		store.put(SCRIPTS, Interfaces.LOGIN_SCRIPT, null, 0, Scripts.login(Interfaces.LOGIN << 16 | Interfaces.NAME_INPUT, Interfaces.LOGIN << 16 | Interfaces.PASSWORD_INPUT));
		// The lobby's interface and world script; with regen.lobby the login button's script logs in to the lobby.
		Lobby.put(store);
		// The side panel's button script, changing the panel's text.
		store.put(SCRIPTS, Interfaces.BUTTON_SCRIPT, null, 0, Scripts.button(Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_TEXT));
		// The side panel's varbit script, showing the varbit's value.
		store.put(SCRIPTS, Interfaces.VARBIT_SCRIPT, null, 0, Scripts.varbit(Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_VARBIT));
		// The friends panel's scripts.
		Scripts.friends(store);
		// Sections: code 1 with an empty frame list, then 0 (int codes).
		store.put(DEFAULTS, 6, null, 0, ints(1, 0, 0));
		// Fonts 0 to 2: metrics in the font archive (the bold one a pixel wider a character, so a change of font is seen), a glyph sheet of 256 placeholder glyphs at the same id in the sprites.
		for (int font = 0; font < 3; font++) {
			store.put(FONTS, font, null, 0, fontMetrics(font == Interfaces.BOLD ? 7 : 6, 12));
			store.put(SPRITES, font, null, 0, glyphs());
		}
		for (String name : SPRITE_NAMES) {
			store.putNamed(SPRITES, name, "", name.startsWith("hint_") ? Controls.box(0xffff00) : sprites(1, 1, 1));
		}
		byte[] lengths = new byte[256];
		java.util.Arrays.fill(lengths, (byte) 8);
		store.put(HUFFMAN, 0, null, 0, lengths);
		// The material table: no materials (a count of 0).
		store.put(MATERIALS, 0, null, 0, new byte[2]);
		// The ground type the maps use (config archive 2, group 1, file = underlay id - 1): opcode 1 and a plain colour (3 bytes), then 0.
		store.put(CONFIG, 1, null, Maps.UNDERLAY - 1, new byte[] { 1, 0x48, 0x78, 0x30, 0 });
		// The overlay of the patch at the start (config group 4, the client's overlay loader's, file = overlay id - 1): opcode 1 and a plain colour, then 0.
		store.put(CONFIG, 4, null, Maps.OVERLAY - 1, new byte[] { 1, (byte) 0xa0, 0x60, 0x40, 0 });
		// The patch's corners: the same colour, and opcode 12 (the overlay blends into the ground under it).
		store.put(CONFIG, 4, null, Maps.OVERLAY, new byte[] { 1, (byte) 0xa0, 0x60, 0x40, 12, 0 });
		// The placeholder locations' definitions (archive 16, group = id >>> 8, file = id & 0xff) and their model (archive 7).
		// The wall's decoration offset (opcode 28: 56, four times that in the client) takes a type 5 decoration just off its face.
		store.put(LOCATIONS, WALL >>> 8, null, WALL & 0xff, location(LOCATION_NAMES[WALL], 0, 1, null, Models.BOX, 28, 56));
		store.put(LOCATIONS, CRATE >>> 8, null, CRATE & 0xff, location(LOCATION_NAMES[CRATE], 10, 1, "Search", Models.BOX));
		store.put(LOCATIONS, ROCK >>> 8, null, ROCK & 0xff, location(LOCATION_NAMES[ROCK], 10, 2, "Mine", Models.BOX));
		store.put(LOCATIONS, STATUE >>> 8, null, STATUE & 0xff, location(LOCATION_NAMES[STATUE], 10, 1, null, Models.BOX, morphs(CRATE, PILLAR)));
		store.put(LOCATIONS, PILLAR >>> 8, null, PILLAR & 0xff, location(LOCATION_NAMES[PILLAR], 10, 1, null, Models.PILLAR));
		// Varbit VARBIT as BufferDecoder.decodeFields reads it: opcode 1, the varp (2 bytes), the low and the high bit, then 0.
		store.put(VARBITS, VARBIT >>> 10, null, VARBIT & 0x3ff, new byte[] { 1, 0, VARBIT_VARP, 0, 2, 0 });
		// The wall decoration: the box at 40 in 128 (opcodes 65-67), recoloured red (opcode 40: the box's two colours); the ground
		// decoration: the box flattened and recoloured yellow.
		store.put(LOCATIONS, PLAQUE >>> 8, null, PLAQUE & 0xff, location(LOCATION_NAMES[PLAQUE], 4, 1, "Read", Models.BOX, recolour(0 << 10 | 7 << 7 | 40, 65, 0, 51, 66, 0, 51, 67, 0, 51)));
		store.put(LOCATIONS, FLOWERS >>> 8, null, FLOWERS & 0xff, location(LOCATION_NAMES[FLOWERS], 22, 1, "Pick", Models.BOX, recolour(10 << 10 | 7 << 7 | 60, 66, 0, 48)));
		Models.put(store);
		// The NPCs' definitions, model, animation, frames and base (Npcs).
		Npcs.put(store);
		// The spot animation the graphic blocks and the zone packets' graphics and projectiles show (SpotAnims).
		SpotAnims.put(store);
		// The element definition the zone packets' model override names (Zone).
		Zone.put(store);
		// The maps (archive 5) of the regions around the start tile.
		Maps.put(store);
		// The placeholder music: a track, its patch and the patch's tone (Music).
		Music.put(store);
		// The synth sound effect (archive 4) a walk plays (Sounds).
		Sounds.put(store);
		// The world map: its area, map data, element, interface and the game screen's button (WorldMap).
		WorldMap.put(store);
		// The video (archive 35), its interface and scripts (Video).
		Video.put(store);
		// The component, container, variable and chat packets' interface, phrase, varcs and scripts (Components).
		Components.put(store);
		store.seal();
		return store;
	}

	/**
	 * A sprite sheet of count blank sprites, width x height: the pixels (a flags byte, then one
	 * palette index a pixel, 0 = transparent), then the sizes: canvas width and height, palette
	 * size less one (0: only the transparent colour), each sprite's x and y offsets, widths and
	 * heights, and the count.
	 */
	static byte[] sprites(int count, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < count; i++) {
			out.writeByte(0);
			out.write(new byte[width * height]);
		}
		out.writeShort(width);
		out.writeShort(height);
		out.writeByte(0);
		for (int field = 0; field < 4; field++) {
			for (int i = 0; i < count; i++) {
				out.writeShort(field == 2 ? width : field == 3 ? height : 0);
			}
		}
		out.writeShort(count);
		return bytes.toByteArray();
	}

	/** The digits' glyphs: 7 rows of 5 bits, top row first. */
	private static final int[][] DIGITS = { { 14, 17, 19, 21, 25, 17, 14 }, { 4, 12, 4, 4, 4, 4, 14 }, { 14, 17, 1, 2, 4, 8, 31 }, { 31, 2, 4, 2, 1, 17, 14 },
			{ 2, 6, 10, 18, 31, 2, 2 }, { 31, 16, 30, 1, 1, 17, 14 }, { 6, 8, 16, 30, 17, 17, 14 }, { 31, 1, 2, 4, 8, 8, 8 }, { 14, 17, 17, 14, 17, 17, 14 },
			{ 14, 17, 17, 15, 1, 2, 12 } };

	/**
	 * A font's glyph sheet: 256 glyphs of 5 x 9 pixels on a 6 x 12 canvas, each a plain filled
	 * box (palette colour 1, white) where a character prints, and nothing for the control
	 * characters and the space: placeholder glyphs that show where text is, not what it says;
	 * the digits are drawn as digits (DIGITS), so numbers such as the graphics settings' read.
	 */
	static byte[] glyphs() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int c = 0; c < 256; c++) {
			out.writeByte(0);
			byte[] pixels = new byte[5 * 9];
			if (c >= '0' && c <= '9') {
				for (int row = 0; row < 7; row++) {
					for (int column = 0; column < 5; column++) {
						pixels[(row + 1) * 5 + column] = (byte) (DIGITS[c - '0'][row] >> 4 - column & 1);
					}
				}
			} else if (c > 32 && c != 127 && !(c >= 128 && c < 161)) {
				java.util.Arrays.fill(pixels, (byte) 1);
			}
			out.write(pixels);
		}
		out.write(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff });
		out.writeShort(6);
		out.writeShort(12);
		out.writeByte(1);
		for (int field = 0; field < 4; field++) {
			for (int c = 0; c < 256; c++) {
				out.writeShort(field == 1 ? 2 : field == 2 ? 5 : field == 3 ? 9 : 0);
			}
		}
		out.writeShort(256);
		return bytes.toByteArray();
	}

	/**
	 * Font metrics: 0, no kerning (0), an advance width a character, then the line height (the
	 * client's TextMetrics.spaceWidth, which its text boxes step lines by), two unused ints, the
	 * baseline and the padding.
	 */
	static byte[] fontMetrics(int advance, int baseline) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(0);
		for (int c = 0; c < 256; c++) {
			out.writeByte(advance);
		}
		out.writeInt(baseline + 2);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(baseline);
		out.writeInt(0);
		return bytes.toByteArray();
	}

	/** The location definitions' archive and the placeholder locations' ids. */
	static final int LOCATIONS = 16;
	static final int WALL = 1;
	static final int CRATE = 2;
	static final int ROCK = 3;
	/** A location that morphs by varbit VARBIT: the crate at 0, the pillar at 1, nothing above. */
	static final int STATUE = 4;
	static final int PILLAR = 5;
	/** A wall decoration (on the wall) and a ground decoration (Maps). */
	static final int PLAQUE = 6;
	static final int FLOWERS = 7;
	/** The varbit archive; varbit VARBIT (group id >>> 10, file id & 0x3ff) is bits 0 to 2 of varp VARBIT_VARP. */
	static final int VARBITS = 22;
	static final int VARBIT = 1;
	static final int VARBIT_VARP = 2;
	/** The placeholder locations' names, by id. */
	static final String[] LOCATION_NAMES = { null, "Wall", "Crate", "Rock", "Statue", "Pillar", "Plaque", "Flowers" };

	/** The use-on packet on location id: logged with the item. */
	static void used(String item, int id) {
		System.out.println("login: " + item + " used on location " + id + " (" + (id > 0 && id < LOCATION_NAMES.length ? LOCATION_NAMES[id] : "none") + ")");
	}

	/**
	 * A location definition as the client's EntityDefinition.decodeOpcode reads it: opcode 1 (one
	 * model list: its type, one id, the model as an int), 2 (the name), 14 and 15 (the size, x and
	 * y), 30 (the first action) when there is one, the bytes of more (further opcodes), then 0. The
	 * clip type and the projectile block keep their defaults (solid).
	 */
	static byte[] location(String name, int type, int size, String action, int model, int... more) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 1, 1, (byte) type, 1 });
		out.writeInt(model);
		out.writeByte(2);
		out.write(name.getBytes("ISO-8859-1"));
		out.writeByte(0);
		out.write(new byte[] { 14, (byte) size, 15, (byte) size });
		if (action != null) {
			out.writeByte(30);
			out.write(action.getBytes("ISO-8859-1"));
			out.writeByte(0);
		}
		for (int value : more) {
			out.writeByte(value);
		}
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/** Opcode 77: the varbit VARBIT, no varp, the count of morphs less one as a smart and the morphs' ids as ints. */
	static int[] morphs(int... ids) {
		int[] bytes = new int[6 + 4 * ids.length];
		bytes[0] = 77;
		bytes[1] = VARBIT >> 8;
		bytes[2] = VARBIT & 0xff;
		bytes[3] = 0xff;
		bytes[4] = 0xff;
		bytes[5] = ids.length - 1;
		for (int i = 0; i < ids.length; i++) {
			for (int b = 0; b < 4; b++) {
				bytes[6 + 4 * i + b] = ids[i] >> 24 - 8 * b & 0xff;
			}
		}
		return bytes;
	}

	/** Opcode 40 turning both of the box's colours (Models.COLOUR and the lighter one) to colour, then more. */
	static int[] recolour(int colour, int... more) {
		int[] from = { Models.COLOUR, Models.COLOUR + 14 };
		int[] bytes = new int[10 + more.length];
		bytes[0] = 40;
		bytes[1] = 2;
		for (int i = 0; i < 2; i++) {
			bytes[2 + 4 * i] = from[i] >> 8;
			bytes[3 + 4 * i] = from[i] & 0xff;
			bytes[4 + 4 * i] = colour >> 8;
			bytes[5 + 4 * i] = colour & 0xff;
		}
		System.arraycopy(more, 0, bytes, 10, more.length);
		return bytes;
	}

	static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int value : values) {
			out.writeInt(value);
		}
		return bytes.toByteArray();
	}
}
