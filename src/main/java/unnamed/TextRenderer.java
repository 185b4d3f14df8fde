package unnamed;

/** Draws lines of text onto a render context. */
interface TextRenderer {
	int getLineHeight();

	void drawText(RenderContext context, String text, int x, int y, int color, boolean centered);
}
