// Stand-in for the game's world map, part of server.Server: the world map archive (23) with one area made in code, its interface, the game screen's button and the scripts opening and closing it.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One area (AREA, named NAME) over the stand-in's regions (Maps.regions), in archive 23: the
 * group "details" holds a file an area (as the client's AnimationLoader.decodeModel reads it),
 * the group NAME the area's map data (as FontLoader.setCamera reads it: a tile's colour each,
 * from the ground, the start's patch and the locations), the group NAME + "_staticelements" its
 * elements (ArchiveDecoder.decode: one, ELEMENT, near the start), whose definition (config
 * archive 2, group 36, as ObjectDefinition.readStream reads it) has a fill colour and a label of two lines in a box.
 * The game screen gets a button "World map" whose script runs op 61 (TerrainBlender.applyConfig)
 * on AREA, and whose option 1 the stand-in answers with the world map's interface as root: the
 * view (content type 8) filling the screen, the overview (content type 9) and the button
 * "Close", whose script runs op 62 (WorldLoader.updateRegion: the map's state dropped) and op 61
 * on -1 (no area; its toolkit switch builds the scene again, which the map's load dropped), and
 * whose option 1 the stand-in answers with the game screen and the side panel again.
 */
final class WorldMap {
	static final int ARCHIVE = 23;
	static final int AREA = 0;
	static final String NAME = "standin";
	static final int INTERFACE = 4;
	static final int OPEN_SCRIPT = 8;
	static final int CLOSE_SCRIPT = 9;
	/** The map element's definition id and its tile. */
	static final int ELEMENT = 0;
	static final int ELEMENT_X = Maps.START_X + 6;
	static final int ELEMENT_Y = Maps.START_Y + 6;
	/** The world map's components: the view, the overview, the close button and its text. */
	static final int VIEW = 1;
	static final int CLOSE = 3;
	private static final int APPLY_CONFIG = 61;
	private static final int CLOSE_MAP = 62;
	private static final int RETURN = 4;
	/** The game screen's button: the component after Interfaces.gameScreen's, and its text. */
	static final int BUTTON = Interfaces.gameScreen().length;

	static void put(Store store) throws IOException {
		int[] regions = Maps.regions();
		int lowX = Integer.MAX_VALUE;
		int lowY = Integer.MAX_VALUE;
		int highX = Integer.MIN_VALUE;
		int highY = Integer.MIN_VALUE;
		ByteArrayOutputStream details = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(details);
		string(out, NAME);
		string(out, "The stand-in's land");
		out.writeInt(Maps.START_X << 14 | Maps.START_Y);
		out.writeInt(0x808080);
		out.writeByte(1);
		out.writeByte(100);
		out.writeByte(0);
		out.writeByte(regions.length);
		for (int region : regions) {
			int x = (region >> 8) * 64;
			int y = (region & 0xff) * 64;
			lowX = Math.min(lowX, x);
			lowY = Math.min(lowY, y);
			highX = Math.max(highX, x + 63);
			highY = Math.max(highY, y + 63);
			out.writeByte(0);
			for (int side = 0; side < 2; side++) {
				out.writeShort(x);
				out.writeShort(y);
				out.writeShort(x + 63);
				out.writeShort(y + 63);
			}
		}
		store.put(ARCHIVE, 0, "details", AREA, details.toByteArray());
		store.put(ARCHIVE, 1, NAME, 0, tiles(lowX, lowY, highX - lowX + 1, highY - lowY + 1));
		ByteArrayOutputStream elements = new ByteArrayOutputStream();
		out = new DataOutputStream(elements);
		out.writeShort(1);
		out.writeInt(ELEMENT_X << 14 | ELEMENT_Y);
		out.writeShort(ELEMENT);
		store.put(ARCHIVE, 2, NAME + "_staticelements", 0, elements.toByteArray());
		ByteArrayOutputStream element = new ByteArrayOutputStream();
		out = new DataOutputStream(element);
		out.writeByte(4);
		out.writeInt(0xffd040);
		out.writeByte(5);
		string(out, "Start<br>here");
		// Its box: shadow (fill) and border colours.
		out.writeByte(10);
		out.writeInt(0x202020);
		out.writeByte(11);
		out.writeInt(0xffd040);
		out.writeByte(8);
		out.writeInt(0xffff00);
		out.writeByte(0);
		store.put(Content.CONFIG, 36, null, ELEMENT, element.toByteArray());
		Interfaces.put(store, INTERFACE, new Interfaces.Component[] {
				new Interfaces.Component(Interfaces.CONTAINER).size(0, 0).sizeModes(1, 1),
				new Interfaces.Component(Interfaces.CONTAINER).parent(0).size(0, 0).sizeModes(1, 1).content(8, -1),
				new Interfaces.Component(Interfaces.CONTAINER).parent(0).at(605, 10).size(150, 150).content(9, -1),
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).at(10, 10).size(60, 22).colour(0x7c2c24).options("Close").clickMask(2).onOp(CLOSE_SCRIPT),
				new Interfaces.Component(Interfaces.TEXT).parent(0).at(18, 14).size(50, 14).font(Interfaces.PLAIN).colour(0xffffff).text("Close") });
		store.put(Interfaces.ARCHIVE, Interfaces.GAME, null, BUTTON,
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).at(722, 32).size(40, 20).colour(0x3c5c70).options("World map").clickMask(2).onOp(OPEN_SCRIPT).encode());
		store.put(Interfaces.ARCHIVE, Interfaces.GAME, null, BUTTON + 1,
				new Interfaces.Component(Interfaces.TEXT).parent(0).at(728, 36).size(34, 14).font(Interfaces.SMALL).colour(0xffffff).text("Map").encode());
		store.put(Content.SCRIPTS, OPEN_SCRIPT, null, 0, Lobby.script(APPLY_CONFIG, AREA, RETURN, 0));
		store.put(Content.SCRIPTS, CLOSE_SCRIPT, null, 0, Lobby.script(CLOSE_MAP, 0, APPLY_CONFIG, -1, RETURN, 0));
	}

	/**
	 * The map data: the first tile's x and y, the width and height (shorts), then a colour a tile
	 * (3 bytes) by rows from the lowest y: the ground's green shaded as the stand-in's heights
	 * roll, the patch at the start, the locations grey.
	 */
	static byte[] tiles(int lowX, int lowY, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(lowX);
		out.writeShort(lowY);
		out.writeShort(width);
		out.writeShort(height);
		for (int y = lowY; y < lowY + height; y++) {
			for (int x = lowX; x < lowX + width; x++) {
				int colour;
				if (Math.abs(x - Maps.START_X) <= 3 && Math.abs(y - Maps.START_Y) <= 3) {
					colour = 0xa06040;
				} else {
					int shade = (int) (24 * Math.sin(x / 5.0) * Math.cos(y / 7.0));
					colour = 0x48 + shade / 2 << 16 | 0x78 + shade << 8 | 0x30 + shade / 2;
				}
				for (int[] location : Maps.LOCATIONS) {
					if (location[1] == x && location[2] == y) {
						colour = 0x808080;
					}
				}
				out.writeByte(colour >> 16);
				out.writeByte(colour >> 8);
				out.writeByte(colour);
			}
		}
		return bytes.toByteArray();
	}

	/** A client packet of name's session: option 1 of the game screen's button opens the world map as root, of its close button the game screen and the side panel again. */
	static void packet(String name, int opcode, byte[] body) {
		if (opcode != Session.COMPONENT_OPTION_1 || body.length < 4) {
			return;
		}
		int hash = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
		if (hash == (Interfaces.GAME << 16 | BUTTON)) {
			System.out.println("login: " + name + " opens the world map");
			Session.send(name, Interfaces.rootPacket(INTERFACE));
		} else if (hash == (INTERFACE << 16 | CLOSE)) {
			System.out.println("login: " + name + " closes the world map");
			Session.send(name, Interfaces.rootPacket(Interfaces.GAME));
			Session.send(name, Interfaces.openPacket(Interfaces.SIDE_PANEL, Interfaces.GAME << 16 | Interfaces.SIDE));
		}
	}


	/** A 0-terminated string. */
	private static void string(DataOutputStream out, String value) throws IOException {
		out.write(value.getBytes("ISO-8859-1"));
		out.writeByte(0);
	}
}
