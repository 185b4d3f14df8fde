package unnamed;

import jaggl.OpenGL;

/**
 * A texture of the OpenGL toolkit: its GL name, target and internal format. Framebuffers keep the
 * textures attached to them as Tickers; tick detaches one.
 */
abstract class GLTexture implements Ticker {
	static short savedSpan;
	/** Only cleared on a game reset (SoundPanEffect); what it held is not in the repo. */
	static Object pending;
	private static final int[] scratchIds = new int[1];

	protected PanelHost context;
	protected int target;
	protected int internalFormat;
	protected int textureId;
	protected boolean mipmapped;

	GLTexture(RenderContext context, int target, int internalFormat, int pixelCount, boolean mipmapped) {
		this.context = (PanelHost) context;
		this.target = target;
		this.internalFormat = internalFormat;
		this.mipmapped = mipmapped;
		OpenGL.glGenTextures(1, scratchIds, 0);
		this.textureId = scratchIds[0];
	}

	/** Deletes the GL texture name; a released texture is not used again (TextureLoader2). */
	final void release(byte check) {
		if (this.textureId > 0) {
			scratchIds[0] = this.textureId;
			OpenGL.glDeleteTextures(1, scratchIds, 0);
			this.textureId = 0;
		}
	}

	/** Records whether the uploaded image has a mipmap chain. */
	final void setMipmapped(byte check, boolean mipmapped) {
		this.mipmapped = mipmapped;
	}

	/**
	 * Sets the filters of the bound texture: linear (trilinear when mipmapped) unless nearest is
	 * asked for or linear is not.
	 */
	final void setFilter(boolean nearest, boolean linear) {
		if (linear && !nearest) {
			OpenGL.glTexParameteri(this.target, 10241, this.mipmapped ? 9987 : 9729);
			OpenGL.glTexParameteri(this.target, 10240, 9729);
		} else {
			OpenGL.glTexParameteri(this.target, 10241, this.mipmapped ? 9984 : 9728);
			OpenGL.glTexParameteri(this.target, 10240, 9728);
		}
	}
}
