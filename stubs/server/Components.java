// Stand-in for the game's server, part of server.Server: the interface component, container, variable and chat packets, sent on typed commands, with the small interface they change.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The interface COMPONENTS (a model, a sprite, a text, a button with option "Poke" and its text,
 * a text to hide), which "::comp open" opens into the game screen's SLOT, and the commands typed
 * in game (client packet 59), each sending the packets named, encoded as the client's handlers
 * read them (PacketBuffer.decodeServerPacket; "A" adds 128 to a byte, "C" negates it, "S" takes
 * it from 128; int orders V1: bytes 1, 0, 3, 2 of the big-endian int, V2: 2, 3, 0, 1):
 * <ul>
 * <li>comp head (47), player (46, the player's own index), npc (8, then 121 the other NPC), item
 * (22, the hat), model (0), box (34), object (98, 16-bit id), clear (129), anim (109, the NPC's
 * sequence), turn (86), colour (42 and 130: the model's colours), sprite (112), text (118 and 132:
 * a 16-bit id, interface 0's title; then 123, the text's), tooltip (123), font (84, then 19 the
 * global font), hide and show (117), mask off and on (83: the button's option), target (122),
 * flags (140), icon (106);</li>
 * <li>sub close (31: SLOT's and MOVED's), move (37: from SLOT into MOVED), reload (72), root (59);</li>
 * <li>inv SLOT ITEM (50: the inventory's slot), inv clear (124);</li>
 * <li>varp V (17, 26 and 119 on VARP), varp reset (15); varc V (101 and 77 on varc 0, 30 and 142
 * on varcs 1 and 2), varc clear (27, 51); kv V (45, 111, 93 and 97 on key 0): each then runs
 * the side panel's script that shows it (Scripts.shows);</li>
 * <li>quickchat (21, 89, 99, 91: phrase PHRASE of archive 24), clantext TEXT (102), chatline
 * NAME TEXT (133, then 71), ignoreadd NAME (67), member NAME and member NAME leave (76, while in
 * the channel),
 * privacy on and off (103), clansettings (6, then 114).</li>
 * </ul>
 */
final class Components {
	static final int INTERFACE = 44;
	static final int MODEL = 1;
	static final int SPRITE = 2;
	static final int TEXT = 3;
	static final int BUTTON = 4;
	static final int HIDDEN = 6;
	/** The game screen's containers the interface opens into and is moved to (Interfaces.gameScreen). */
	static final int SLOT = 23;
	static final int MOVED = 24;
	/** The quick-chat phrase (archive 24, group 1, file id) and its text. */
	static final int PHRASES = 24;
	static final int PHRASE = 0;
	/** The variables the side panel's scripts show (Interfaces.sidePanel), and those scripts. */
	static final int VARP = 3;
	static final int VARP_SCRIPT = 44;
	static final int VARC_SCRIPT = 45;
	static final int KV_SCRIPT = 46;

	/** Puts the interface, the phrase and the client variables' count (config group 19: three) into the store. */
	static void put(Store store) throws IOException {
		Interfaces.Component model = new Interfaces.Component(Interfaces.MODEL).at(4, 4).size(64, 72);
		model.modelZoom = 7000;
		model.rotationX = 1800;
		Interfaces.Component sprite = new Interfaces.Component(Interfaces.SPRITE).at(80, 4).size(32, 32);
		sprite.spriteId = SidePanel.ICONS;
		Interfaces.put(store, INTERFACE, new Interfaces.Component[] {
				new Interfaces.Component(Interfaces.RECTANGLE).size(150, 150).colour(0x202830),
				model,
				sprite,
				new Interfaces.Component(Interfaces.TEXT).at(80, 44).size(66, 16).font(Interfaces.PLAIN).colour(0xffffff).text("Text"),
				new Interfaces.Component(Interfaces.RECTANGLE).at(4, 84).size(66, 20).colour(0x3c7040).options("Poke").clickMask(2),
				new Interfaces.Component(Interfaces.TEXT).at(8, 88).size(60, 14).font(Interfaces.SMALL).colour(0xffffff).text("Poke"),
				new Interfaces.Component(Interfaces.TEXT).at(80, 66).size(66, 14).font(Interfaces.SMALL).colour(0xffff00).text("Hide") });
		store.put(PHRASES, 1, null, PHRASE, new Body().b(1).str("Hello from the stand-in!").b(0).toByteArray());
		for (int varc = 0; varc < 3; varc++) {
			store.put(Content.CONFIG, 19, null, varc, new byte[1]);
		}
		store.put(Content.SCRIPTS, VARP_SCRIPT, null, 0, Scripts.shows(Scripts.PUSH_VARP, VARP, "Varp", Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_VARP));
		store.put(Content.SCRIPTS, VARC_SCRIPT, null, 0, Scripts.shows(Scripts.PUSH_VARC, 0, "Varc", Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_VARC));
		store.put(Content.SCRIPTS, KV_SCRIPT, null, 0, Scripts.shows(Scripts.PUSH_KV, 0, "Key", Interfaces.SIDE_PANEL << 16 | Interfaces.PANEL_KV));
	}

	/** A typed command of name's session (player its updates, panel its side panel, whose inventory inv changes). */
	static void packet(String name, PlayerUpdates player, SidePanel panel, int opcode, byte[] body) throws IOException {
		if (opcode != Session.TYPED_COMMAND) {
			return;
		}
		String[] words = new String(body, 0, Math.max(0, body.length - 2), "windows-1252").split(" ", 3);
		try {
			send(name, player, panel, words);
		} catch (RuntimeException e) {
			System.out.println("login: " + name + ": " + String.join(" ", words) + " not understood: " + e);
		}
	}

	private static void send(String name, PlayerUpdates player, SidePanel panel, String[] words) throws IOException {
		String word = words[0];
		String what = words.length > 1 ? words[1] : "";
		String rest = words.length > 2 ? words[2] : "";
		byte[][] packets;
		if (word.equals("comp")) {
			packets = comp(what, rest, player.index);
		} else if (word.equals("sub")) {
			packets = what.equals("close") ? new byte[][] { new Body().intLE(Interfaces.GAME << 16 | SLOT).fixed(31), new Body().intLE(Interfaces.GAME << 16 | MOVED).fixed(31) }
					: what.equals("move") ? new byte[][] { new Body().intV1(Interfaces.GAME << 16 | MOVED).intV2(Interfaces.GAME << 16 | SLOT).fixed(37) }
					: what.equals("reload") ? new byte[][] { new Body().shortLEA(INTERFACE).fixed(72) }
					: what.equals("root") ? new byte[][] { new Body().fixed(59) } : null;
		} else if (word.equals("inv") && what.equals("clear")) {
			java.util.Arrays.fill(panel.items, -1);
			packets = new byte[][] { new Body().shortLEA(Interfaces.INVENTORY).b(0).fixed(124) };
		} else if (word.equals("inv") && !rest.isEmpty()) {
			int slot = Integer.parseInt(what);
			int item = Integer.parseInt(rest);
			panel.items[slot] = item;
			packets = new byte[][] { new Body().s(Interfaces.INVENTORY).b(0).b(slot).s(item + 1).b(1).framed(50, 2) };
		} else if (word.equals("varp")) {
			int value = what.equals("reset") ? 0 : Integer.parseInt(what);
			packets = what.equals("reset") ? new byte[][] { new Body().fixed(15) }
					: new byte[][] { new Body().b(128 - value).shortA(VARP).fixed(17), new Body().s(VARP).b(128 - value).fixed(26), new Body().intV2(value).shortA(VARP).fixed(119) };
			packets = script(packets, VARP_SCRIPT);
		} else if (word.equals("varc")) {
			packets = what.equals("clear") ? new byte[][] { new Body().fixed(27), new Body().fixed(51) }
					: new byte[][] { new Body().s(0).b(Integer.parseInt(what)).fixed(101), new Body().s(0).i(Integer.parseInt(what)).fixed(77),
							new Body().s(1).i(0).i(Integer.parseInt(what)).fixed(30), new Body().s(2).str("Varc " + what).framed(142, 1) };
			packets = script(packets, VARC_SCRIPT);
		} else if (word.equals("kv")) {
			int value = Integer.parseInt(what);
			packets = script(new byte[][] { new Body().b(128).b(-value).fixed(45), new Body().shortLE(0).b(-value).fixed(111), new Body().shortLEA(0).i(value).fixed(93),
					new Body().i(value).intV1(0).fixed(97) }, KV_SCRIPT);
		} else {
			packets = chat(word, what, rest, name);
		}
		if (packets == null) {
			return;
		}
		System.out.println("login: " + name + ": " + String.join(" ", words) + ", " + packets.length + " packets");
		for (byte[] packet : packets) {
			if (packet == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			} else {
				Session.send(name, packet);
			}
		}
	}

	/** The packets, a pause (null: the queued changes are applied on the client's next tick), then the run-script packet of script (80, no arguments). */
	private static byte[][] script(byte[][] packets, int script) {
		byte[][] all = java.util.Arrays.copyOf(packets, packets.length + 2);
		all[all.length - 1] = new Body().b(0).i(script).framed(80, 2);
		return all;
	}

	/** The comp command's packets on the interface's components (index the player's). */
	private static byte[][] comp(String what, String rest, int index) {
		int model = INTERFACE << 16 | MODEL;
		int text = INTERFACE << 16 | TEXT;
		switch (what) {
		case "open":
			return new byte[][] { Interfaces.openPacket(INTERFACE, Interfaces.GAME << 16 | SLOT) };
		case "head":
			return new byte[][] { new Body().i(model).fixed(47) };
		case "player":
			return new byte[][] { new Body().intV1(model).s(index).intV2(0).fixed(46) };
		case "npc":
			return new byte[][] { new Body().intV1(model).shortA(Npcs.WALKER).fixed(8), null, new Body().intV1(model).s(Npcs.STANDER).fixed(121) };
		case "item":
			return new byte[][] { new Body().intV2(model).s(1).shortLE(SidePanel.HAT).shortA(0).fixed(22) };
		case "model":
			return new byte[][] { new Body().shortA(Models.HAT).intLE(model).fixed(0) };
		case "box":
			return new byte[][] { new Body().i(model).shortLEA(Models.BOX).fixed(34) };
		case "object":
			return new byte[][] { new Body().shortLE(Interfaces.TITLE).shortA(SidePanel.HAT).fixed(98) };
		case "clear":
			return new byte[][] { new Body().intLE(model).fixed(129) };
		case "anim":
			return new byte[][] { new Body().shortLEA(Npcs.ANIMATION).i(0).intV2(model).fixed(109) };
		case "turn":
			return new byte[][] { new Body().s(9000).i(model).s(1800).b(128 - 255).fixed(86) };
		case "colour":
			// The hat's two colours (Models.HAT: 52 << 10 | 7 << 7 | 60, and 14 lighter on its first four triangles) to red and to green.
			return new byte[][] { new Body().shortA(52 << 10 | 7 << 7 | 60).shortLE(0 << 10 | 7 << 7 | 40).intLE(model).shortLE(0).fixed(42),
					new Body().b(128 - 1).i(model).shortLEA(20 << 10 | 7 << 7 | 40).shortLEA(52 << 10 | 7 << 7 | 74).fixed(130) };
		case "sprite":
			return new byte[][] { new Body().shortLEA(SidePanel.ICONS + 1).i(INTERFACE << 16 | SPRITE).fixed(112) };
		case "text":
			return new byte[][] { new Body().shortLE(Interfaces.TITLE).str("Welcome back").framed(118, 2), new Body().str("Log in again").shortA(Interfaces.TITLE).framed(132, 2),
					new Body().i(text).str("Changed").framed(123, 2) };
		case "tooltip":
			return new byte[][] { new Body().i(text).str("Tooltip text").framed(123, 2) };
		case "font":
			return new byte[][] { new Body().intV1(text).shortLE(Interfaces.BOLD).fixed(84), new Body().b(128).s(Interfaces.BOLD).fixed(19) };
		case "hide":
		case "show":
			return new byte[][] { new Body().intV1(INTERFACE << 16 | HIDDEN).b(what.equals("hide") ? 129 : 128).fixed(117) };
		case "mask":
			return new byte[][] { new Body().shortLEA(65535).intV2(INTERFACE << 16 | BUTTON).shortA(65535).intLE(rest.equals("on") ? 2 : 0).fixed(83) };
		case "target":
			return new byte[][] { new Body().shortA(65535).intV2(INTERFACE << 16 | BUTTON).s(65535).shortLEA(0).fixed(122) };
		case "flags":
			return new byte[][] { new Body().s(INTERFACE).s(BUTTON).s(BUTTON + 1).medium(1).framed(140, 2) };
		case "icon":
			return new byte[][] { new Body().shortLEA(1).shortLE(0).i(model).fixed(106) };
		default:
			return null;
		}
	}

	/** The chat commands' packets, from name; null for a word that is not one. */
	private static byte[][] chat(String word, String what, String rest, String name) throws IOException {
		long channel = 0;
		for (char c : Social.CHANNEL_NAME.toCharArray()) {
			channel = channel * 37 + c - 'a' + 1;
		}
		switch (word) {
		case "quickchat":
			return new byte[][] { new Body().b(0).str(name).l(channel).id().b(0).s(PHRASE).framed(21, 1), new Body().b(1).str(name).id().b(0).s(PHRASE).framed(89, 1),
					new Body().b(0).str(name).id().b(0).s(PHRASE).framed(99, 1), new Body().str(name).s(PHRASE).framed(91, 1) };
		case "clantext":
			return new byte[][] { new Body().b(1).str(name).id().b(0).coded((what + " " + rest).trim()).framed(102, 1) };
		case "chatline":
			return new byte[][] { new Body().b(0).str(what).b(0).coded(rest).framed(133, 1), new Body().b(0).str(what).b(0).s(PHRASE).framed(71, 1) };
		case "ignoreadd":
			return new byte[][] { new Body().b(0).str(what).str("").str("").str("").framed(67, 1) };
		case "member":
			// Only to a member of the channel: the client holds the member list (Social's packet 137) only there.
			return !Social.channel.contains(name.toLowerCase()) ? new byte[0][] : new byte[][] { rest.equals("leave") ? new Body().str(what).b(0).s(1).b(-128).framed(76, 1) : new Body().str(what).b(0).s(1).b(0).str("World 1").framed(76, 1) };
		case "privacy":
			return new byte[][] { new Body().str(what).b(what.equals("on") ? 1 : 0).framed(103, 1) };
		case "clansettings":
			return new byte[][] { new Body().b(1).b(0).framed(6, 2), new Body().b(1).b(0).framed(114, 2) };
		default:
			return null;
		}
	}

	/** A packet's body, written by the forms the client's reads take; then the packet. */
	private static final class Body extends ByteArrayOutputStream {
		Body b(int value) {
			write(value);
			return this;
		}

		Body s(int value) {
			return b(value >> 8).b(value);
		}

		Body i(int value) {
			return s(value >> 16).s(value);
		}

		Body l(long value) {
			return i((int) (value >> 32)).i((int) value);
		}

		Body medium(int value) {
			return b(value >> 16).s(value);
		}

		Body shortA(int value) {
			return b(value >> 8).b(value + 128);
		}

		Body shortLE(int value) {
			return b(value).b(value >> 8);
		}

		Body shortLEA(int value) {
			return b(value + 128).b(value >> 8);
		}

		Body intLE(int value) {
			return shortLE(value).shortLE(value >> 16);
		}

		Body intV1(int value) {
			return s(value).s(value >> 16);
		}

		Body intV2(int value) {
			return shortLE(value >> 16).shortLE(value);
		}

		/** A string ended by a 0 byte. */
		Body str(String text) {
			byte[] bytes = text.getBytes(java.nio.charset.Charset.forName("windows-1252"));
			write(bytes, 0, bytes.length);
			return b(0);
		}

		/** A message id (Social's next). */
		Body id() {
			Social.id(this);
			return this;
		}

		/** Text as the chat packets carry it: its length (a smart) and its coded bytes (Social). */
		Body coded(String text) throws IOException {
			Social.coded(this, text);
			return this;
		}

		/** The packet of a fixed size: the opcode (two bytes from 128 on) and the body. */
		byte[] fixed(int opcode) {
			return framed(opcode, 0);
		}

		/** The packet: the opcode, the body's length in sizeBytes bytes (0 for none: a fixed size), the body. */
		byte[] framed(int opcode, int sizeBytes) {
			Body packet = new Body();
			if (opcode >= 128) {
				packet.b((opcode >> 8) + 128);
			}
			packet.b(opcode);
			if (sizeBytes == 2) {
				packet.b(size() >> 8);
			}
			if (sizeBytes > 0) {
				packet.b(size());
			}
			packet.write(buf, 0, count);
			return packet.toByteArray();
		}
	}
}
