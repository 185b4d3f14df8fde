package unnamed;

/**
 * Water layer pass of Direct3DRenderer (effect type 4), the twin of GlLayeredEffect and of
 * PanelHost's EnvironmentPass: the water texture of the material source, which cycles every 4000
 * time units. Direct3DRenderer applies the texture transform of the stage itself.
 */
public class EnvMappedWaterPass extends RenderStage {
	private RenderConfig3 config;

	EnvMappedWaterPass(Direct3DRenderer dxToolkit, ArchiveGroup archive, RenderConfig3 config) {
		super(dxToolkit);
		this.config = config;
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

	@Override
	final void enable(int check, boolean lit) {
		update(true, 0, 0);
	}

	@Override
	final void disable(int check) {
		toolkit.bindTexture((byte) -21, (Texture) null);
	}

	/** The water texture stays bound whatever texture the faces ask for. */
	@Override
	final void setTexture(Texture texture, int mode, byte check) {
	}
}
