// Stand-in's graphics settings interface, part of server.Server: opened on the side panel's "Graphics" button, its buttons run the client's preset, toolkit and option-text script ops.
package server;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The side panel's GRAPHICS button (no script: its option 1 comes to the stand-in) opens the
 * settings interface (INTERFACE) into the game screen's SIDE component, in the side panel's
 * place; its BACK button opens the side panel again. Its buttons run scripts of the client's ops:
 * 45 the detail preset of a benchmark score (Low, Medium, High, Ultra: scores 0, 2001, 5001,
 * 12001, the client's tiers 1 to 4), 46 a switch to a toolkit (0 software, 1 OpenGL, 2 the native
 * one, 3 Direct3D); then each runs SHOW_SCRIPT, which also runs when the interface opens (its
 * onLoad): op 47 pushes an option's value as text (the client's options file's order, OPTIONS)
 * and op 21 sets a value component's text to it, so the interface shows what a button set.
 */
final class Settings {
	static final int INTERFACE = 10;
	/** The side panel's button and its text (Interfaces.sidePanel, its last two components). */
	static final int GRAPHICS = 9;
	static final int BACK = 1;
	/** The scripts (archive 12): SHOW_SCRIPT, then one a preset and one a toolkit. */
	static final int SHOW_SCRIPT = 20;
	static final int PRESET_SCRIPT = 21;
	static final int TOOLKIT_SCRIPT = 25;
	private static final int PUSH_INT = 0;
	private static final int RETURN = 4;
	private static final int CALL = 20;
	private static final int SET_COMPONENT_TEXT = 21;
	private static final int PRESET = 45;
	private static final int TOOLKIT = 46;
	private static final int OPTION_TEXT = 47;
	static final String[] PRESETS = { "Low", "Medium", "High", "Ultra" };
	static final int[] SCORES = { 0, 2001, 5001, 12001 };
	static final String[] TOOLKITS = { "Software", "OpenGL", "Native", "Direct3D" };
	/** The options the presets set: each one's name (the stand-in's) and its place in the client's options file (after the version byte). */
	static final String[] NAMES = { "Toolkit", "CPU usage", "Brightness", "Flickering", "Ground decor", "Textures", "Light detail", "Water detail", "Fog", "Anti-aliasing",
			"Particles", "Shadows", "Scenery shadows", "Ground blending", "Char. shadows", "Idle anims", "Bloom", "Build area", "Skyboxes", "HDR", "Cursors", "Remove roofs" };
	static final int[] OPTIONS = { 6, 5, 14, 34, 19, 20, 62, 35, 36, 27, 26, 37, 21, 38, 64, 39, 28, 58, 22, 29, 60, 40 };
	/** The first value component: after the background, title, back button and its text, the preset and toolkit buttons (two components each) and the names. */
	static final int VALUES = 4 + 2 * PRESETS.length + 2 * TOOLKITS.length + NAMES.length;

	/** Puts the interface and its scripts into the store. */
	static void put(Store store) throws IOException {
		Interfaces.Component[] components = new Interfaces.Component[VALUES + NAMES.length];
		int index = 0;
		components[index++] = new Interfaces.Component(Interfaces.RECTANGLE).size(0, 0).sizeModes(1, 1).colour(0x2c3444);
		components[index++] = new Interfaces.Component(Interfaces.RECTANGLE).at(176, 6).size(60, 18).colour(0x7c2c24).options("Back").clickMask(2);
		components[index++] = new Interfaces.Component(Interfaces.TEXT).at(180, 9).size(56, 14).font(Interfaces.SMALL).colour(0xffffff).text("Back");
		components[index++] = new Interfaces.Component(Interfaces.TEXT).at(8, 8).size(160, 16).font(Interfaces.BOLD).colour(0xffd040).text("Graphics");
		for (int preset = 0; preset < PRESETS.length; preset++) {
			components[index++] = new Interfaces.Component(Interfaces.RECTANGLE).at(8 + preset * 58, 30).size(54, 18).colour(0x3c7040).options(PRESETS[preset]).clickMask(2).onOp(PRESET_SCRIPT + preset);
			components[index++] = new Interfaces.Component(Interfaces.TEXT).at(11 + preset * 58, 33).size(50, 14).font(Interfaces.SMALL).colour(0xffffff).text(PRESETS[preset]);
		}
		for (int toolkit = 0; toolkit < TOOLKITS.length; toolkit++) {
			components[index++] = new Interfaces.Component(Interfaces.RECTANGLE).at(8 + toolkit * 58, 52).size(54, 18).colour(0x3c5070).options(TOOLKITS[toolkit]).clickMask(2).onOp(TOOLKIT_SCRIPT + toolkit);
			components[index++] = new Interfaces.Component(Interfaces.TEXT).at(11 + toolkit * 58, 55).size(50, 14).font(Interfaces.SMALL).colour(0xffffff).text(TOOLKITS[toolkit]);
		}
		for (int option = 0; option < NAMES.length; option++) {
			components[index++] = new Interfaces.Component(Interfaces.TEXT).at(8 + option / 11 * 118, 78 + option % 11 * 14).size(92, 14).font(Interfaces.SMALL).colour(0xc0c0c0).text(NAMES[option]);
		}
		for (int option = 0; option < NAMES.length; option++) {
			components[index++] = new Interfaces.Component(Interfaces.TEXT).at(100 + option / 11 * 118, 78 + option % 11 * 14).size(20, 14).font(Interfaces.SMALL).colour(0xffff60).text("-");
		}
		components[0].listeners[0] = new Object[] { SHOW_SCRIPT };
		Interfaces.put(store, INTERFACE, components);
		int[] show = new int[NAMES.length * 4 + 2];
		for (int option = 0; option < NAMES.length; option++) {
			show[option * 4] = OPTION_TEXT;
			show[option * 4 + 1] = OPTIONS[option];
			show[option * 4 + 2] = SET_COMPONENT_TEXT;
			show[option * 4 + 3] = INTERFACE << 16 | VALUES + option;
		}
		show[show.length - 2] = RETURN;
		store.put(Content.SCRIPTS, SHOW_SCRIPT, null, 0, Lobby.script(show));
		for (int preset = 0; preset < PRESETS.length; preset++) {
			store.put(Content.SCRIPTS, PRESET_SCRIPT + preset, null, 0, Lobby.script(PRESET, SCORES[preset], CALL, SHOW_SCRIPT, RETURN, 0));
		}
		for (int toolkit = 0; toolkit < TOOLKITS.length; toolkit++) {
			store.put(Content.SCRIPTS, TOOLKIT_SCRIPT + toolkit, null, 0, Lobby.script(TOOLKIT, toolkit, CALL, SHOW_SCRIPT, RETURN, 0));
		}
	}

	/** A client packet: option 1 on the side panel's GRAPHICS button opens the interface, on its BACK button the side panel again. */
	static void packet(DataOutputStream out, int opcode, byte[] body) throws IOException {
		if (opcode != SidePanel.OPTION_1 || body.length < 4) {
			return;
		}
		int hash = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
		int open = hash == (Interfaces.SIDE_PANEL << 16 | GRAPHICS) ? INTERFACE : hash == (INTERFACE << 16 | BACK) ? Interfaces.SIDE_PANEL : -1;
		if (open != -1) {
			System.out.println("login: " + (open == INTERFACE ? "graphics settings opened" : "side panel opened again"));
			synchronized (out) {
				out.write(Interfaces.openPacket(open, Interfaces.GAME << 16 | Interfaces.SIDE));
				out.flush();
			}
		}
	}

}
