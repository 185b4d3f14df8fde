package unnamed;

public class SessionState2 {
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

	/**
	 * renderQueue is always cleared; the two settings fields are cleared only when code is -52.
	 */
	public static void reset(byte code) {
		renderQueue = null;
		if (code == -52) {
			fallbackSettings = null;
			defaultSettings = null;
		}
	}

	/**
	 * The first six options are set on every call. The remaining options, the refresh calls and
	 * the dirty flag run only when pass is 32159. With that pass, the derived option ids are 106,
	 * 47 (32159 ^ 32176) and 93.
	 */
	static final void applyRenderPass(int pass) {
		RenderPasses.state.setOption(45, 1, RenderPasses.state.lightingOption);
		// Counts every call, whichever pass is given.
		frameCounter++;
		RenderPasses.state.setOption(pass - 32053, 1, RenderPasses.state.textureOption);
		RenderPasses.state.setOption(29, 2, RenderPasses.state.shadowOption);
		RenderPasses.state.setOption(127, 2, RenderPasses.state.waterOption);
		RenderPasses.state.setOption(pass ^ 32176, 1, RenderPasses.state.fogOption);
		RenderPasses.state.setOption(68, 1, RenderPasses.state.particleOption);
		if (pass == 32159) {
			RenderPasses.state.setOption(118, 1, RenderPasses.state.bloomOption);
			RenderPasses.state.setOption(95, 1, RenderPasses.state.flickerOption);
			RenderPasses.state.setOption(26, 1, RenderPasses.state.groundBlendOption);
			RenderPasses.state.setOption(41, 1, RenderPasses.state.characterShadowOption);
			RenderPasses.state.setOption(109, 1, RenderPasses.state.sceneryShadowOption);
			RenderPasses.state.setOption(74, 1, RenderPasses.state.textureFilterOption);
			RenderPasses.state.setOption(22, 0, RenderPasses.state.antiAliasOption);
			RenderPasses.state.setOption(37, 1, RenderPasses.state.decorationOption);
			RenderPasses.state.setOption(114, 0, RenderPasses.state.hdrOption);
			RenderPasses.state.setOption(40, 0, RenderPasses.state.cursorOption);
			RenderPasses.state.setOption(67, 1, RenderPasses.state.idleAnimationOption);
			RenderPasses.state.setOption(18, 0, RenderPasses.state.skyboxOption);
			RenderPasses.state.setOption(85, 0, RenderPasses.state.depthOption);
			RenderPasses.state.setOption(54, 1, RenderPasses.state.drawDistanceOption);
			CharTable.refresh((byte) 125);
			RenderPasses.state.setOption(82, 1, RenderPasses.state.maxScreenOption);
			RenderPasses.state.setOption(pass - 32066, 3, RenderPasses.state.displayModeOption);
			Flags2.applyDefaults(0);
			DisplayUpdater.update(-99);
			DisplayState.dirty = true;
		}
	}

	/**
	 * Values are narrowed on store, so high bits are lost. For example, flags 0x1FF is stored as
	 * byte -1.
	 */
	SessionState2(StreamSource owner, int width, int mode, int flags) {
		widthValue = (short) width;
		modeBits = (byte) mode;
		flagBits = (byte) flags;
		this.owner = owner;
	}
}
