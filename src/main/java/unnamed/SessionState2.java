/*
 * Writes a fixed preset of values into RenderPasses.state, and holds static defaults plus a small
 * record of width, mode and flag bytes for a StreamSource.
 */
package unnamed;

public class SessionState2 {
	static RegistryEntry ENTRY;
	static int pendingCount;
	static float scaleFactor;
	static IntPair fallbackSettings = new IntPair(89, 4);
	static SizeClass defaultSettings = new SizeClass(90, 17);
	protected byte flagBits;
	static NodeList2 renderQueue;
	protected StreamSource owner;
	static int frameCounter;
	protected byte modeBits;
	protected short widthValue;

	public static void reset(byte code) {
		renderQueue = null;
		// renderQueue is always dropped; the two settings objects only for code -52.
		if (code == -52) {
			fallbackSettings = null;
			defaultSettings = null;
		}
	}

	static final void applyRenderPass(int pass) {
		// Six entries are set for any pass value, two of them with a first argument derived from
		// pass, which gives 106 and 47 when pass is 32159.
		RenderPasses.state.set(45, 1, RenderPasses.state.brightness);
		frameCounter++;
		RenderPasses.state.set(pass - 32053, 1, RenderPasses.state.flickering);
		RenderPasses.state.set(29, 2, RenderPasses.state.groundDecoration);
		RenderPasses.state.set(127, 2, RenderPasses.state.textures);
		RenderPasses.state.set(pass ^ 32176, 1, RenderPasses.state.lightDetail);
		RenderPasses.state.set(68, 1, RenderPasses.state.waterDetail);
		// Only pass 32159 applies the rest of the preset, running CharTable.reset between entries
		// and marking DisplayState dirty after Flags2 and ModeOneState apply their defaults.
		if (pass == 32159) {
			RenderPasses.state.set(118, 1, RenderPasses.state.fog);
			RenderPasses.state.set(95, 1, RenderPasses.state.antiAliasing);
			RenderPasses.state.set(26, 1, RenderPasses.state.particles);
			RenderPasses.state.set(41, 1, RenderPasses.state.shadows);
			RenderPasses.state.set(109, 1, RenderPasses.state.sceneryShadows);
			RenderPasses.state.set(74, 1, RenderPasses.state.groundBlending);
			RenderPasses.state.set(22, 0, RenderPasses.state.characterShadows);
			RenderPasses.state.set(37, 1, RenderPasses.state.idleAnimations);
			RenderPasses.state.set(114, 0, RenderPasses.state.bloom);
			RenderPasses.state.set(40, 0, RenderPasses.state.buildArea);
			RenderPasses.state.set(67, 1, RenderPasses.state.skyboxes);
			RenderPasses.state.set(18, 0, RenderPasses.state.hdr);
			RenderPasses.state.set(85, 0, RenderPasses.state.customCursors);
			RenderPasses.state.set(54, 1, RenderPasses.state.removeRoofs);
			CharTable.reset((byte) 125);
			RenderPasses.state.set(82, 1, RenderPasses.state.sceneState);
			// pass - 32066 is 93 here, since pass is 32159.
			RenderPasses.state.set(pass - 32066, 3, RenderPasses.state.cpuUsage);
			Flags2.applyDefaults(0);
			ModeOneState.resetFlags(-99);
			DisplayState.dirty = true;
		}
	}

	SessionState2(StreamSource owner, int width, int mode, int flags) {
		// width keeps its low 16 bits, mode and flags their low 8.
		widthValue = (short) width;
		modeBits = (byte) mode;
		flagBits = (byte) flags;
		this.owner = owner;
	}
}
