package unnamed;

import jaggl.OpenGL;

/**
 * The fixed-function OpenGL toolkit that the GLTexture textures, the material passes of
 * OpcodeDispatcher, TextureSprite, TileRenderer and SpriteBatcher draw through: its capabilities
 * and the texture unit, texture environment and blend state they set.
 */
abstract class PanelHost extends RenderContext {
	boolean supportsFramebuffer;
	boolean supportsBlit;
	boolean supportsMultisample;
	boolean supportsMultisampleBlit;
	boolean supportsNonPowerOfTwo;
	boolean supportsRectangleTextures;
	boolean environmentMapping;
	boolean useTexture3D;
	boolean useShortSpans;
	boolean bigEndian;
	boolean reverseOrder;
	boolean pixelReadable;
	boolean supportsDot3;
	int sampleCount;
	int textureUnits;
	int textureSize;
	int timeMillis;
	int canvasHeight;
	int viewportHeight;
	/** The GL pixel type int[] texels are uploaded with. */
	int intPixelType;
	int tileShift;
	int scaleFactor;
	float lightScale;
	float target;
	GLTexture blankTexture;
	BoundsFactory boundsFactory;
	PacketBuffer packetBuffer;
	byte[] pixelBuffer;
	private int activeUnit;
	/** The target enabled and bound on each texture unit, 0 for none. */
	private int[] boundTargets;
	private final float[] constantColor = new float[4];

	PanelHost(PixelSource pixelSource) {
		super(pixelSource);
	}

	/** Makes texture unit 'unit' active; base is GL_TEXTURE0. */
	final void setActiveUnit(int base, int unit) {
		if (this.activeUnit != unit) {
			OpenGL.glActiveTexture(base + unit);
			this.activeUnit = unit;
		}
	}

	/**
	 * Binds texture on the active unit, enabling its target in place of the unit's previous one;
	 * null unbinds and disables whatever the unit holds.
	 */
	final void bindTexture(int check, GLTexture texture) {
		if (this.boundTargets == null || this.boundTargets.length <= this.activeUnit) {
			int[] targets = new int[Math.max(this.activeUnit + 1, this.textureUnits)];
			if (this.boundTargets != null) {
				System.arraycopy(this.boundTargets, 0, targets, 0, this.boundTargets.length);
			}
			this.boundTargets = targets;
		}
		int bound = this.boundTargets[this.activeUnit];
		if (texture == null) {
			if (bound != 0) {
				OpenGL.glBindTexture(bound, 0);
				OpenGL.glDisable(bound);
				this.boundTargets[this.activeUnit] = 0;
			}
			return;
		}
		if (bound != texture.target) {
			if (bound != 0) {
				OpenGL.glBindTexture(bound, 0);
				OpenGL.glDisable(bound);
			}
			OpenGL.glEnable(texture.target);
			this.boundTargets[this.activeUnit] = texture.target;
		}
		OpenGL.glBindTexture(texture.target, texture.textureId);
	}

	/** The combine functions of the active unit's texture environment. */
	final void setCombineMode(int check, int alphaMode, int rgbMode) {
		OpenGL.glTexEnvi(8960, 34161, rgbMode);
		OpenGL.glTexEnvi(8960, 34162, alphaMode);
	}

	/** Colour argument 'index' of the combiner: its source and operand. */
	final void setColorSource(int source, int operand, int index, byte check) {
		OpenGL.glTexEnvi(8960, 34176 + index, source);
		OpenGL.glTexEnvi(8960, 34192 + index, operand);
	}

	/** Alpha argument 'index' of the combiner: its source and operand. */
	final void setAlphaSource(int check, int index, int operand, int source) {
		OpenGL.glTexEnvi(8960, 34184 + index, source);
		OpenGL.glTexEnvi(8960, 34200 + index, operand);
	}

	/** The constant colour the combiner's GL_CONSTANT source reads. */
	final void setCombineColor(float red, float green, float blue, float alpha, int check) {
		this.constantColor[0] = red;
		this.constantColor[1] = green;
		this.constantColor[2] = blue;
		this.constantColor[3] = alpha;
		OpenGL.glTexEnvfv(8960, 8705, this.constantColor, 0);
	}

	/** Turns blending on with source alpha over destination factor dstFactor, or off. */
	final void setBlend(int dstFactor, boolean enabled) {
		if (enabled) {
			OpenGL.glEnable(3042);
			OpenGL.glBlendFunc(770, dstFactor);
		} else {
			OpenGL.glDisable(3042);
		}
	}
}
