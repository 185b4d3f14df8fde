package unnamed;

import jaggl.OpenGL;

class ByteMipmaps {
	/**
	 * Uploads w by h unsigned-byte pixels of srcFormat as level 0 and then every smaller mipmap
	 * level down to 1x1, each made by averaging 2x2 blocks of the level above.
	 */
	static final void build(int target, int internalFormat, int srcFormat, int w, byte guard, int h, byte[] data) {
		int channels;
		if (srcFormat == 6408) {
			channels = 4; // GL_RGBA
		} else if (srcFormat == 6407) {
			channels = 3; // GL_RGB
		} else if (srcFormat == 6410) {
			channels = 2; // GL_LUMINANCE_ALPHA
		} else {
			channels = 1; // GL_ALPHA, GL_LUMINANCE
		}
		int level = 0;
		while (true) {
			OpenGL.glTexImage2Dub(target, level, internalFormat, w, h, 0, srcFormat, 5121, data, 0);
			if (w <= 1 && h <= 1) {
				return;
			}
			int nextW = w > 1 ? w >> 1 : 1;
			int nextH = h > 1 ? h >> 1 : 1;
			byte[] next = new byte[nextW * nextH * channels];
			for (int y = 0; y < nextH; y++) {
				int y0 = y * 2;
				int y1 = y0 + 1 < h ? y0 + 1 : y0;
				for (int x = 0; x < nextW; x++) {
					int x0 = x * 2;
					int x1 = x0 + 1 < w ? x0 + 1 : x0;
					for (int c = 0; c < channels; c++) {
						int sum = (data[(y0 * w + x0) * channels + c] & 0xff) + (data[(y0 * w + x1) * channels + c] & 0xff)
								+ (data[(y1 * w + x0) * channels + c] & 0xff) + (data[(y1 * w + x1) * channels + c] & 0xff);
						next[(y * nextW + x) * channels + c] = (byte) (sum >> 2);
					}
				}
			}
			data = next;
			w = nextW;
			h = nextH;
			level++;
		}
	}
}
