/*
 * Decodes sheets of palette-indexed sprites from archive data and edits them in place. Each sprite
 * stores only a cropped pixel rectangle, placed on a larger canvas by offsetX and offsetY at the
 * left and top and by paddingRight and paddingBottom at the other sides. Sprites from one sheet
 * start out sharing a palette whose entry 0 means transparent, with an optional alpha plane beside
 * the indexes. The flip, rotate, pad and expand operations rewrite the pixels, alpha and all four
 * margins together, so getFullWidth and getFullHeight stay consistent.
 */
package unnamed;

public class IndexedSprite {
	
	/**
	 * Each loader returns null when the archive yields no data; the single-sprite variants decode
	 * the whole sheet and keep only its first sprite.
	 */
	static final IndexedSprite[] loadSpriteSheet(ArchiveGroup archive, int index, int file) {
		byte[] data = archive.getFileData(false, file, index);
		if (data == null) {
			return null;
		}
		return decodeSpriteSheet(data);
	}
	
	/**
	 * Reads the trailer from the end. The last two bytes hold the sprite count n. The header with
	 * canvas size, palette size and four arrays of n shorts starts 7 + 8n bytes from the end, the
	 * three-byte colours sit just before it, and pixel data runs from offset 0. For a 100-byte
	 * sheet with 3 sprites, the count is at 98 and the header at 69.
	 */
	private static final IndexedSprite[] decodeSpriteSheet(byte[] data) {
		ByteBuffer buf = new ByteBuffer(data);
		buf.position = data.length - 2;
		int spriteCount = buf.readUnsignedShort();
		IndexedSprite[] sprites = new IndexedSprite[spriteCount];
		for (int i = 0; i < spriteCount; i++) {
			sprites[i] = new IndexedSprite();
		}
		buf.position = data.length - 7 - spriteCount * 8;
		int canvasWidth = buf.readUnsignedShort();
		int canvasHeight = buf.readUnsignedShort();
		// The stored byte is one less than the palette size, because entry 0 is implicit and never
		// stored.
		int paletteSize = (buf.readUnsignedByte() & 0xff) + 1;
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].offsetX = buf.readUnsignedShort();
		}
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].offsetY = buf.readUnsignedShort();
		}
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].width = buf.readUnsignedShort();
		}
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].height = buf.readUnsignedShort();
		}
		for (int i = 0; i < spriteCount; i++) {
			IndexedSprite sprite = sprites[i];
			sprite.paddingRight = canvasWidth - sprite.width - sprite.offsetX;
			sprite.paddingBottom = canvasHeight - sprite.height - sprite.offsetY;
		}
		buf.position = data.length - 7 - spriteCount * 8 - (paletteSize - 1) * 3;
		int[] palette = new int[paletteSize];
		// Entry 0 stays 0, and any stored colour 0 is bumped to 1, so after decoding only index 0
		// holds the value toArgb treats as transparent.
		for (int i = 1; i < paletteSize; i++) {
			palette[i] = buf.readMedium();
			if (palette[i] == 0) {
				palette[i] = 1;
			}
		}
		for (int i = 0; i < spriteCount; i++) {
			sprites[i].palette = palette;
		}
		buf.position = 0;
		for (int i = 0; i < spriteCount; i++) {
			IndexedSprite sprite = sprites[i];
			int area = sprite.width * sprite.height;
			sprite.pixels = new byte[area];
			// Flag bit 1 means values are stored column by column, and bit 2 means an alpha plane
			// follows in the same order; the arrays stay row-major either way.
			int flags = buf.readUnsignedByte();
			if ((flags & 2) == 0) {
				if ((flags & 1) == 0) {
					for (int k = 0; k < area; k++) {
						sprite.pixels[k] = buf.readSignedByte();
					}
				} else {
					for (int col = 0; col < sprite.width; col++) {
						for (int row = 0; row < sprite.height; row++) {
							sprite.pixels[col + row * sprite.width] = buf.readSignedByte();
						}
					}
				}
			} else {
				int nonEmpty = 0;
				sprite.alpha = new byte[area];
				if ((flags & 1) == 0) {
					for (int k = 0; k < area; k++) {
						sprite.pixels[k] = buf.readSignedByte();
					}
					for (int k = 0; k < area; k++) {
						sprite.alpha[k] = buf.readSignedByte();
						nonEmpty |= sprite.alpha[k] != -1 ? 1 : 0;
					}
				} else {
					for (int col = 0; col < sprite.width; col++) {
						for (int row = 0; row < sprite.height; row++) {
							sprite.pixels[col + row * sprite.width] = buf.readSignedByte();
						}
					}
					for (int col = 0; col < sprite.width; col++) {
						for (int row = 0; row < sprite.height; row++) {
							sprite.alpha[col + row * sprite.width] = buf.readSignedByte();
							nonEmpty |= sprite.alpha[col + row * sprite.width] != -1 ? 1 : 0;
						}
					}
				}
				// An alpha plane whose bytes are all -1, that is fully opaque, is dropped so later
				// code takes the no-alpha paths.
				if (nonEmpty == 0) {
					sprite.alpha = null;
				}
			}
		}
		return sprites;
	}
	
	static final IndexedSprite loadSprite(ArchiveGroup archive, int index) {
		byte[] data = archive.getFileBytes((byte) -127, index);
		if (data == null) {
			return null;
		}
		return decodeSpriteSheet(data)[0];
	}
	
	static final IndexedSprite loadSingleSprite(ArchiveGroup archive, int index, int file) {
		byte[] data = archive.getFileData(false, file, index);
		if (data == null) {
			return null;
		}
		return decodeSpriteSheet(data)[0];
	}
	
	static final IndexedSprite[] loadSpriteSheetAlt(ArchiveGroup archive, int index) {
		byte[] data = archive.getFileBytes((byte) 4, index);
		if (data == null) {
			return null;
		}
		return decodeSpriteSheet(data);
	}
	
	/**
	 * Swaps row r with row height-1-r, working from the middle outward; with height 5, rows 1 and
	 * 0 trade with rows 3 and 4 and row 2 stays put. The top and bottom margins swap so the sprite
	 * keeps its place on the flipped canvas.
	 */
	final void flipVertical() {
		byte[] pixels = this.pixels;
		if (this.alpha == null) {
			for (int row = (height >> 1) - 1; row >= 0; row--) {
				int top = row * width;
				int bottom = (height - row - 1) * width;
				for (int j = -width; j < 0; j++) {
					byte tmp = pixels[top];
					pixels[top] = pixels[bottom];
					pixels[bottom] = tmp;
					top++;
					bottom++;
				}
			}
		} else {
			byte[] alpha = this.alpha;
			for (int row = (height >> 1) - 1; row >= 0; row--) {
				int top = row * width;
				int bottom = (height - row - 1) * width;
				for (int col = -width; col < 0; col++) {
					byte tmp = pixels[top];
					pixels[top] = pixels[bottom];
					pixels[bottom] = tmp;
					byte tmpAlpha = alpha[top];
					alpha[top] = alpha[bottom];
					alpha[bottom] = tmpAlpha;
					top++;
					bottom++;
				}
			}
		}
		int temp = offsetY;
		offsetY = paddingBottom;
		paddingBottom = temp;
	}
	
	final int getFullWidth() {
		return width + offsetX + paddingRight;
	}
	
	/**
	 * Grows the stored rectangle by up to amount on each side, never past the canvas, and fills
	 * the new border with index 0 and alpha 0. With offsetX 2, width 10, full width 20 and amount
	 * 4, the left grows by 2 and the right by 4, giving width 16, offsetX 0 and paddingRight 4.
	 */
	final void expandCanvas(int amount) {
		int fullWidth = getFullWidth();
		int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			int dx1 = amount;
			if (dx1 > offsetX) {
				dx1 = offsetX;
			}
			int dx2 = amount;
			if (dx2 + offsetX + width > fullWidth) {
				dx2 = fullWidth - offsetX - width;
			}
			int dy1 = amount;
			if (dy1 > offsetY) {
				dy1 = offsetY;
			}
			int dy2 = amount;
			if (dy2 + offsetY + height > fullHeight) {
				dy2 = fullHeight - offsetY - height;
			}
			int newWidth = width + dx1 + dx2;
			int newHeight = height + dy1 + dy2;
			byte[] out = new byte[newWidth * newHeight];
			if (alpha == null) {
				for (int row = 0; row < height; row++) {
					int src = row * width;
					int dst = (row + dy1) * newWidth + dx1;
					for (int col = 0; col < width; col++) {
						out[dst++] = pixels[src++];
					}
				}
			} else {
				byte[] alphaOut = new byte[newWidth * newHeight];
				for (int row = 0; row < height; row++) {
					int src = row * width;
					int dst = (row + dy1) * newWidth + dx1;
					for (int col = 0; col < width; col++) {
						alphaOut[dst] = alpha[src];
						out[dst++] = pixels[src++];
					}
				}
				alpha = alphaOut;
			}
			offsetX -= dx1;
			offsetY -= dy1;
			paddingRight -= dx2;
			paddingBottom -= dy2;
			width = newWidth;
			height = newHeight;
			pixels = out;
		}
	}
	
	/**
	 * Finds or appends rgb while the palette has fewer than 255 entries, so every index fits in a
	 * byte; growing allocates a new array, which leaves other sprites from the sheet on the old
	 * palette. A full palette instead picks the entry with the smallest summed per-channel
	 * difference.
	 */
	final void addPaletteColor(int rgb) {
		int index = -1;
		if (palette.length < 255) {
			for (int j = 0; j < palette.length; j++) {
				if (palette[j] == rgb) {
					index = j;
					break;
				}
			}
			if (index == -1) {
				index = palette.length;
				int[] grown = new int[palette.length + 1];
				ArrayUtil.copyInts(palette, 0, grown, 0, palette.length);
				palette = grown;
				palette[index] = rgb;
			}
		} else {
			int bestDist = Integer.MAX_VALUE;
			int red = rgb >> 16 & 0xff;
			int green = rgb >> 8 & 0xff;
			int blue = rgb & 0xff;
			for (int j = 0; j < palette.length; j++) {
				int entry = palette[j];
				int entryRed = entry >> 16 & 0xff;
				int entryGreen = entry >> 8 & 0xff;
				int entryBlue = entry & 0xff;
				int dr = red - entryRed;
				if (dr < 0) {
					dr = -dr;
				}
				int dg = green - entryGreen;
				if (dg < 0) {
					dg = -dg;
				}
				int db = blue - entryBlue;
				if (db < 0) {
					db = -db;
				}
				int dist = dr + dg + db;
				if (dist < bestDist) {
					bestDist = dist;
					index = j;
				}
			}
		}
		// Paints each transparent pixel whose up-left neighbour is opaque, skipping row 0 and
		// column 0. Walking from the bottom-right means every up-left neighbour is still
		// unmodified when it is checked, so the painted edge is one pixel deep.
		for (int row = height - 1; row > 0; row--) {
			int rowStart = row * width;
			for (int col = width - 1; col > 0; col--) {
				if (palette[pixels[col + rowStart] & 0xff] == 0
						&& palette[pixels[col + rowStart - 1 - width] & 0xff] != 0) {
					pixels[col + rowStart] = (byte) index;
				}
			}
		}
	}
	
	/**
	 * Builds a full-canvas ARGB array with the margins left at 0. Without alpha, palette colour 0
	 * becomes fully transparent and any other colour becomes opaque.
	 */
	final int[] toArgb() {
		int fullWidth = getFullWidth();
		int[] argb = new int[fullWidth * getFullHeight()];
		if (alpha != null) {
			for (int row = 0; row < height; row++) {
				int src = row * width;
				int dst = offsetX + (row + offsetY) * fullWidth;
				for (int col = 0; col < width; col++) {
					// Shifting the byte left by 24 drops its sign-extended upper bits, so an alpha
					// of -1 yields 0xff in the top byte.
					argb[dst++] = alpha[src] << 24 | palette[pixels[src] & 0xff];
					src++;
				}
			}
		} else {
			for (int row = 0; row < height; row++) {
				int src = row * width;
				int dst = offsetX + (row + offsetY) * fullWidth;
				for (int col = 0; col < width; col++) {
					int color = palette[pixels[src++] & 0xff];
					if (color != 0) {
						argb[dst++] = 0xff000000 | color;
					} else {
						argb[dst++] = 0;
					}
				}
			}
		}
		return argb;
	}
	
	final int getFullHeight() {
		return height + offsetY + paddingBottom;
	}
	
	/**
	 * Chooses the colour index the same way as addPaletteColor, then marks transparent pixels that
	 * touch an opaque pixel on the left, above, right or below. Results go to a fresh array, so
	 * new outline pixels never count as neighbours and the outline stays one pixel thick.
	 */
	final void outlineWithColor(int rgb) {
		int index = -1;
		if (palette.length < 255) {
			for (int j = 0; j < palette.length; j++) {
				if (palette[j] == rgb) {
					index = j;
					break;
				}
			}
			if (index == -1) {
				index = palette.length;
				int[] grown = new int[palette.length + 1];
				ArrayUtil.copyInts(palette, 0, grown, 0, palette.length);
				palette = grown;
				palette[index] = rgb;
			}
		} else {
			int bestDist = Integer.MAX_VALUE;
			int red = rgb >> 16 & 0xff;
			int green = rgb >> 8 & 0xff;
			int blue = rgb & 0xff;
			for (int j = 0; j < palette.length; j++) {
				int entry = palette[j];
				int entryRed = entry >> 16 & 0xff;
				int entryGreen = entry >> 8 & 0xff;
				int entryBlue = entry & 0xff;
				int dr = red - entryRed;
				if (dr < 0) {
					dr = -dr;
				}
				int dg = green - entryGreen;
				if (dg < 0) {
					dg = -dg;
				}
				int db = blue - entryBlue;
				if (db < 0) {
					db = -db;
				}
				int dist = dr + dg + db;
				if (dist < bestDist) {
					bestDist = dist;
					index = j;
				}
			}
		}
		int pos = 0;
		byte[] out = new byte[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int value = pixels[pos] & 0xff;
				if (palette[value] == 0) {
					if (col > 0 && palette[pixels[pos - 1] & 0xff] != 0) {
						value = index;
					} else if (row > 0 && palette[pixels[pos - width] & 0xff] != 0) {
						value = index;
					} else if (col < width - 1 && palette[pixels[pos + 1] & 0xff] != 0) {
						value = index;
					} else if (row < height - 1 && palette[pixels[pos + width] & 0xff] != 0) {
						value = index;
					}
				}
				out[pos++] = (byte) value;
			}
		}
		pixels = out;
	}
	
	/**
	 * Each column, read bottom to top, becomes an output row: a quarter turn clockwise with y
	 * pointing down, so a 3-by-2 sprite becomes 2-by-3. The margins turn with the pixels: left
	 * goes to top, bottom to left, right to bottom and top to right.
	 */
	final void rotate() {
		byte[] out = new byte[width * height];
		int pos = 0;
		if (alpha == null) {
			for (int col = 0; col < width; col++) {
				for (int row = height - 1; row >= 0; row--) {
					out[pos++] = pixels[col + row * width];
				}
			}
			pixels = out;
		} else {
			byte[] alphaOut = new byte[width * height];
			for (int col = 0; col < width; col++) {
				for (int row = height - 1; row >= 0; row--) {
					out[pos] = pixels[col + row * width];
					alphaOut[pos++] = alpha[col + row * width];
				}
			}
			pixels = out;
			alpha = alphaOut;
		}
		int temp = offsetY;
		offsetY = offsetX;
		offsetX = paddingBottom;
		paddingBottom = paddingRight;
		paddingRight = temp;
		int h = height;
		height = width;
		width = h;
	}
	
	/**
	 * Mirrors each row with two indexes that meet in the middle, leaving the centre pixel of an
	 * odd width alone, then swaps the left and right margins.
	 */
	final void flipHorizontal() {
		byte[] pixels = this.pixels;
		if (this.alpha == null) {
			for (int row = height - 1; row >= 0; row--) {
				int start = row * width;
				int end = (row + 1) * width;
				for (; start < end; start++) {
					end--;
					byte tmp = pixels[start];
					pixels[start] = pixels[end];
					pixels[end] = tmp;
				}
			}
		} else {
			byte[] alpha = this.alpha;
			for (int row = height - 1; row >= 0; row--) {
				int start = row * width;
				int end = (row + 1) * width;
				for (; start < end; start++) {
					end--;
					byte tmp = pixels[start];
					pixels[start] = pixels[end];
					pixels[end] = tmp;
					byte tmpAlpha = alpha[start];
					alpha[start] = alpha[end];
					alpha[end] = tmpAlpha;
				}
			}
		}
		int temp = offsetX;
		offsetX = paddingRight;
		paddingRight = temp;
	}
	
	/**
	 * Copies the rectangle into a full-canvas buffer at its offset and zeroes all four margins, so
	 * the stored size then equals the full size.
	 */
	final void padToFullSize() {
		int fullWidth = getFullWidth();
		int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			byte[] out = new byte[fullWidth * fullHeight];
			if (alpha != null) {
				byte[] alphaOut = new byte[fullWidth * fullHeight];
				for (int row = 0; row < height; row++) {
					int src = row * width;
					int dst = (row + offsetY) * fullWidth + offsetX;
					for (int col = 0; col < width; col++) {
						out[dst] = pixels[src];
						alphaOut[dst++] = alpha[src++];
					}
				}
				alpha = alphaOut;
			} else {
				for (int row = 0; row < height; row++) {
					int src = row * width;
					int dst = (row + offsetY) * fullWidth + offsetX;
					for (int col = 0; col < width; col++) {
						out[dst++] = pixels[src++];
					}
				}
			}
			paddingBottom = 0;
			offsetY = 0;
			paddingRight = 0;
			offsetX = 0;
			width = fullWidth;
			height = fullHeight;
			pixels = out;
		}
	}
	
	protected int width;
	protected int offsetY;
	protected int paddingBottom;
	protected int height;
	protected int paddingRight;
	protected int offsetX;
	/**
	 * Palette indexes in row-major order, width * height entries, read through & 0xff.
	 */
	protected byte[] pixels;
	protected int[] palette;
	/**
	 * Per-pixel alpha parallel to pixels, or null when the sprite has none.
	 */
	protected byte[] alpha;
}
