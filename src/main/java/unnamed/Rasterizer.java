package unnamed;

import java.util.HashMap;

/**
 * The software triangle rasterizer of one drawing thread (each SceneRenderer builds one). It fills
 * flat, Gouraud and textured triangles into the camera's pixel array, tested against and written
 * to the camera's depth buffer (1 / depth; the camera clears it to 0, so nearer is larger).
 *
 * Coordinates are relative to the camera's clip rectangle: x runs from 0 to clipMax and the
 * projection centre is (offsetX, offsetY). Triangle corners come as y0, y1, y2, x0, x1, x2, then
 * the three depths. Colours are RGB, or 16-bit HSL looked up in TileRenderer2.tileHeights.
 */
class Rasterizer {
	/** Translucency of the model faces drawn next: 0 opaque, 255 invisible. */
	int alpha;
	/** Translucency of the terrain triangles drawn next: a value, or an opacity in the top byte. */
	int tint;
	/** Set when a corner may lie left of 0 or right of clipMax, so spans are clipped in x. */
	boolean clipped;
	/** Depth test and depth writes; off while the flat map is drawn. */
	boolean batching = true;
	/** Textured triangles are drawn with their corner colours only. */
	boolean skipTexture;
	/** Texels whose alpha byte is 0 are left out. */
	boolean alphaEnabled;
	/** The projection centre within the clip rectangle. */
	int offsetX;
	int offsetY;
	/** The last x inside the clip rectangle. */
	int clipMax;
	/** The camera's depth buffer. */
	float[] depthBuffer;

	private final Camera camera;
	/** Clip to the camera's clip rectangle; otherwise to the whole surface. */
	private boolean clipToRect = true;
	private int originX;
	private int originY;
	private int width;
	private int height;
	private final HashMap<Integer, int[]> textures = new HashMap<Integer, int[]>();
	private final HashMap<Integer, Integer> textureSizes = new HashMap<Integer, Integer>();

	private static final int FLAT = 0;
	private static final int GOURAUD = 1;
	private static final int HSL = 2;
	private static final int TEXTURED = 3;

	// Plane equations of the attributes of the triangle being drawn: value = base + dx * x + dy * y.
	private final float[] base = new float[13];
	private final float[] stepX = new float[13];
	private final float[] stepY = new float[13];
	private final float[] value = new float[13];
	private int mode;
	private int flatColour;
	private int translucency;
	private int fogColour;
	private int[][] faceTexels = new int[3][];
	private int[] faceSizes = new int[3];
	private float[] faceScales = new float[3];
	private int faceTextures;

	Rasterizer(Camera camera, SceneRenderer context) {
		this.camera = camera;
		this.sync();
	}

	/** Reads the clip rectangle, projection centre and depth buffer from the camera. */
	final void sync() {
		Camera camera = this.camera;
		if (this.clipToRect) {
			this.originX = camera.clipLeft;
			this.originY = camera.clipTop;
			this.width = camera.clipRight - camera.clipLeft;
			this.height = camera.clipBottom - camera.clipTop;
		} else {
			this.originX = 0;
			this.originY = 0;
			this.width = camera.stride;
			this.height = camera.rows;
		}
		this.offsetX = camera.offsetX - this.originX;
		this.offsetY = camera.offsetY - this.originY;
		this.clipMax = this.width - 1;
		this.depthBuffer = camera.depthValues;
	}

	/** Draws into the camera's clip rectangle (true) or into its whole surface (false). */
	final void setClipping(boolean clip) {
		this.clipToRect = clip;
		this.sync();
	}

	/** A face in one RGB colour, with the face translucency. */
	final void drawFlatTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int z0, int z1, int z2, int colour) {
		this.flatColour = colour;
		this.translucency = this.alpha;
		this.fill(FLAT, y0, y1, y2, x0, x1, x2, z0, z1, z2, 0);
	}

	/** A terrain triangle wholly in fog: drawn in the fog colour, with the terrain translucency. */
	final void drawFoggedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int z0, int z1, int z2, int fogColour) {
		this.flatColour = fogColour;
		this.translucency = this.tintTranslucency();
		this.fill(FLAT, y0, y1, y2, x0, x1, x2, z0, z1, z2, 0);
	}

	/** A face shaded between three 16-bit HSL colours, with the face translucency. */
	final void drawGouraudTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2,
			float colour0, float colour1, float colour2) {
		this.translucency = this.alpha;
		this.setAttribute(1, colour0, colour1, colour2);
		this.fill(HSL, y0, y1, y2, x0, x1, x2, z0, z1, z2, 1);
	}

	/** A terrain triangle shaded between three 16-bit HSL colours, with the terrain translucency. */
	final void drawTexturedTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2,
			int colour0, int colour1, int colour2) {
		this.translucency = this.tintTranslucency();
		this.setAttribute(1, colour0, colour1, colour2);
		this.fill(HSL, y0, y1, y2, x0, x1, x2, z0, z1, z2, 1);
	}

	/** A face shaded between three RGB colours (fog already mixed in), with the face translucency. */
	final void drawShadedFace(int y0, int y1, int y2, int x0, int x1, int x2, int z0, int z1, int z2, int colour0,
			int colour1, int colour2) {
		this.translucency = this.alpha;
		this.setColours(colour0, colour1, colour2);
		this.fill(GOURAUD, y0, y1, y2, x0, x1, x2, z0, z1, z2, 3);
	}

	/** A terrain triangle shaded between three RGB colours, with the terrain translucency. */
	final void drawTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2,
			int colour0, int colour1, int colour2) {
		this.translucency = this.tintTranslucency();
		this.setColours(colour0, colour1, colour2);
		this.fill(GOURAUD, y0, y1, y2, x0, x1, x2, z0, z1, z2, 3);
	}

	/**
	 * A textured triangle: texture coordinates u and v per corner (1.0 is one texture width),
	 * colours that tint the texels (opacity in the top byte), and fog blended in per corner
	 * (0..255) towards fogColour.
	 */
	final void drawTexturedTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2,
			float u0, float u1, float u2, float v0, float v1, float v2, int colour0, int colour1, int colour2, int fogColour,
			int fog0, int fog1, int fog2, int texture) {
		this.drawTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, u0, u1, u2, v0, v1, v2, colour0, colour1, colour2, fogColour, fog0,
				fog1, fog2, texture, 1.0F, texture, 1.0F, texture, 1.0F);
	}

	/** The terrain form of drawTexturedTriangle. */
	final void drawTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2, float u0,
			float u1, float u2, float v0, float v1, float v2, int colour0, int colour1, int colour2, int fogColour, int fog0,
			int fog1, int fog2, int texture) {
		this.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, u0, u1, u2, v0, v1, v2, colour0, colour1, colour2, fogColour,
				fog0, fog1, fog2, texture);
	}

	/**
	 * A textured terrain triangle whose corners may each have their own texture, sampled at the
	 * corner's scale (u * scale, v * scale); the three are mixed by the distance to each corner.
	 */
	final void drawTriangle(float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2, float u0,
			float u1, float u2, float v0, float v1, float v2, int colour0, int colour1, int colour2, int fogColour, int fog0,
			int fog1, int fog2, int texture0, float scale0, int texture1, float scale1, int texture2, float scale2) {
		this.setColours(colour0, colour1, colour2);
		this.setAttribute(4, colour0 >>> 24, colour1 >>> 24, colour2 >>> 24);
		this.setAttribute(5, fog0, fog1, fog2);
		this.fogColour = fogColour;
		int[] texels = this.skipTexture ? null : this.texels(texture0);
		if (texels == null) {
			// No texture to draw: the corner colours alone, with fog mixed in.
			this.setColours(fogged(colour0, fogColour, fog0), fogged(colour1, fogColour, fog1), fogged(colour2, fogColour, fog2));
			this.translucency = 255 - (colour0 >>> 24);
			this.fill(GOURAUD, y0, y1, y2, x0, x1, x2, z0, z1, z2, 3);
			return;
		}
		this.faceTexels[0] = texels;
		this.faceSizes[0] = this.textureSizes.get(texture0);
		this.faceScales[0] = scale0;
		this.faceTextures = 1;
		if (texture1 != texture0 || texture2 != texture0 || scale1 != scale0 || scale2 != scale0) {
			int[] texels1 = this.texels(texture1);
			int[] texels2 = this.texels(texture2);
			this.faceTexels[1] = texels1 == null ? texels : texels1;
			this.faceSizes[1] = texels1 == null ? this.faceSizes[0] : this.textureSizes.get(texture1);
			this.faceScales[1] = scale1;
			this.faceTexels[2] = texels2 == null ? texels : texels2;
			this.faceSizes[2] = texels2 == null ? this.faceSizes[0] : this.textureSizes.get(texture2);
			this.faceScales[2] = scale2;
			this.faceTextures = 3;
			this.setAttribute(8, 1.0F, 0.0F, 0.0F);
			this.setAttribute(9, 0.0F, 1.0F, 0.0F);
			this.setAttribute(10, 0.0F, 0.0F, 1.0F);
		}
		// u / depth and v / depth are interpolated so that the texture keeps its perspective.
		this.setAttribute(6, u0 / depth(z0), u1 / depth(z1), u2 / depth(z2));
		this.setAttribute(7, v0 / depth(z0), v1 / depth(z1), v2 / depth(z2));
		this.fill(TEXTURED, y0, y1, y2, x0, x1, x2, z0, z1, z2, this.faceTextures == 3 ? 10 : 7);
	}

	private final int tintTranslucency() {
		int tint = this.tint;
		return (tint & 0xff000000) != 0 ? 255 - (tint >>> 24) : tint & 0xff;
	}

	private static final float depth(float z) {
		return z > 1.0F ? z : 1.0F;
	}

	private static final int fogged(int colour, int fogColour, int fog) {
		if (fog <= 0) {
			return colour;
		}
		return EntityDecoder.blendColor(fog << 24 | fogColour & 0xffffff, colour, (byte) -56);
	}

	private final void setColours(int colour0, int colour1, int colour2) {
		this.setAttribute(1, colour0 >> 16 & 0xff, colour1 >> 16 & 0xff, colour2 >> 16 & 0xff);
		this.setAttribute(2, colour0 >> 8 & 0xff, colour1 >> 8 & 0xff, colour2 >> 8 & 0xff);
		this.setAttribute(3, colour0 & 0xff, colour1 & 0xff, colour2 & 0xff);
	}

	// Corner values are kept in base/stepX/stepY until fill turns them into plane equations.
	// Slot 0 is 1 / depth; 1..3 red, green, blue (or 1 the HSL colour); 4 opacity; 5 fog;
	// 6 and 7 u and v over depth; 8..10 the weight of each corner.
	private final void setAttribute(int slot, float a0, float a1, float a2) {
		this.base[slot] = a0;
		this.stepX[slot] = a1;
		this.stepY[slot] = a2;
	}

	/** The texels of a texture (size * size), loaded once through the camera's pixel source. */
	private final int[] texels(int texture) {
		if (texture < 0) {
			return null;
		}
		int[] texels = this.textures.get(texture);
		if (texels == null) {
			PixelSource source = this.camera.pixelSource;
			if (!source.hasPixel(9900, texture)) {
				return null;
			}
			int size = source.getPixelRow(texture, -8217).isMoving ? 64 : 128;
			texels = source.getPixels(size, true, size, texture, (byte) 0, 0.7F);
			if (texels == null || texels.length < size * size) {
				return null;
			}
			this.textures.put(texture, texels);
			this.textureSizes.put(texture, size);
		}
		return texels;
	}

	/** Fills the triangle row by row; the caller has set slots 1 to last. */
	private final void fill(int mode, float y0, float y1, float y2, float x0, float x1, float x2, float z0, float z1, float z2,
			int last) {
		Camera camera = this.camera;
		int[] pixels = camera.pixels;
		if (pixels == null) {
			return;
		}
		if (camera.depthValues != this.depthBuffer || this.clipToRect && (camera.clipLeft != this.originX || camera.clipTop != this.originY
				|| camera.clipRight - camera.clipLeft != this.width || camera.clipBottom - camera.clipTop != this.height)) {
			this.sync();
		}
		float area = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
		if (area == 0.0F) {
			return;
		}
		this.mode = mode;
		this.base[0] = 1.0F / depth(z0);
		this.stepX[0] = 1.0F / depth(z1);
		this.stepY[0] = 1.0F / depth(z2);
		int slots = last + 1;
		for (int slot = 0; slot < slots; ++slot) {
			float a0 = this.base[slot];
			float d1 = this.stepX[slot] - a0;
			float d2 = this.stepY[slot] - a0;
			float dx = (d1 * (y2 - y0) - d2 * (y1 - y0)) / area;
			float dy = (d2 * (x1 - x0) - d1 * (x2 - x0)) / area;
			this.stepX[slot] = dx;
			this.stepY[slot] = dy;
			this.base[slot] = a0 - dx * x0 - dy * y0;
		}
		// Sorted top to bottom: (ax, ay), (bx, by), (cx, cy).
		float ax = x0, ay = y0, bx = x1, by = y1, cx = x2, cy = y2, t;
		if (by < ay) { t = ax; ax = bx; bx = t; t = ay; ay = by; by = t; }
		if (cy < ay) { t = ax; ax = cx; cx = t; t = ay; ay = cy; cy = t; }
		if (cy < by) { t = bx; bx = cx; cx = t; t = by; by = cy; cy = t; }
		int top = (int) Math.ceil(ay);
		int bottom = (int) Math.ceil(cy);
		int rowLimit = this.clipToRect ? this.height : camera.rows;
		if (top < 0) {
			top = 0;
		}
		if (bottom > rowLimit) {
			bottom = rowLimit;
		}
		int leftLimit = this.clipped ? 0 : -this.originX;
		int rightLimit = this.clipped ? this.width : camera.stride - this.originX;
		for (int y = top; y < bottom; ++y) {
			float longX = cy == ay ? ax : ax + (y - ay) * (cx - ax) / (cy - ay);
			float shortX;
			if (y < by) {
				shortX = by == ay ? ax : ax + (y - ay) * (bx - ax) / (by - ay);
			} else {
				shortX = cy == by ? bx : bx + (y - by) * (cx - bx) / (cy - by);
			}
			int start = (int) Math.ceil(Math.min(longX, shortX));
			int end = (int) Math.ceil(Math.max(longX, shortX));
			if (start < leftLimit) {
				start = leftLimit;
			}
			if (end > rightLimit) {
				end = rightLimit;
			}
			if (start < end) {
				this.span(pixels, (this.originY + y) * camera.stride + this.originX, y, start, end, slots);
			}
		}
	}

	/** Fills pixels start..end-1 of one row; row is the index of x = 0 of that row. */
	private final void span(int[] pixels, int row, int y, int start, int end, int slots) {
		float[] depth = this.batching ? this.depthBuffer : null;
		float[] value = this.value;
		for (int slot = 0; slot < slots; ++slot) {
			value[slot] = this.base[slot] + this.stepX[slot] * start + this.stepY[slot] * y;
		}
		int mode = this.mode;
		int translucency = this.translucency;
		for (int x = start; x < end; ++x) {
			int index = row + x;
			float inverseDepth = value[0];
			if (depth == null || inverseDepth >= depth[index]) {
				int colour;
				int opacity = 256 - translucency;
				if (mode == FLAT) {
					colour = this.flatColour;
				} else if (mode == HSL) {
					colour = TileRenderer2.tileHeights[(int) value[1] & 0xffff];
				} else if (mode == GOURAUD) {
					colour = channel(value[1]) << 16 | channel(value[2]) << 8 | channel(value[3]);
				} else {
					colour = this.texel(value);
					opacity = colour >>> 24;
					if (opacity == 0 && this.alphaEnabled) {
						this.step(value, slots);
						continue;
					}
					opacity = channel(value[4]) + 1;
				}
				if (opacity >= 256) {
					pixels[index] = colour;
					if (depth != null) {
						depth[index] = inverseDepth;
					}
				} else if (opacity > 0) {
					int dest = pixels[index];
					int keep = 256 - opacity;
					pixels[index] = ((colour & 0xff00ff) * opacity + (dest & 0xff00ff) * keep & 0xff00ff00)
							+ ((colour & 0xff00) * opacity + (dest & 0xff00) * keep & 0xff0000) >>> 8;
				}
			}
			this.step(value, slots);
		}
	}

	private static final int channel(float value) {
		return value <= 0.0F ? 0 : value >= 255.0F ? 255 : (int) value;
	}

	private final void step(float[] value, int slots) {
		for (int slot = 0; slot < slots; ++slot) {
			value[slot] += this.stepX[slot];
		}
	}

	/**
	 * The textured colour at the current pixel: the texel (or the mix of the corner textures)
	 * times the interpolated colour, then fog. The texel's alpha byte is kept in the top byte.
	 */
	private final int texel(float[] value) {
		float z = 1.0F / value[0];
		float u = value[6] * z;
		float v = value[7] * z;
		int texel;
		if (this.faceTextures == 1) {
			texel = sample(this.faceTexels[0], this.faceSizes[0], u * this.faceScales[0], v * this.faceScales[0]);
		} else {
			int red = 0, green = 0, blue = 0, alpha = 0;
			float total = value[8] + value[9] + value[10];
			for (int corner = 0; corner < 3; ++corner) {
				float weight = total <= 0.0F ? 1.0F / 3.0F : value[8 + corner] / total;
				int sampled = sample(this.faceTexels[corner], this.faceSizes[corner], u * this.faceScales[corner],
						v * this.faceScales[corner]);
				red += (int) ((sampled >> 16 & 0xff) * weight);
				green += (int) ((sampled >> 8 & 0xff) * weight);
				blue += (int) ((sampled & 0xff) * weight);
				alpha += (int) ((sampled >>> 24) * weight);
			}
			texel = Math.min(alpha, 255) << 24 | Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
		}
		int red = (texel >> 16 & 0xff) * (channel(value[1]) + 1) >> 8;
		int green = (texel >> 8 & 0xff) * (channel(value[2]) + 1) >> 8;
		int blue = (texel & 0xff) * (channel(value[3]) + 1) >> 8;
		int colour = red << 16 | green << 8 | blue;
		int fog = channel(value[5]);
		if (fog > 0) {
			colour = EntityDecoder.blendColor(Math.min(fog, 255) << 24 | this.fogColour & 0xffffff, colour, (byte) -56);
		}
		return texel & 0xff000000 | colour & 0xffffff;
	}

	private static final int sample(int[] texels, int size, float u, float v) {
		int mask = size - 1;
		return texels[((int) Math.floor(v * size) & mask) * size + ((int) Math.floor(u * size) & mask)];
	}
}
