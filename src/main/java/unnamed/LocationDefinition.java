package unnamed;

class LocationDefinition {

	/**
	 * Loads font id as SessionState.loadModels loads its fonts: the metrics from the font archive
	 * and the glyph sheet of the same id, made into a font by the toolkit. Null when either file
	 * is missing.
	 */
	static final FontHandle loadWidget(boolean keep, byte guard, RenderContext context, boolean mono, int id) {
		TextMetrics metrics = LoginSlot.loadArchive(-1, id, DecayToneSynth.outputSink);
		IndexedSprite[] glyphs = IndexedSprite.loadSpriteSheetAlt(StippleFilter.sharedBuffer, id);
		if (metrics == null || glyphs == null) {
			return null;
		}
		FontHandle handle = new FontHandle();
		handle.widget = context.createFont(metrics, glyphs, mono);
		return handle;
	}
}
