package unnamed;

import jaggl.OpenGL;

class IntMipmaps {
	/**
	 * Uploads the packed 32-bit pixels as level 0 of the target and then each smaller level down
	 * to 1 by 1, every level averaging 2 by 2 blocks of the one above, channel by channel.
	 */
	static final void build(int width, int target, int[] pixels, int format, int internalFormat, int height, int check,
			int type) {
		int[] data = pixels;
		int w = width;
		int h = height;
		for (int level = 0;; level++) {
			OpenGL.glTexImage2Di(target, level, internalFormat, w, h, 0, format, type, data, 0);
			if (w <= 1 && h <= 1) {
				break;
			}
			int nextW = w > 1 ? w >> 1 : 1;
			int nextH = h > 1 ? h >> 1 : 1;
			int[] next = new int[nextW * nextH];
			for (int y = 0; y < nextH; y++) {
				int y0 = h > 1 ? y << 1 : 0;
				int y1 = h > 1 ? y0 + 1 : 0;
				for (int x = 0; x < nextW; x++) {
					int x0 = w > 1 ? x << 1 : 0;
					int x1 = w > 1 ? x0 + 1 : 0;
					int a = data[x0 + y0 * w];
					int b = data[x1 + y0 * w];
					int c = data[x0 + y1 * w];
					int d = data[x1 + y1 * w];
					int result = 0;
					for (int shift = 0; shift < 32; shift += 8) {
						int sum = (a >>> shift & 0xff) + (b >>> shift & 0xff) + (c >>> shift & 0xff) + (d >>> shift & 0xff);
						result |= (sum >> 2) << shift;
					}
					next[x + y * nextW] = result;
				}
			}
			data = next;
			w = nextW;
			h = nextH;
		}
	}
}
