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
	 * The lowest detail preset (tier 1 of GameState2, QualityTierMid and NoopPass). Its option
	 * values are not in the repo; it runs the closing steps the other three presets share.
	 */
	static final void applyFormat(boolean guard, boolean flag) {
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
