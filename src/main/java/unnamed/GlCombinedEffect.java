package unnamed;

import jaggl.OpenGL;

/**
 * Transparent water effect of GlRenderer (effect type 8), the GL twin of TransparentWaterPass2:
 * one optional ARB vertex program (GL_VERTEX_PROGRAM_ARB, 34336) over the water texture of the
 * material source, which cycles every 4000 time units. A null program means unsupported. The
 * program reads the matrices and fog from the GL state, so nothing is uploaded when those change.
 */
final class GlCombinedEffect extends RenderStage {
	private ResourceRef program;
	private RenderConfig3 config;

	GlCombinedEffect(GlRenderer glToolkit, ArchiveGroup archive, RenderConfig3 config) {
		super(glToolkit);
		this.config = config;
		// Needs an archive, config feature 4 and vertex program support.
		if (archive != null && config.hasFeature(4) && glToolkit.hasVertexProgram) {
			program = SceneRenderer4.loadProgram(glToolkit, 34336, -56, archive.getNamedFileBytes("gl", "transparent_water", 1));
		}
	}

	@Override
	final void enable(int check, boolean lit) {
		// Depth writes stay off while this effect draws, and disable turns them back on.
		toolkit.setDepthWrite(-28858, false);
		if (program != null) {
			OpenGL.glEnable(34336);
			OpenGL.glBindProgramARB(34336, program.resourceId);
		}
	}

	@Override
	final void disable(int check) {
		if (program != null) {
			OpenGL.glBindProgramARB(34336, 0);
			OpenGL.glDisable(34336);
		}
		toolkit.setDepthWrite(-28858, true);
	}

	@Override
	final boolean isSupported(byte check) {
		return program != null;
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
