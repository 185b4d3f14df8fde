/*
 * Loads textures by id on demand and keeps them in a 256-entry LinkedCache. A hit returns the
 * cached object; on a miss the PixelSource is asked whether the id is available and supplies its
 * definition and pixels. LoadContext then creates an int or float texture at the chosen size, and
 * the texture gets its flags and is stored. tick expires cache entries and flush turns retention
 * off.
 */
package unnamed;

public class ModelLoader4 {

	static int loadCount;
	static int getCount;
	static int flushCount;

	private PixelSource provider;
	private LinkedCache cache = new LinkedCache(256);
	private LoadContext builder;
	static int[] tmpBuffer = new int[1];
	static boolean ready;
	static MidiSynthesizer shared;
	static int[] palette = new int[25];

	public static void clearStatics(int i) {
		palette = null;
		shared = null;
		tmpBuffer = null;
	}

	ModelLoader4(LoadContext modelBuilder, PixelSource modelLookup) {
		this.provider = modelLookup;
		this.builder = modelBuilder;
	}

	final void flush(byte check) {
		cache.setRetain(false);
		flushCount++;
	}

	final AudioMixer getModel(byte modelId, int textureId) {
		getCount++;
		Object entry = cache.getEntry(textureId, modelId + 45);
		if (entry != null) {
			return (AudioMixer) entry;
		}
		if (!provider.hasPixel(modelId ^ 0xffffd97f, textureId)) {
			return null;
		}
		GameSync modelDefinition = provider
				.getPixelRow(textureId, -8217);
		// Moving definitions use a fixed 64x64 size; all others use the builder's default size.
		int textureSize = modelDefinition.isMoving ? 64 : builder.defaultTextureSize;
		AudioMixer texture;
		// The float path is taken only when the definition is hidden and the builder supports
		// float textures.
		if (!(modelDefinition.isHidden && builder.supportsFloatTextures())) {
			int pixels[];
			// ~hitDelay != -3 means hitDelay != 2. Int pixels come from getPixels only then and
			// only if animDelay is supported; otherwise getFloatPixels supplies them.
			if (~modelDefinition.hitDelay != -3
					&& TextureRules.isSupported((byte) 83,
							modelDefinition.animDelay))
				pixels = provider.getPixels(textureSize, true, textureSize,
						textureId, (byte) 0, 0.7F);
			else
				pixels = provider.getFloatPixels(0.7F, textureId, textureSize, false,
						false, textureSize);
			texture = builder.createTexture(modelDefinition.toTileX != 0, textureSize,
					true, textureSize, pixels);
		} else {
			float[] pixels = provider.getFloatRow(textureSize, textureId, 0.7F,
					(byte) -114, textureSize, false);
			texture = builder.createFloatTexture(textureSize, pixels, SmoothScroller.pool, false,
					~modelDefinition.toTileX != -1, textureSize);
		}
		texture.setFlags(modelDefinition.isTeleporting, modelDefinition.hasHealthBar, false);
		// The texture is cached before the modelId check, so it is stored even when null is
		// returned.
		cache.put(texture, 25566, textureId);
		if (modelId != -45) {
			return null;
		}
		return texture;
	}

	final void tick(byte i) {
		loadCount++;
		cache.expireEntries(5, -11819);
		if (i != -3) {
			flush((byte) -12);
		}
	}
}
