/*
 * Creates and updates 2D textures through the render context. The constructors allocate empty
 * storage, upload byte, float or int pixels with or without mipmaps, or copy a framebuffer region,
 * and the sub-image methods rewrite parts later. Row flipping turns top-down source rows into GL's
 * bottom-up order. attachToFramebuffer records the framebuffer and attachment it used, so tick can
 * detach that pair later and reset both fields to -1.
 */
package unnamed;

import jaggl.OpenGL;

class Texture2D2 extends GLTexture {
	static RegistryEntry ENTRY;
	static PacketHelper sampleBuffer = new PacketHelper(5, 3);
	protected int texHeight;
	private int framebufferTarget;
	protected int texWidth;
	static int intUploadCount;
	static int detachCount;
	static TileRenderer2 lookupBuffer;
	static int byteUploadCount;
	private int attachmentPoint;
	static int attachCount;
	static int wrapCount;
	static int copyCount;
	static SizeClass pendingBuffer;

	/**
	 * pendingBuffer is always cleared; the other two are cleared only when i is 0.
	 */
	public static void clearCache(int i) {
		pendingBuffer = null;
		if (i == 0) {
			sampleBuffer = null;
			lookupBuffer = null;
		}
	}

	Texture2D2(RenderContext renderContext, int format, int csmBit, int w, int h) {
		super(renderContext, format, csmBit, w * h, false);
		attachmentPoint = -1;
		framebufferTarget = -1;
		texWidth = w;
		texHeight = h;
		context.bindTexture(-2, this);
		OpenGL.glTexImage2Dub(target, 0, internalFormat, texWidth, texHeight,
				0, TextureFormats.externalFormat(6406,
						internalFormat), 5121,
				null, 0);
		setFilter(false, true);
	}

	Texture2D2(RenderContext renderContext, int format, int csmBit, int w, int h,
			boolean bl, byte[] data, int srcFormat, boolean flipY) {
		super(renderContext, format, csmBit, w * h, bl);
		this.attachmentPoint = -1;
		this.framebufferTarget = -1;
		this.texWidth = w;
		this.texHeight = h;
		if (flipY) {
			// reverse the row order
			byte[] flipped = new byte[data.length];
			// Output row r copies input row h - 1 - r, so with h 4, row 0 takes row 3.
			for (int row = 0; row < h; row++) {
				int dst = w * row;
				int src = (-row + (h - 1)) * w;
				for (int col = 0; col < w; col++) {
					flipped[dst++] = data[src++];
				}
			}
			data = flipped;
		}
		context.bindTexture(-2, this);
		// Store setting 3317 is 1 only for this upload and is set back to 4 afterwards, so the
		// change does not carry into later uploads.
		OpenGL.glPixelStorei(3317, 1);
		// Mipmaps are built only when bl is true and the target is not 34037. ~target == -34038
		// tests target == 34037, and setMipmapped records which path was taken.
		if (!bl || ~target == -34038) {
			OpenGL.glTexImage2Dub(target, 0, internalFormat,
					texWidth, texHeight, 0, srcFormat,
					5121, data, 0);
			setMipmapped((byte) 77, false);
		} else {
			ByteMipmaps.build(csmBit, format, srcFormat, w, (byte) 98,
					h, data);
			setMipmapped((byte) 73, true);
		}
		OpenGL.glPixelStorei(3317, 4);
		setFilter(false, true);
	}

	Texture2D2(RenderContext renderContext, int format, int csmBit, int w, int h,
			boolean bl, float[] data, int srcFormat) {
		super(renderContext, format, csmBit, w * h, bl);
		this.attachmentPoint = -1;
		this.framebufferTarget = -1;
		this.texWidth = w;
		this.texHeight = h;
		context.bindTexture(-2, this);
		if (!bl || ~target == -34038) {
			OpenGL.glTexImage2Df(target, 0, internalFormat,
					texWidth, texHeight, 0, srcFormat,
					5126, data, 0);
			setMipmapped((byte) 100, false);
		} else {
			FloatMipmaps.build(srcFormat, h, true, w,
					format, data, csmBit);
			setMipmapped((byte) 120, true);
		}
		setFilter(false, true);
	}

	Texture2D2(RenderContext renderContext, int format, int csmBit, int w, int h,
			boolean bl, int[] data, int rowLength, int offset, boolean flipY) {
		super(renderContext, format, csmBit, w * h, bl);
		this.attachmentPoint = -1;
		this.framebufferTarget = -1;
		this.texWidth = w;
		this.texHeight = h;
		if (flipY) {
			// reverse the row order
			int[] copy = new int[data.length];
			for (int row = 0; row < h; row++) {
				int dst = row * w;
				int src = (-row + (h - 1)) * w;
				for (int col = 0; ~w < ~col; col++) {
					copy[dst++] = data[src++];
				}
			}
			data = copy;
		}
		context.bindTexture(-2, this);
		// A nonzero rowLength or offset also forces the single-level upload. Setting 3314 to
		// rowLength lets source rows be longer than w, and it is reset to 0 afterwards. offset is
		// multiplied by 4.
		if (~target == -34038 || !bl || rowLength != 0
				|| ~offset != -1) {
			OpenGL.glPixelStorei(3314, rowLength);
			OpenGL.glTexImage2Di(target, 0, internalFormat,
					texWidth, texHeight, 0, 32993, context.intPixelType,
					data, 4 * offset);
			OpenGL.glPixelStorei(3314, 0);
			setMipmapped((byte) 96, false);
		} else {
			IntMipmaps.build(texWidth, target, data, 32993,
					internalFormat, texHeight, 1, context.intPixelType);
			setMipmapped((byte) 126, true);
		}
		setFilter(false, true);
	}

	Texture2D2(RenderContext renderContext, int format, int x, int y,
			int w, int h) {
		super(renderContext, format, 6407, w * h, false);
		attachmentPoint = -1;
		framebufferTarget = -1;
		texWidth = w;
		texHeight = h;
		// GL counts rows from the bottom, so the top-down y becomes viewportHeight - y - h. For
		// viewport 600, y 10 and h 100, the copy starts at row 490.
		int flippedY = -y + -h + context.viewportHeight;
		context.bindTexture(-2, this);
		OpenGL.glCopyTexImage2D(target, 0, internalFormat, x, flippedY,
				w, h, 0);
		setFilter(false, true);
	}

	/**
	 * height is the pixel count of each row, y1 is the row count, and width is the source stride,
	 * where 0 means equal to height. Rows land at texHeight - yOffset - y1, so yOffset counts from
	 * the top: texHeight 256, yOffset 10 and y1 20 give row 226. Flipping packs the rows, so the
	 * stride becomes height and xOffset becomes 0.
	 */
	final void uploadIntSubImage(byte x, int[] data, boolean revertY, int x1, int y1,
			int height, int yOffset, int width, int xOffset) {
		int originalWidth = height;
		if (width == 0) {
			width = height;
		}
		intUploadCount++;
		if (revertY) {
			int[] flipped = new int[height * y1];
			for (int row = 0; ~row > ~y1; row++) {
				int dst = height * row;
				int srcRow = -row + y1 - 1;
				int src = width * srcRow + xOffset;
				for (int col = 0; ~height < ~col; col++) {
					flipped[dst++] = data[src++];
				}
			}
			data = flipped;
			width = height;
			xOffset = 0;
		}
		if (x != -28) {
			texHeight = -15;
		}
		context.bindTexture(x + 26, this);
		if (~width != ~originalWidth) {
			OpenGL.glPixelStorei(3314, width);
		}
		OpenGL.glTexSubImage2Di(target, 0, x1, -yOffset
				+ -y1 + texHeight, height, y1,
				32993, context.intPixelType, data, xOffset);
		if (~originalWidth != ~width) {
			OpenGL.glPixelStorei(3314, 0);
		}
	}

	final void copySubImage(int height, int x1, int y1, byte x, int z1,
			int srcX, int width) {
		copyCount++;
		if (x > 60) {
			// Only x above 60 copies. Both rows are converted from top-down: viewport 600, z1 50
			// and height 20 give source row 530, and the target row is texHeight - y1 - height.
			int y = -z1 + -height + context.viewportHeight;
			context.bindTexture(-2, this);
			OpenGL.glCopyTexSubImage2D(target, 0, x1, texHeight
					- y1 - height, srcX, y, width, height);
			OpenGL.glFlush();
		}
	}

	/**
	 * The parameter named attachmentPoint is passed as the level, and coordIndex is passed as the
	 * attachment that the field keeps for tick. The copySubImage call passes 58, which is not
	 * above 60, so it only raises copyCount.
	 */
	final void attachToFramebuffer(int attachmentPoint, int x, int framebufferTarget, int coordIndex) {
		attachCount++;
		OpenGL.glFramebufferTexture2DEXT(framebufferTarget, coordIndex, target, textureId,
				attachmentPoint);
		this.framebufferTarget = framebufferTarget;
		if (x != 3314) {
			copySubImage(-14, -48, -69, (byte) 58, 74, 2, 50);
		}
		this.attachmentPoint = coordIndex;
	}

	final void uploadByteSubImage(int offset, byte x, int format, int rows, int width, byte[] data,
			boolean revertY, int rowLength, int xOffset, int yOffset) {
		if (~rowLength == -1) {
			rowLength = width;
		}
		byteUploadCount++;
		if (revertY) {
			// Pitches are in bytes: components per pixel times pixels per row. Width 10 with 4
			// components gives 40.
			int bytesPerPixel = TerrainTileRenderer.getComponentCount(format, (byte) -72);
			int newPitch = width * bytesPerPixel;
			int srcPitch = rowLength * bytesPerPixel;
			byte[] flipped = new byte[newPitch * rows];
			for (int row = 0; rows > row; row++) {
				int dst = newPitch * row;
				int src = srcPitch * (rows - row - 1) + offset;
				for (int col = 0; ~col > ~newPitch; col++) {
					flipped[dst++] = data[src++];
				}
			}
			data = flipped;
			rowLength = width;
			offset = 0;
		}
		context.bindTexture(-2, this);
		OpenGL.glPixelStorei(3317, 1);
		if (width != rowLength) {
			OpenGL.glPixelStorei(3314, rowLength);
		}
		if (x < 81) {
			attachToFramebuffer(-13, 61, 125, 53);
		}
		// Unlike uploadIntSubImage, yOffset is passed unchanged, with no conversion from the top.
		OpenGL.glTexSubImage2Dub(target, 0, xOffset, yOffset, width,
				rows, format, 5121, data, offset);
		if (rowLength != width) {
			OpenGL.glPixelStorei(3314, 0);
		}
		OpenGL.glPixelStorei(3317, 4);
	}

	final void setWrap(boolean u, int x, boolean v) {
		// Only target 3553 gets wrap settings, where true selects 10497 and false selects 33071
		// for each axis. wrapCount counts every call.
		if (~target == -3554) {
			context.bindTexture(-2, this);
			OpenGL.glTexParameteri(target,
					10242,
					u ? 10497 : 33071);
			OpenGL.glTexParameteri(target,
					10243,
					(!v ? 33071 : 10497));
		}
		wrapCount++;
		int i = -5 / ((-32 - x) / 54);
	}

	@Override
	public final void tick(int x) {
		// Texture name 0 detaches whatever the stored framebuffer attachment held, at level x.
		OpenGL
				.glFramebufferTexture2DEXT(framebufferTarget,
						attachmentPoint, target, 0,
						x);
		detachCount++;
		framebufferTarget = -1;
		attachmentPoint = -1;
	}

	static {
		pendingBuffer = new SizeClass(100, 1);
		sampleBuffer = new PacketHelper(5, 3);
		lookupBuffer = new TileRenderer2(2, 2);
	}
}
