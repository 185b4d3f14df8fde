/*
 * Wraps one texture created by a LoadContext from either a byte buffer or an int buffer. Both
 * constructors call setFlags with all three values false right after creation.
 */
package unnamed;

public class TextureHolder extends BitFlagBase {

	TextureHolder(LoadContext provider, int format, int dummy, byte[] buffer) {
		texture = provider.createTexture(dummy, buffer, Hint.alpha, format, (byte) -3, false);
		texture.setFlags(false, false, false);
	}

	TextureHolder(LoadContext provider, int format, int width, int[] buffer) {
		texture = provider.createTexture(false, width, true, format, buffer);
		texture.setFlags(false, false, false);
	}

	protected AudioMixer texture;
}
