package unnamed;

import jaggl.OpenGL;

class FloatMipmaps {
	/**
	 * Uploads the float pixels as level 0 of the target and then each smaller level down to 1 by
	 * 1, every level averaging 2 by 2 blocks of the one above. The number of components per
	 * pixel follows from the data's length.
	 */
	static final void build(int format, int height, boolean flag, int width, int target, float[] pixels,
			int internalFormat) {
		int components = pixels.length / (width * height);
		float[] data = pixels;
		int w = width;
		int h = height;
		for (int level = 0;; level++) {
			OpenGL.glTexImage2Df(target, level, internalFormat, w, h, 0, format, 5126, data, 0);
			if (w <= 1 && h <= 1) {
				break;
			}
			int nextW = w > 1 ? w >> 1 : 1;
			int nextH = h > 1 ? h >> 1 : 1;
			float[] next = new float[nextW * nextH * components];
			for (int y = 0; y < nextH; y++) {
				int y0 = h > 1 ? y << 1 : 0;
				int y1 = h > 1 ? y0 + 1 : 0;
				for (int x = 0; x < nextW; x++) {
					int x0 = w > 1 ? x << 1 : 0;
					int x1 = w > 1 ? x0 + 1 : 0;
					for (int c = 0; c < components; c++) {
						float sum = data[(x0 + y0 * w) * components + c] + data[(x1 + y0 * w) * components + c]
								+ data[(x0 + y1 * w) * components + c] + data[(x1 + y1 * w) * components + c];
						next[(x + y * nextW) * components + c] = sum * 0.25F;
					}
				}
			}
			data = next;
			w = nextW;
			h = nextH;
		}
	}
}
