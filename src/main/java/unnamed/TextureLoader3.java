/*
 * Loads and caches decoded blocks from two archive groups. fetchTexture resolves an id through
 * secondarySource and loadTexture, which decodes a TextureFile. fetchSprite goes through
 * primarySource and loadSprite, which holds the raw VorbisBlock in spriteTable until it decodes.
 * Both kinds of result share textureTable under long keys, and an optional one-element int array
 * acts as a budget: a cache miss is refused while its value is zero or below.
 */
package unnamed;

import java.applet.Applet;

public class TextureLoader3 {
	static RegistryEntry ENTRY;
	static int hslCount;
	static int loadCount;
	static int lookupCount;
	static int spriteCount;
	static int unpackCount;
	static SizeClass shapeCache = new SizeClass(41, 7);
	static Applet applet;
	static int[] scratch = new int[1];
	static LinkedCache eventPool = new LinkedCache(10);
	static TileRenderer2 fontCache = new TileRenderer2(4, 1);

	public static void releaseStatics(byte b) {
		scratch = null;
		if (b != -107)
			hslFromRgb(10, 11);
		fontCache = null;
		eventPool = null;
		applet = null;
		shapeCache = null;
	}

	static final int hslFromRgb(int flag, int rgb) {
		hslCount++;
		double red = (rgb >> 16 & 0xff) / 256.0;
		double green = ((0xfff2 & rgb) >> 8) / 256.0;
		double blue = (0xff & rgb) / 256.0;
		double min = red;
		if (min > green)
			min = green;
		if (min > blue)
			min = blue;
		double max = red;
		if (green > max)
			max = green;
		if (blue > max)
			max = blue;
		double hueF = 0.0;
		double satF = 0.0;
		double lightF = (min + max) / 2.0;
		if (max != min) {
			if (lightF < 0.5)
				satF = (-min + max) / (min + max);
			if (max != red) {
				if (max == green)
					hueF = (-red + blue) / (max - min) + 2.0;
				else if (max == blue)
					hueF = (red - green) / (max - min) + 4.0;
			} else
				hueF = (green - blue) / (-min + max);
			if (lightF >= 0.5)
				satF = (-min + max) / (-max + 2.0 - min);
		}
		// Hue is scaled from sextants to 0..255, and a negative hue from the red branch wraps
		// through & 0xff. For example, 0xff0000 gives hue 0, saturation 1.0 clamped to 255 and
		// lightness 127, so the result is 0 << 10 | 7 << 7 | 63 = 959.
		int hue = (int) (hueF / 6.0 * 256.0);
		if (flag > -26)
			releaseStatics((byte) -58);
		int sat = (int) (256.0 * satF);
		int light = (int) (lightF * 256.0);
		if (sat < 0)
			sat = 0;
		else if (~sat < -256)
			sat = 255;
		if (~light <= -1) {
			if (~light < -256)
				light = 255;
		} else
			light = 0;
		// saturation is reduced for very light colours
		if (~light >= -244) {
			if (light > 217)
				sat >>= 3;
			else if (light > 192)
				sat >>= 2;
			else if (light > 179)
				sat >>= 1;
		} else
			sat >>= 4;
		// packs 6 bits of hue, 3 bits of saturation and 7 bits of lightness
		return (hue & 0xff) >> 2 << 10 | sat >> 5 << 7 | light >> 1;
	}

	private ArchiveGroup primarySource;
	private HashTable spriteTable = new HashTable(256);
	private ArchiveGroup secondarySource;
	private HashTable textureTable = new HashTable(256);

	TextureLoader3(ArchiveGroup secondarySource, ArchiveGroup primarySource) {
		this.primarySource = primarySource;
		this.secondarySource = secondarySource;
	}

	private final TransformableBlock loadTexture(int i, int i1, int i2, int[] is) {
		spriteCount++;
		// Mixes i with shifted bits of i1, then ORs in i1 shifted by 16; the int result is widened
		// to long.
		int hash = i ^ (i1 >>> 12 | (i1 & 0x10000fff) << 4);
		if (i2 != 0)
			shapeCache = null;
		long key = hash | i1 << 16;
		TransformableBlock cached = (TransformableBlock) textureTable.get(3512, key);
		if (cached != null)
			return cached;
		if (is != null && ~is[0] >= -1)
			return null;
		TextureFile file = TextureFile.load(secondarySource, i1, i);
		if (file == null)
			return null;
		TransformableBlock texture = file.decode();
		textureTable.put(key, texture, -126);
		// Only freshly decoded textures are charged to the budget, by their data length; cache
		// hits cost nothing.
		if (is != null)
			is[0] -= texture.data.length;
		return texture;
	}

	private final TransformableBlock loadSprite(int[] is, int i, int i1, byte b) {
		unpackCount++;
		// The final XOR with 0x100000000L flips bit 32 of the sprite key.
		long key = ((i >>> 12 | (i & 0xb0000fff) << 4) ^ i1 | i << 16) ^ 0x100000000L;
		TransformableBlock cached = (TransformableBlock) textureTable.get(3512, key);
		if (cached != null)
			return cached;
		if (is != null && ~is[0] >= -1)
			return null;
		VorbisBlock sprite = (VorbisBlock) spriteTable.get(3512, key);
		if (sprite == null) {
			sprite = VorbisBlock.load(primarySource, i, i1);
			if (sprite == null) {
				return null;
			}
			spriteTable.put(key, sprite, -127);
		}
		int modulo = 76 % ((20 - b) / 52);
		TransformableBlock texture = sprite.decode(is);
		// A failed decode returns null but leaves the raw block in spriteTable for a later
		// attempt.
		if (texture == null) {
			return null;
		}
		// Once decoded, the raw block is unlinked and only the decoded block stays keyed in
		// textureTable.
		sprite.unlink((byte) 99);
		textureTable.put(key, texture, -128);
		return texture;
	}

	final TransformableBlock fetchTexture(boolean clearFont, int[] is, int i) {
		lookupCount++;
		// When getFileTotal reports 1, i is passed as the first id with 0 as the second. When
		// getFileSize for i reports 1, the ids swap. Any other layout throws RuntimeException.
		if (secondarySource.getFileTotal(-20871) == 1)
			return loadTexture(i, 0, 0, is);
		if (~secondarySource.getFileSize(-2, i) == -2)
			return loadTexture(0, i, 0, is);
		if (clearFont) {
			fontCache = null;
		}
		throw new RuntimeException();
	}

	final TransformableBlock fetchSprite(int[] is, byte b, int i) {
		loadCount++;
		if (primarySource.getFileTotal(-20871) == 1)
			return loadSprite(is, 0, i, (byte) 116);
		if (b != -31) {
			return null;
		}
		if (~primarySource.getFileSize(-2, i) == -2)
			return loadSprite(is, i, 0, (byte) 111);
		throw new RuntimeException();
	}
}
