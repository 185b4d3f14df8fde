// Stand-in for the game's interfaces, part of server.Server: the components of archive 3, encoded as the client's ItemTable.decode reads them.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An interface is a group of archive 3 (group id = interface id) with one file a component (file
 * id = component index). A component file is -1, then every field in ItemTable.decode's order;
 * Component builds one, and loginScreen is the login screen.
 */
final class Interfaces {
	static final int ARCHIVE = 3;
	/** Component types, as ComponentRenderer draws them (5 to 7: LINE, MODEL, ITEM below). */
	static final int CONTAINER = 0;
	static final int RECTANGLE = 1;
	static final int TEXT = 2;
	static final int SPRITE = 3;
	static final int INPUT = 4;
	/** The login screen's interface; the defaults name it as the login and the lobby interface. */
	static final int LOGIN = 0;
	/** The login button's script (archive 12), the id its onOp listener names. */
	static final int LOGIN_SCRIPT = 0;
	/** The login screen's components (file ids of group LOGIN); a full id is LOGIN << 16 | index. */
	static final int BACKGROUND = 0;
	static final int PANEL = 1;
	static final int PANEL_BOX = 2;
	static final int TITLE = 3;
	static final int NAME_LABEL = 4;
	static final int NAME_BOX = 5;
	static final int NAME_INPUT = 6;
	static final int PASSWORD_LABEL = 7;
	static final int PASSWORD_BOX = 8;
	static final int PASSWORD_INPUT = 9;
	static final int BUTTON = 10;
	static final int BUTTON_TEXT = 11;
	/** The login's messages, one a login step (content type 1, its step in contentId): empty name or password or a refused block (3), a name already logged in (5), no connection (-1). */
	static final int MESSAGE = 12;
	/**
	 * The game's root interface, opened after login (rootPacket): a container filling the screen,
	 * its background, the scene viewport (content type 2) at the top left, and at its right the
	 * minimap (content type 3) and the compass (content type 4).
	 */
	static final int GAME = 1;
	static final int VIEWPORT = 2;
	static final int MINIMAP = 3;
	static final int COMPASS = 4;
	/** The logout button at the top right (option 1 "Log out"): the stand-in answers its option with the logout packet (Session). */
	static final int LOGOUT = 5;
	/** The sprites (Content.SPRITES) the minimap and the compass are drawn through: a disc each. */
	static final int MINIMAP_MASK = 3;
	static final int COMPASS_MASK = 4;
	/** The root-interface packet's opcode (the client's RootPackets.rootPacket, 3 bytes). */
	static final int ROOT = 75;
	/** Fonts 0 to 2 (Content): small, plain, bold. */
	static final int SMALL = 0;
	static final int PLAIN = 1;
	static final int BOLD = 2;

	/**
	 * The login screen: a background filling the screen; a panel (a container) in the middle
	 * with its box, the title, the name and password labels, each field's box and its input text
	 * (the password's masked), the button (a rectangle with option "Log in", click mask bit 1 for
	 * option 1, and onOp calling LOGIN_SCRIPT) with its text, and the login's messages.
	 */
	static Component[] loginScreen() {
		return new Component[] {
				new Component(RECTANGLE).size(0, 0).sizeModes(1, 1).colour(0x101820),
				new Component(CONTAINER).size(320, 240).positionModes(1, 1),
				new Component(RECTANGLE).parent(PANEL).size(320, 240).colour(0x2c3444),
				new Component(TEXT).parent(PANEL).at(20, 16).size(280, 20).font(BOLD).colour(0xffd040).text("Log in"),
				new Component(TEXT).parent(PANEL).at(20, 64).size(80, 20).font(PLAIN).colour(0xffffff).text("Name:"),
				new Component(RECTANGLE).parent(PANEL).at(100, 58).size(200, 26).colour(0x10141c),
				new Component(INPUT).parent(PANEL).at(106, 64).size(188, 16).font(PLAIN).colour(0xffffff),
				new Component(TEXT).parent(PANEL).at(20, 104).size(80, 20).font(PLAIN).colour(0xffffff).text("Password:"),
				new Component(RECTANGLE).parent(PANEL).at(100, 98).size(200, 26).colour(0x10141c),
				new Component(INPUT).parent(PANEL).at(106, 104).size(188, 16).font(PLAIN).colour(0xffffff).password(),
				new Component(RECTANGLE).parent(PANEL).at(100, 144).size(120, 30).colour(0x3c7040).options("Log in").clickMask(2).onOp(LOGIN_SCRIPT),
				new Component(TEXT).parent(PANEL).at(112, 152).size(100, 16).font(PLAIN).colour(0xffffff).text("Log in"),
				new Component(TEXT).parent(PANEL).at(20, 190).size(280, 40).font(SMALL).colour(0xffff60).content(1, 3).text("Enter your name and password."),
				new Component(TEXT).parent(PANEL).at(20, 190).size(280, 40).font(SMALL).colour(0xffff60).content(1, 5).text("That name is already logged in."),
				new Component(TEXT).parent(PANEL).at(20, 190).size(280, 40).font(SMALL).colour(0xffff60).content(1, -1).text("No connection to the server.") };
	}

	/** The game screen: the scene viewport 512 x 334 at the top left, the minimap and the compass at its right, the chat box (content type 6) below the viewport, the friends panel (FRIEND_NAME) over the viewport's right side, and two containers over the viewport's left (Components.SLOT and MOVED). */
	static Component[] gameScreen() {
		return new Component[] {
				new Component(CONTAINER).size(0, 0).sizeModes(1, 1),
				new Component(RECTANGLE).parent(0).size(0, 0).sizeModes(1, 1).colour(0x3e3529),
				new Component(CONTAINER).parent(0).size(512, 334).content(2, -1),
				new Component(SPRITE).parent(0).at(562, 8).size(152, 152).content(3, -1).mask(MINIMAP_MASK),
				new Component(SPRITE).parent(0).at(522, 8).size(33, 33).content(4, -1).mask(COMPASS_MASK),
				new Component(RECTANGLE).parent(0).at(722, 8).size(40, 20).colour(0x7c2c24).options("Log out").clickMask(2),
				new Component(TEXT).parent(0).at(726, 12).size(36, 14).font(SMALL).colour(0xffffff).text("Exit"),
				new Component(RECTANGLE).parent(0).at(0, 338).size(512, 165).colour(0x1c1810),
				new Component(TEXT).parent(0).at(0, 338).size(512, 165).font(PLAIN).colour(0xffffff).content(6, -1),
				new Component(CONTAINER).parent(0).at(522, 168).size(244, 336),
				new Component(RECTANGLE).parent(0).at(356, 4).size(152, 214).colour(0x2c3444),
				new Component(TEXT).parent(0).at(362, 8).size(140, 16).font(BOLD).colour(0xffd040).text("Friends"),
				new Component(RECTANGLE).parent(0).at(362, 28).size(140, 18).colour(0x10141c),
				new Component(INPUT).parent(0).at(365, 30).size(134, 14).font(SMALL).colour(0xffffff).options("Type a name").clickMask(2).onOp(FOCUS_NAME_SCRIPT),
				new Component(RECTANGLE).parent(0).at(362, 50).size(140, 18).colour(0x10141c),
				new Component(INPUT).parent(0).at(365, 52).size(134, 14).font(SMALL).colour(0xffffff).options("Type a message").clickMask(2).onOp(FOCUS_TEXT_SCRIPT),
				new Component(RECTANGLE).parent(0).at(362, 74).size(68, 20).colour(0x3c7040).options("Add friend").clickMask(2).onOp(ADD_FRIEND_SCRIPT),
				new Component(TEXT).parent(0).at(366, 78).size(62, 14).font(SMALL).colour(0xffffff).text("Add friend"),
				new Component(RECTANGLE).parent(0).at(434, 74).size(68, 20).colour(0x3c7040).options("Message").clickMask(2).onOp(MESSAGE_SCRIPT),
				new Component(TEXT).parent(0).at(438, 78).size(62, 14).font(SMALL).colour(0xffffff).text("Message"),
				new Component(RECTANGLE).parent(0).at(362, 98).size(140, 20).colour(0x3c7040).options("Join channel").clickMask(2).onOp(JOIN_SCRIPT),
				new Component(TEXT).parent(0).at(366, 102).size(134, 14).font(SMALL).colour(0xffffff).text("Join channel"),
				new Component(TEXT).parent(0).at(362, 124).size(140, 90).font(SMALL).colour(0xffffff).content(7, -1),
				new Component(CONTAINER).parent(0).at(8, 8).size(150, 150),
				new Component(CONTAINER).parent(0).at(190, 8).size(150, 150) };
	}

	/**
	 * The friends panel over the viewport's right side (game screen components): the name and
	 * the message field (input texts whose option, "Type a name" or "Type a message", gives them
	 * the typed keys until enter, Scripts.friends),
	 * the buttons "Add friend", "Message" and "Join channel" running its scripts (archive 12, these
	 * ids), and the friend list (content type 7).
	 */
	static final int FRIEND_NAME = 13;
	static final int FRIEND_TEXT = 15;
	static final int FOCUS_NAME_SCRIPT = 2;
	static final int FOCUS_TEXT_SCRIPT = 3;
	static final int ADD_FRIEND_SCRIPT = 4;
	static final int MESSAGE_SCRIPT = 5;
	static final int JOIN_SCRIPT = 6;

	/** The game screen's component the side panel is opened into (SidePanel): x 522 to 765, y 168 to 503. */
	static final int SIDE = 9;
	/** Component types beyond the login screen's, as ComponentRenderer draws them. */
	static final int LINE = 5;
	static final int MODEL = 6;
	static final int ITEM = 7;
	/** The side panel's interface, opened after login as a sub-interface into SIDE. */
	static final int SIDE_PANEL = 2;
	/** The side panel's components (file ids of group SIDE_PANEL). */
	static final int PANEL_BACKGROUND = 0;
	static final int PANEL_TITLE = 1;
	/** The inventory grid: a container whose children are the slots, type ITEM, each showing its slot (child index) of container INVENTORY. */
	static final int GRID = 2;
	static final int PANEL_BUTTON = 3;
	static final int PANEL_BUTTON_TEXT = 4;
	/** The text the button's script changes. */
	static final int PANEL_TEXT = 5;
	static final int PANEL_LINE = 6;
	/** A rectangle whose colour the stand-in changes by packet every few seconds (SidePanel). */
	static final int PANEL_LAMP = 7;
	/** A box (Models.BOX) turned a little, drawn by model type 1. */
	static final int PANEL_MODEL = 8;
	/** The button's script (archive 12; Scripts), the id its onOp listener names. */
	static final int BUTTON_SCRIPT = 1;
	/** The text that shows varbit Content.VARBIT, and the script that sets it (SidePanel runs it after a varbit command). */
	static final int PANEL_VARBIT = 11;
	static final int VARBIT_SCRIPT = 10;
	/** The texts that show varp Components.VARP, varc 0 and key 0 (Components' scripts). */
	static final int PANEL_VARP = 12;
	static final int PANEL_VARC = 13;
	static final int PANEL_KV = 14;
	/** The item container the grid shows (the container packets' id). */
	static final int INVENTORY = 1;
	static final int GRID_COLUMNS = 5;
	static final int GRID_ROWS = 4;
	static final int CELL_WIDTH = 44;
	static final int CELL_HEIGHT = 40;

	/**
	 * The side panel: a background, a title, the inventory grid (GRID_COLUMNS x GRID_ROWS slots,
	 * each with the option "Drop", click mask bit 1; three rows in view, the wheel scrolls it; slot
	 * SidePanel.KEY's target option "Use" takes piles, NPCs and locations),
	 * the button (a rectangle with option "Press" whose onOp calls BUTTON_SCRIPT) with its text,
	 * the text the script changes, a line between the grid and the button, the lamp, a model and
	 * the button opening the graphics settings (Settings.GRAPHICS) with its text, the varbit's text
	 * and the texts that show a varp, a varc and a key and value entry (PANEL_VARP to PANEL_KV).
	 */
	static Component[] sidePanel() {
		Component grid = new Component(CONTAINER).at(12, 30).size(GRID_COLUMNS * CELL_WIDTH, 3 * CELL_HEIGHT).scroll(GRID_ROWS * CELL_HEIGHT, 3 * CELL_HEIGHT);
		grid.children = new Component[GRID_COLUMNS * GRID_ROWS];
		for (int slot = 0; slot < grid.children.length; slot++) {
			grid.children[slot] = new Component(ITEM).at(slot % GRID_COLUMNS * CELL_WIDTH, slot / GRID_COLUMNS * CELL_HEIGHT).size(CELL_WIDTH, CELL_HEIGHT)
					.content(0, INVENTORY).font(SMALL).colour(0xffff00).options("Drop").clickMask(2);
		}
		grid.children[SidePanel.KEY].target("Use", SidePanel.NAMES[SidePanel.KEY], 1 | 2 | 4, SidePanel.KEY);
		return new Component[] {
				new Component(RECTANGLE).size(0, 0).sizeModes(1, 1).colour(0x4a3c2c),
				new Component(TEXT).at(12, 8).size(220, 16).font(BOLD).colour(0xffd040).text("Inventory"),
				grid,
				new Component(RECTANGLE).at(62, 220).size(120, 28).colour(0x3c7040).options("Press").clickMask(2).onOp(BUTTON_SCRIPT),
				new Component(TEXT).at(74, 226).size(100, 16).font(PLAIN).colour(0xffffff).text("Press"),
				new Component(TEXT).at(12, 262).size(150, 32).font(PLAIN).colour(0xffffff).text("Not pressed yet."),
				new Component(LINE).at(12, 210).size(220, 1).colour(0xc0a060),
				new Component(RECTANGLE).at(12, 304).size(16, 16).colour(0xff0000),
				new Component(MODEL).at(172, 256).size(64, 72).model(Models.BOX, 7000, 2048, 1536, 320),
				new Component(RECTANGLE).at(176, 6).size(60, 18).colour(0x3c5070).options("Graphics").clickMask(2),
				new Component(TEXT).at(180, 9).size(56, 14).font(SMALL).colour(0xffffff).text("Graphics"),
				new Component(TEXT).at(80, 304).size(90, 16).font(PLAIN).colour(0xffffff).text("Varbit " + Content.VARBIT + ": 0"),
				new Component(TEXT).at(12, 154).size(220, 14).font(SMALL).colour(0xc0ffc0).text("Varp " + Components.VARP + ": 0"),
				new Component(TEXT).at(12, 170).size(220, 14).font(SMALL).colour(0xc0ffc0).text("Varc 0: 0"),
				new Component(TEXT).at(12, 186).size(220, 14).font(SMALL).colour(0xc0ffc0).text("Key 0: 0") };
	}

	/** The open-sub-interface packet's opcode (the client's TrackPlayer.openSubInterfacePacket, 7 bytes). */
	static final int OPEN = 96;

	/** The open-sub-interface packet: interface id (2 bytes, low byte first) opened into component componentHash (its full id, 4 bytes, low byte first), type 0. */
	static byte[] openPacket(int id, int componentHash) {
		return new byte[] { (byte) OPEN, (byte) id, (byte) (id >> 8), (byte) componentHash, (byte) (componentHash >> 8), (byte) (componentHash >> 16), (byte) (componentHash >> 24), 0 };
	}

	/** The root-interface packet opening interface id: its id (2 bytes, low byte first), then the mode as 128 - mode (0: the state is kept). */
	static byte[] rootPacket(int id) {
		return new byte[] { (byte) ROOT, (byte) id, (byte) (id >> 8), (byte) 128 };
	}

	/** Puts components into archive 3 as interface id, one file each, and the masks they are drawn through into the sprites. */
	static void put(Store store, int id, Component[] components) throws IOException {
		for (int index = 0; index < components.length; index++) {
			store.put(ARCHIVE, id, null, index, components[index].encode());
			if (components[index].mask) {
				store.put(Content.SPRITES, components[index].spriteId, null, 0, disc(components[index].width, components[index].height));
			}
		}
	}

	/**
	 * A sprite of one width x height image, as Content.sprites lays one out, whose pixels inside
	 * the ellipse the box holds are palette colour 1 (white) and the rest transparent.
	 */
	static byte[] disc(int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double dx = (x + 0.5) / width - 0.5;
				double dy = (y + 0.5) / height - 0.5;
				out.writeByte(dx * dx + dy * dy <= 0.25 ? 1 : 0);
			}
		}
		out.write(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff });
		out.writeShort(width);
		out.writeShort(height);
		out.writeByte(1);
		for (int field = 0; field < 4; field++) {
			out.writeShort(field == 2 ? width : field == 3 ? height : 0);
		}
		out.writeShort(1);
		return bytes.toByteArray();
	}

	/** A component: every field ItemTable.decode reads, defaults as a component without them. */
	static final class Component {
		final int type;
		int parent = -1;
		int contentType;
		int contentId = -1;
		int x;
		int y;
		int width;
		int height;
		int widthMode;
		int heightMode;
		int horizontalMode;
		int verticalMode;
		int contentWidth;
		int contentHeight;
		int clipFlag;
		boolean hidden;
		int clickMask;
		int targetMask;
		int scrollHeight;
		int visibleHeight;
		int spriteId = -1;
		int modelType;
		int modelId = -1;
		int animation = -1;
		int modelZoom;
		int rotationX;
		int rotationY;
		int[] offsets = new int[3];
		int[] media = new int[3];
		String text;
		int fontId = -1;
		int colour;
		boolean password;
		String displayName;
		String targetVerb;
		int[] targetValues = { -1, 0, 0 };
		String[] options;
		/** The sprite is the component's own: a disc of its size (put). */
		boolean mask;
		/** onLoad, onChange, action, actionTarget, linkedItem, onOp. */
		Object[][] listeners = new Object[6][];
		Component[] children = {};

		Component(int type) {
			this.type = type;
		}

		/** The index of the parent component (in the same interface); -1 for none. */
		Component parent(int index) {
			this.parent = index;
			return this;
		}

		Component at(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		Component size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** 0 the size, 1 the parent's less the size, 2 the size in 1/16384 of the parent's. */
		Component sizeModes(int widthMode, int heightMode) {
			this.widthMode = widthMode;
			this.heightMode = heightMode;
			return this;
		}

		/** 0 from the left/top, 1 centred, 2 from the right/bottom; 3 to 5 the same in 1/16384. */
		Component positionModes(int horizontalMode, int verticalMode) {
			this.horizontalMode = horizontalMode;
			this.verticalMode = verticalMode;
			return this;
		}

		/** What the component shows beside its own fields (an ITEM's id: its container): type 1, the message of login step id; 2 the scene, 3 the minimap, 4 the compass, 6 the chat box, 7 the friend list. */
		Component content(int type, int id) {
			this.contentType = type;
			this.contentId = id;
			return this;
		}

		/** Sprite spriteId, put with the interface as a disc of the component's size: the shape a minimap or compass is drawn through. */
		Component mask(int spriteId) {
			this.spriteId = spriteId;
			this.mask = true;
			return this;
		}

		Component text(String text) {
			this.text = text;
			return this;
		}

		Component font(int fontId) {
			this.fontId = fontId;
			return this;
		}

		/** The RGB colour: a rectangle's fill, a text's colour. */
		Component colour(int colour) {
			this.colour = colour;
			return this;
		}

		/** Model type 1 (a plain model) modelId seen from zoom in front, turned by rotationX and rotationY (0 to 16383) and moved down by offsetY. */
		Component model(int modelId, int zoom, int rotationX, int rotationY, int offsetY) {
			this.modelType = 1;
			this.modelId = modelId;
			this.modelZoom = zoom;
			this.rotationX = rotationX;
			this.rotationY = rotationY;
			this.offsets[1] = offsetY;
			return this;
		}

		/** A container's content height and the height of its view: the wheel scrolls it by the difference at most. */
		Component scroll(int scrollHeight, int visibleHeight) {
			this.scrollHeight = scrollHeight;
			this.visibleHeight = visibleHeight;
			return this;
		}

		Component password() {
			this.password = true;
			return this;
		}

		Component options(String... options) {
			this.options = options;
			return this;
		}

		/** The click mask: bit n + 1 allows option n + 1. */
		Component clickMask(int clickMask) {
			this.clickMask = clickMask;
			return this;
		}

		/** The target option: its verb, the name shown while selected, the targets it takes (the click mask's bits 11 to 17: 1 piles, 2 NPCs, 4 locations), no target param, the key sent with its use. */
		Component target(String verb, String name, int targets, int key) {
			this.targetVerb = verb;
			this.displayName = name;
			this.clickMask |= targets << 11;
			this.targetMask = -1;
			this.targetValues = new int[] { -1, -1, key };
			return this;
		}

		/** The options' listener: the script id, then its int and string arguments. */
		Component onOp(Object... listener) {
			this.listeners[5] = listener;
			return this;
		}

		byte[] encode() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			write(out);
			return bytes.toByteArray();
		}

		private void write(DataOutputStream out) throws IOException {
			out.writeByte(-1);
			out.writeByte(type);
			out.writeShort(parent == -1 ? 0xffff : parent);
			out.writeShort(contentType);
			out.writeInt(contentId);
			out.writeShort(x);
			out.writeShort(y);
			out.writeShort(width);
			out.writeShort(height);
			out.writeByte(widthMode);
			out.writeByte(heightMode);
			out.writeByte(horizontalMode);
			out.writeByte(verticalMode);
			out.writeShort(contentWidth);
			out.writeShort(contentHeight);
			out.writeByte(clipFlag);
			out.writeByte(hidden ? 1 : 0);
			out.writeInt(clickMask);
			out.writeInt(targetMask);
			out.writeShort(scrollHeight);
			out.writeShort(visibleHeight);
			// group, widgetId, anchor and size, itemId, count and slot all 0; no fallback (65535), stack counts or override.
			out.write(new byte[2 * 4 + 2 * 2 + 3 * 4]);
			out.writeShort(0xffff);
			out.write(new byte[2]);
			out.writeInt(spriteId);
			out.writeByte(modelType);
			out.writeInt(modelId);
			out.writeInt(animation);
			out.writeShort(modelZoom);
			out.writeShort(rotationX);
			out.writeShort(rotationY);
			for (int value : offsets) {
				out.writeShort(value);
			}
			for (int value : media) {
				out.writeShort(value);
			}
			string(out, text);
			out.writeShort(fontId);
			out.writeInt(colour);
			out.writeByte(password ? 1 : 0);
			string(out, displayName);
			string(out, targetVerb);
			for (int value : targetValues) {
				out.writeInt(value);
			}
			out.writeByte(options == null ? 0 : options.length);
			for (int i = 0; options != null && i < options.length; i++) {
				string(out, options[i]);
			}
			for (Object[] listener : listeners) {
				out.writeByte(listener == null ? 0 : listener.length);
				for (int i = 0; listener != null && i < listener.length; i++) {
					if (listener[i] instanceof String) {
						out.writeByte(1);
						string(out, (String) listener[i]);
					} else {
						out.writeByte(0);
						out.writeInt((Integer) listener[i]);
					}
				}
			}
			out.writeShort(children.length);
			for (Component child : children) {
				child.write(out);
			}
		}

		/** A 0-terminated Windows-1252 string; null as the empty one. */
		private static void string(DataOutputStream out, String value) throws IOException {
			if (value != null) {
				out.write(value.getBytes("windows-1252"));
			}
			out.writeByte(0);
		}
	}
}
