/*
 * Creates cube-map textures of six square faces, either empty or filled from per-face byte or int
 * arrays, and keeps lazily built pattern textures and index lookup tables in static fields. Each
 * constructor binds the new texture through the render context before its six uploads, whose
 * targets run in order from 34069, and ends with setFilter. attachFramebuffer records the
 * framebuffer and attachment it used. tick then reissues the attach call on that same pair with
 * target 3553, the given texture name and level 0, and resets both fields to -1.
 */
package unnamed;

import jaggl.OpenGL;

public class CubeMapTexture extends GLTexture {
	static RegistryEntry ENTRY;

	private int attachmentPoint = -1;
	static int initCount;
	protected int faceSize;
	private int framebufferTarget = -1;
	static boolean loaded = false;
	static int attachCount;
	static int lastIndex;
	static boolean[] visibilityFlags;
	static int resizeCount;
	static int deleteCount;

	/**
	 * Only i == 0 does anything. Each pattern texture is decoded once from 128 by 128 generated
	 * data and then reused.
	 */
	static final void initTextures(int i) {
		if (i == 0) {
			if (FirstPatternCache.texture == null) {
				FirstPatternCache.texture = ObjectDecoder.decodeObject(new PcmToneGenerator().generate(128, 128, 16, 50), 23386, false);
			}
			initCount++;
			if (SecondPatternCache.texture == null) {
				SecondPatternCache.texture = ObjectDecoder.decodeObject(new AppletToneSynth().generate(0, 128, 128, 16), 23386, false);
			}
		}
	}

	/**
	 * Each table stores (index << 12) / size for every index below its size, which is a fraction
	 * of 4096. For example, size 256 and index 128 give 2048. The mask is size - 1, which works as
	 * an index mask only for power-of-two sizes. A table is rebuilt only when its requested size
	 * changes.
	 */
	static final void resizeLookup(int i, int secondarySize, int primarySize) {
		if (PrimaryTableSize.value != primarySize) {
			PrimaryTable.values = new int[primarySize];
			for (int index = 0; ~primarySize < ~index; index++) {
				PrimaryTable.values[index] = (index << 12) / primarySize;
			}
			PrimaryTableMask.value = primarySize - 1;
			PrimaryTableSize.value = primarySize;
			PrimaryTableScaled.value = 32 * primarySize;
		}
		if (485964236 != i) {
			lastIndex = -98;
		}
		resizeCount++;
		if (~secondarySize != ~SecondaryTableSize.value) {
			// When the secondary size equals the primary size, the primary array is reused, so
			// both tables refer to one array.
			if (~PrimaryTableSize.value == ~secondarySize) {
				SecondaryTable.values = PrimaryTable.values;
			} else {
				SecondaryTable.values = new int[secondarySize];
				for (int index = 0; ~secondarySize < ~index; index++) {
					SecondaryTable.values[index] = (index << 12) / secondarySize;
				}
			}
			SecondaryTableMask.value = secondarySize - 1;
			SecondaryTableSize.value = secondarySize;
		}
	}

	public static void releaseBuffers(byte b) {
		visibilityFlags = null;
		bufferCache = null;
		if (b != -18) {
			visibilityFlags = null;
		}
	}

	static SizeClass bufferCache = new SizeClass(91, -1);

	/**
	 * All six faces are allocated with null data, so storage exists without pixels. The value 6 *
	 * size * size is the texel count of the six faces.
	 */
	CubeMapTexture(RenderContext renderContext, int i, int size) {
		super(renderContext, 34067, i, 6 * size * size,
				false);
		this.faceSize = size;
		context.bindTexture(-2, this);
		for (int face = 0; face < 6; face++) {
			OpenGL.glTexImage2Dub(34069 + face,
					0, internalFormat, size, size, 0, (TextureFormats.externalFormat(
							6406, internalFormat)),
					5121, null, 0);
		}
		setFilter(false, true);
	}

	CubeMapTexture(RenderContext renderContext, int i, int size,
			boolean bln, byte[][] pixels, int format) {
		super(renderContext, 34067, i, 6 * size * size,
				bln);
		this.faceSize = size;
		context.bindTexture(-2, this);
		// ~face > -7 means face < 6, so pixels must hold at least six arrays, one per face in
		// target order.
		for (int face = 0; ~face > -7; face++) {
			OpenGL.glTexImage2Dub(34069 + face,
					0, internalFormat, size, size, 0, format,
					5121, pixels[face], 0);
		}
		setFilter(false, true);
	}

	CubeMapTexture(RenderContext renderContext, int i, int size,
			boolean bln, int[][] pixels) {
		super(renderContext, 34067, i, size * size * 6,
				bln);
		this.faceSize = size;
		context.bindTexture(-2, this);
		if (!bln) {
			for (int face = 0; ~face > -7; face++) {
				OpenGL
						.glTexImage2Di(
								(34069 + face),
								0, internalFormat, size, size, 0,
								32993, context.intPixelType, pixels[face],
								0);
			}
		} else {
			for (int face = 0; ~face > -7; face++) {
				IntMipmaps.build(size, (34069
						+ face), pixels[face], 32993,
						internalFormat, size, 1, context.intPixelType);
			}
		}
		setFilter(false, true);
	}

	/**
	 * Stores the framebuffer and attachment so that tick clears the same slot.
	 */
	final void attachFramebuffer(int textureTarget, byte b, int attachment, int framebuffer, int level) {
		attachCount++;
		OpenGL.glFramebufferTexture2DEXT(framebuffer, attachment, textureTarget, textureId, level);
		attachmentPoint = attachment;
		int check = -46 % ((b - -68) / 47);
		framebufferTarget = framebuffer;
	}

	@Override
	public final void tick(int i) {
		OpenGL.glFramebufferTexture2DEXT(framebufferTarget, attachmentPoint,
				3553, i, 0);
		deleteCount++;
		attachmentPoint = -1;
		framebufferTarget = -1;
	}
}
