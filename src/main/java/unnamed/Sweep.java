package unnamed;

/**
 * Holder of a loading font and sweep values.
 */
public class Sweep {
	static CanvasFont canvas;
	static Object pending;
	static int sweepIndex;
	static int viewHeight;

	/**
	 * The sprite of the given id in the sprite archive the fonts' glyphs come from
	 * (ModeOneState.loadResources loads one beside each font), made for context; null while the
	 * archive lacks it.
	 */
	static final ShapeRenderer loadSprite(byte guard, int id, RenderContext context) {
		IndexedSprite sprite = IndexedSprite.loadSprite(StippleFilter.sharedBuffer, id);
		if (sprite == null) {
			return null;
		}
		return context.createSprite(sprite, true);
	}
}
