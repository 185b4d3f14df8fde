/*
 * Adds a logical width and height to Texture2D2, together with the U and V factors that map them
 * into the texture. For target 34037 the factors equal the pixel sizes and usesUnitScale is false;
 * any other target given to the general constructors gets 1.0. The constructors that take texW and
 * texH use target 3553, size the texture to texW by texH, set each factor to the fraction used,
 * and call setWrap with both flags false.
 */
package unnamed;

import java.io.File;

public class ScaledTexture2D extends Texture2D2 {
	protected int width;
	protected float scaleU;
	protected int height;
	protected boolean usesUnitScale;
	protected float scaleV;
	static int fileCacheCount;
	static boolean cacheFiles = false;

	static final void storeFileByName(File file, String fname, int i) {
		FileCache.files.put(fname, file);
		fileCacheCount++;
		if (i != 34037) {
			cacheFiles = false;
		}
	}

	ScaledTexture2D(RenderContext renderContext, int i, int w, int h, boolean bl, int[] data,
			int rowLength, int offset) {
		super(renderContext, i, 6408, w, h, bl, data, rowLength, offset, true);
		height = h;
		width = w;
		if (~target == -34038) {
			scaleU = w;
			usesUnitScale = false;
			scaleV = h;
		} else {
			scaleV = 1.0F;
			scaleU = 1.0F;
			usesUnitScale = true;
		}
	}

	ScaledTexture2D(RenderContext renderContext, int i, int csmBit, int w, int h, boolean bl, byte[] is, int srcFormat) {
		super(renderContext, i, csmBit, w, h, bl, is, srcFormat, true);
		width = w;
		height = h;
		if (~target == -34038) {
			scaleV = h;
			scaleU = w;
			usesUnitScale = false;
		} else {
			scaleV = 1.0F;
			usesUnitScale = true;
			scaleU = 1.0F;
		}
	}

	ScaledTexture2D(RenderContext renderContext, int i, int csmBit, int w, int h) {
		super(renderContext, i, csmBit, w, h);
		height = h;
		if (target == 34037) {
			scaleV = h;
			scaleU = w;
			usesUnitScale = false;
		} else {
			scaleV = 1.0F;
			scaleU = 1.0F;
			usesUnitScale = true;
		}
		width = w;
	}

	ScaledTexture2D(RenderContext renderContext, int csmBit, int w, int h, int texW,
			int texH) {
		super(renderContext, 3553, csmBit, texW, texH);
		scaleV = (float) h / texH;
		width = w;
		usesUnitScale = false;
		height = h;
		// For example, w 100 in a 128-wide texture gives scaleU 0.78125.
		scaleU = (float) w / texW;
		setWrap(false, -88, false);
	}

	ScaledTexture2D(RenderContext renderContext, int i, int x, int y, int w, int h,
			boolean bl) {
		super(renderContext, i, x, y, w, h);
		if (~target == -34038) {
			scaleV = h;
			usesUnitScale = false;
			scaleU = w;
		} else {
			scaleV = 1.0F;
			scaleU = 1.0F;
			usesUnitScale = true;
		}
		height = h;
		width = w;
	}

	ScaledTexture2D(RenderContext renderContext, int csmBit, int w, int h, int texW, int texH,
			byte[] is, int srcFormat) {
		super(renderContext, 3553, csmBit, texW, texH);
		height = h;
		width = w;
		// x is passed as 100, which is not below 81, so this upload makes no framebuffer attach
		// call. The rows are flipped, and rowLength 0 becomes w.
		uploadByteSubImage(0, (byte) 100, srcFormat, h, w, is, true, 0, 0, 0);
		scaleU = (float) w / texW;
		usesUnitScale = false;
		scaleV = (float) h / texH;
		setWrap(false, -101, false);
	}

	ScaledTexture2D(RenderContext renderContext, int x, int y, int w, int h,
			int texW, int texH, boolean bl) {
		super(renderContext, 3553, x, y, texW, texH);
		scaleU = (float) w / texW;
		scaleV = (float) h / texH;
		width = w;
		usesUnitScale = false;
		height = h;
		setWrap(false, 89, false);
	}

	ScaledTexture2D(RenderContext renderContext, int w, int h, int texW,
			int texH, int[] data) {
		super(renderContext, 3553, 6408, texW, texH);
		height = h;
		width = w;
		// These arguments place h rows of w pixels, with stride w, at the top of the texture,
		// starting at GL row texH - h. For texH 128 and h 100 that is row 28.
		uploadIntSubImage((byte) -28, data, true, 0, h,
				w, 0, 0, 0);
		usesUnitScale = false;
		scaleV = (float) h / texH;
		scaleU = (float) w / texW;
		setWrap(false, -117, false);
	}
}
