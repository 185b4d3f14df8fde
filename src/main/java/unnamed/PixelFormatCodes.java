package unnamed;

/**
 * Maps a pixel format to the GL pixel format of texture uploads. Also the holder of the per-pass
 * head of the list of scene objects that are not interactive (linked through nextAnimable).
 */
class PixelFormatCodes {
	static Actor[] queues = new Actor[2];

	/**
	 * GL_RGBA, GL_ALPHA, GL_LUMINANCE, GL_LUMINANCE_ALPHA or GL_DEPTH_COMPONENT for the formats
	 * MipmapTexture maps to the same family of internal formats. Any other format throws, as
	 * Direct3DRenderer.mapPixelFormat does.
	 */
	static final int toGlFormat(byte guard, ObjectPool format) {
		if (format == SmoothScroller.pool) {
			return 6408;
		}
		if (format == Hint.alpha) {
			return 6406;
		}
		if (format == RingToneSynth.sourceBuffer) {
			return 6409;
		}
		if (format == ObjectDefinition3.cachedTable) {
			return 6410;
		}
		if (format == LocEntity.bufferPool) {
			return 6402;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * The lowest detail preset (tier 1 of GameState2, QualityTierMid and NoopPass): the options
	 * tiers 2 to 4 set, a step below tier 2: every detail option off, CPU usage 1 (tiers 2 to 4
	 * give 2 to 4), brightness 1 as in every tier and the software toolkit (the callers switch
	 * the toolkit after every tier); then the closing steps the other presets share.
	 */
	static final void applyFormat(boolean guard, boolean flag) {
		RenderPasses.state.set(45, 1, RenderPasses.state.brightness);
		RenderPasses.state.set(28, 0, RenderPasses.state.flickering);
		RenderPasses.state.set(61, 0, RenderPasses.state.groundDecoration);
		RenderPasses.state.set(28, 0, RenderPasses.state.textures);
		RenderPasses.state.set(98, 0, RenderPasses.state.lightDetail);
		RenderPasses.state.set(22, 0, RenderPasses.state.waterDetail);
		RenderPasses.state.set(103, 0, RenderPasses.state.fog);
		RenderPasses.state.set(65, 0, RenderPasses.state.antiAliasing);
		RenderPasses.state.set(19, 0, RenderPasses.state.particles);
		RenderPasses.state.set(119, 0, RenderPasses.state.shadows);
		RenderPasses.state.set(76, 0, RenderPasses.state.sceneryShadows);
		RenderPasses.state.set(71, 0, RenderPasses.state.groundBlending);
		RenderPasses.state.set(39, 0, RenderPasses.state.characterShadows);
		RenderPasses.state.set(78, 0, RenderPasses.state.idleAnimations);
		RenderPasses.state.set(115, 0, RenderPasses.state.bloom);
		RenderPasses.state.set(106, 0, RenderPasses.state.buildArea);
		RenderPasses.state.set(66, 0, RenderPasses.state.skyboxes);
		RenderPasses.state.set(119, 0, RenderPasses.state.hdr);
		RenderPasses.state.set(124, 0, RenderPasses.state.customCursors);
		RenderPasses.state.set(82, 0, RenderPasses.state.removeRoofs);
		CharTable.reset((byte) 125);
		RenderPasses.state.set(121, 0, RenderPasses.state.sceneState);
		RenderPasses.state.set(105, 1, RenderPasses.state.cpuUsage);
		Flags2.reset(0);
		ModeOneState.resetFlags(-100);
	}

	/**
	 * Both animation channels of a model (ModelData3): each applies its current frame in turn,
	 * primary first, as either does alone.
	 */
	static final void blendChannels(BaseLoader primary, Renderer2 model, BaseLoader secondary, byte guard) {
		primary.render(0, model, 0);
		secondary.render(0, model, 0);
	}
}
