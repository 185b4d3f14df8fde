package unnamed;

import jaggl.OpenGL;

/**
 * The water pass of PanelHost without advanced pass support (handler 2, what passes 4, 8 and 9
 * become): EnvironmentPass's animated water layer, cycling every 4000 time units, through a texture
 * matrix scaled to a quarter, without its environment ramp on the second unit.
 */
class FallbackPass extends RenderPass2 {
	private TextureLoader2 textureSource;

	FallbackPass(PanelHost host, TextureLoader2 textureSource) {
		super(host);
		this.textureSource = textureSource;
	}

	/** The water layer replaces the faces' own texture. */
	@Override
	final void setTexture(GLTexture texture, int units, int check) {
	}

	@Override
	final void setActive(boolean enabled, int offset) {
		if (textureSource.highQuality) {
			// The 3D layer's r coordinate comes from the R object plane set in setCombine.
			OpenGL.glTexGeni(8194, 9472, 9217);
			OpenGL.glEnable(3170);
		}
		OpenGL.glMatrixMode(5890);
		OpenGL.glPushMatrix();
		OpenGL.glScalef(0.25F, 0.25F, 1.0F);
		OpenGL.glMatrixMode(5888);
	}

	/** Restores what setActive changed. */
	@Override
	final void setPass(int check) {
		if (textureSource.highQuality) {
			OpenGL.glDisable(3170);
		}
		OpenGL.glMatrixMode(5890);
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
	}

	/** Bit 0 of mode animates the layer; without it the first frame stays. */
	@Override
	final void setCombine(int check, int pass, int mode) {
		int time = (mode & 1) != 0 ? host.timeMillis % 4000 : 0;
		if (!textureSource.highQuality) {
			host.bindTexture(-2, textureSource.lowLayers[16 * time / 4000]);
		} else {
			host.bindTexture(-2, textureSource.normalTexture);
			ShapeSlope.weights[3] = time / 4000.0F;
			ShapeSlope.weights[2] = 0.0F;
			ShapeSlope.weights[1] = 0.0F;
			ShapeSlope.weights[0] = 0.0F;
			OpenGL.glTexGenfv(8194, 9473, ShapeSlope.weights, 0);
		}
	}

	@Override
	final void setTexEnabled(int check, boolean enabled) {
	}

	@Override
	final boolean isReady(byte check) {
		return true;
	}
}
