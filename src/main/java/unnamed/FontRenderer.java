package unnamed;

/**
 * A bitmap font bound to a toolkit: the metrics give each glyph's size and spacing, and each
 * subclass draws single glyphs.
 */
abstract class FontRenderer implements TextRenderer {
	static int musicState;
	static int trackSetting;

	protected RenderContext renderer;
	protected TextMetrics metrics;

	FontRenderer(RenderContext renderer, TextMetrics metrics) {
		this.renderer = renderer;
		this.metrics = metrics;
	}

	/** Draws glyph at x, y in color. */
	abstract void draw(char glyph, int x, int y, int color, boolean flag);

	/** Draws glyph at x, y in color, clipped by the mask clip placed at clipX, clipY. */
	abstract void drawTinted(char glyph, int x, int y, int color, boolean flag, BitFlagBase clip, int clipX, int clipY);

	/** One line from x with its baseline at y, in color over shadow (-1 for none). */
	final void drawText(int x, int y, String text, int shadow, int guard, int color) {
		this.drawLine(text, x, y, color, shadow, null, null, null, 0, 0);
	}

	/** One line ending at x (right-aligned) with its baseline at y, in color over shadow (-1 for none). */
	final void drawText(byte guard, int x, String text, int color, int shadow, int y) {
		this.drawLine(text, x - this.metrics.textWidth(119, null, text), y, color, shadow, null, null, null, 0, 0);
	}

	/** The same as drawText: one line from x with its baseline at y. */
	final void drawString(int x, int y, String text, int shadow, int guard, int color) {
		this.drawLine(text, x, y, color, shadow, null, null, null, 0, 0);
	}

	/** One line from x with its baseline at y whose img tags draw icons (see drawLine). */
	final void drawString(int color, int shadow, int y, String text, int guard, int x, ShapeRenderer[] icons, int[] iconHeights) {
		this.drawLine(text, x, y, color, shadow, icons, iconHeights, null, 0, 0);
	}

	/** One line centred on x with its baseline at y, in color over shadow (-1 for none). */
	final void dispatchRegion(int shadow, byte guard, int x, String text, int y, int color) {
		this.drawLine(text, x - this.metrics.textWidth(119, null, text) / 2, y, color, shadow, null, null, null, 0, 0);
	}

	/** The height a line takes (TextRenderer): the metrics' spaceWidth, the box layout's default. */
	public final int getLineHeight() {
		return this.metrics.spaceWidth;
	}

	/** One line with its top at y (TextRenderer), centred on x or from x, in color over a black shadow; the font draws on its own toolkit. */
	public final void drawText(RenderContext context, String text, int x, int y, int color, boolean centered) {
		this.drawLine(text, centered ? x - this.metrics.textWidth(119, null, text) / 2 : x, y + this.metrics.baseline, 0xff000000 | color, 0xff000000, null, null, null, 0, 0);
	}

	/** The same as drawText's box form. */
	final int draw(int clipY, int[] iconHeights, int color, String text, BitFlagBase clip, ShapeRenderer[] icons, int top, int lineHeight, int guard, int clipX, int alignX, int left, int alignY, int shadow, int width, int height) {
		return this.drawText(clipY, iconHeights, color, text, clip, icons, top, lineHeight, guard, clipX, alignX, left, alignY, shadow, width, height);
	}

	/**
	 * Lays text out in the box at left, top, width by height: wrapped at the width (and at br
	 * tags; not wrapped when the width is 0), lines lineHeight apart (the font's own line height
	 * when 0 or less), the lines placed in the box by alignX and alignY (0 left/top, 1 centre,
	 * 2 right/bottom). Draws them in color over shadow (-1 for none), through the mask clip placed
	 * at clipX, clipY when one is given. Returns the number of lines.
	 */
	final int drawText(int clipY, int[] iconHeights, int color, String text, BitFlagBase clip, ShapeRenderer[] icons, int top, int lineHeight, int guard, int clipX, int alignX, int left, int alignY, int shadow, int width, int height) {
		if (text == null) {
			return 0;
		}
		if (lineHeight <= 0) {
			lineHeight = this.metrics.spaceWidth;
		}
		String[] lines = MapCache.textCache;
		int count = this.metrics.wrapLines(lines, width == 0 ? null : new int[] { width }, 92, icons, text);
		int blockHeight = lineHeight * (count - 1) + this.metrics.baseline + this.metrics.padding;
		int y = top + this.metrics.baseline;
		if (alignY == 1) {
			y += (height - blockHeight) / 2;
		} else if (alignY == 2) {
			y += height - blockHeight;
		}
		for (int line = 0; line < count; line++) {
			int x = left;
			if (alignX != 0) {
				int room = width - this.metrics.textWidth(119, icons, lines[line]);
				x += alignX == 1 ? room / 2 : room;
			}
			this.drawLine(lines[line], x, y, color, shadow, icons, iconHeights, clip, clipX, clipY);
			y += lineHeight;
		}
		return count;
	}

	/**
	 * Draws one line from x with its baseline at y, glyph by glyph with the metrics' advances and
	 * kerning. Tags: lt, gt, nbsp, shy, times, euro, copy and reg give their character, col=rrggbb
	 * switches the colour (keeping its alpha) until /col, img=n draws icons[n] standing on the
	 * baseline (raised by iconHeights[n] when given, else by its own height); others draw nothing.
	 * The shadow goes one pixel right and down of each glyph; none when it is -1 or fully
	 * transparent (0, as the box callers pass).
	 */
	private final void drawLine(String text, int x, int y, int color, int shadow, ShapeRenderer[] icons, int[] iconHeights, BitFlagBase clip, int clipX, int clipY) {
		if (text == null) {
			return;
		}
		int baseColor = color;
		int top = y - this.metrics.baseline;
		int prev = -1;
		int tagStart = -1;
		for (int pos = 0; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == '<') {
				tagStart = pos;
				continue;
			}
			if (tagStart != -1) {
				if (c != '>') {
					continue;
				}
				String tag = text.substring(tagStart + 1, pos);
				tagStart = -1;
				if (tag.equals("lt")) {
					c = '<';
				} else if (tag.equals("gt")) {
					c = '>';
				} else if (tag.equals("nbsp")) {
					c = '\u00a0';
				} else if (tag.equals("shy")) {
					c = '\u00ad';
				} else if (tag.equals("times")) {
					c = '\u00d7';
				} else if (tag.equals("euro")) {
					c = '\u20ac';
				} else if (tag.equals("copy")) {
					c = '\u00a9';
				} else if (tag.equals("reg")) {
					c = '\u00ae';
				} else {
					if (tag.startsWith("col=")) {
						try {
							color = baseColor & 0xff000000 | Integer.parseInt(tag.substring(4), 16) & 0xffffff;
						} catch (NumberFormatException e) {
							/* not a colour: left as it was */
						}
					} else if (tag.equals("/col")) {
						color = baseColor;
					} else if (tag.startsWith("img=") && icons != null) {
						try {
							int index = ModeCheck.parseIndex(tag.substring(4), -1);
							ShapeRenderer icon = icons[index];
							int iconY = y - (iconHeights != null ? iconHeights[index] : icon.getDisplayHeight());
							if (clip != null) {
								icon.drawWithMask(x, iconY, clip, clipX, clipY);
							} else {
								icon.drawBlendedRect(x, iconY, icon.getDisplayWidth(), icon.getDisplayHeight(), 0, -1, 1, 0);
							}
							x += icon.getDisplayWidth();
							prev = -1;
						} catch (Exception e) {
							/* no such icon: nothing drawn */
						}
					}
					continue;
				}
			}
			int glyph = 0xff & Cp1252Codec.encodeCp1252(c, (byte) -64);
			if (prev != -1) {
				x += this.metrics.charWidth((char) glyph, prev, 255);
			}
			if (clip == null) {
				if (shadow != -1 && (shadow & 0xff000000) != 0) {
					this.draw((char) glyph, x + 1, top + 1, shadow, false);
				}
				this.draw((char) glyph, x, top, color, false);
			} else {
				if (shadow != -1 && (shadow & 0xff000000) != 0) {
					this.drawTinted((char) glyph, x + 1, top + 1, shadow, false, clip, clipX, clipY);
				}
				this.drawTinted((char) glyph, x, top, color, false, clip, clipX, clipY);
			}
			x += this.metrics.glyphWidth(glyph, false);
			prev = glyph;
		}
	}
}
