package unnamed;

import jaggl.OpenGL;

/**
 * Water layer effect of GlRenderer (effect type 4), the twin of PanelHost's EnvironmentPass: the
 * water texture of the material source, which cycles every 4000 time units, drawn through a
 * texture matrix scaled to a quarter, so one texture spans four times the distance.
 */
final class GlLayeredEffect extends RenderStage {
	private RenderConfig3 config;

	GlLayeredEffect(GlRenderer glToolkit, ArchiveGroup archive, RenderConfig3 config) {
		super(glToolkit);
		this.config = config;
	}

	@Override
	final void enable(int check, boolean lit) {
		OpenGL.glMatrixMode(5890);
		OpenGL.glPushMatrix();
		OpenGL.glScalef(0.25F, 0.25F, 1.0F);
		OpenGL.glMatrixMode(5888);
	}

	/** Restores the texture matrix pushed in enable. */
	@Override
	final void disable(int check) {
		OpenGL.glMatrixMode(5890);
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
	}

	@Override
	final boolean isSupported(byte check) {
		return true;
	}

	/** Binds the water texture: the scrolling one, or one of 16 frames of the 4000-unit cycle. */
	@Override
	final void update(boolean refresh, int first, int second) {
		if (config.enabled) {
			toolkit.bindTexture((byte) -21, config.scrollingTexture);
		} else {
			toolkit.bindTexture((byte) -21, config.frameTextures[toolkit.currentTime % 4000 * 16 / 4000]);
		}
	}

	/** The water texture stays bound whatever texture the faces ask for. */
	@Override
	final void setTexture(Texture texture, int mode, byte check) {
	}
}
