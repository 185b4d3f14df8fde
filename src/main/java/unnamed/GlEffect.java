package unnamed;

import jaggl.OpenGL;

/**
 * Underwater effect of GlRenderer (effect type 3), the GL twin of WaterShaderPass: ground and
 * models drawn with one of four ARB vertex programs (GL_VERTEX_PROGRAM_ARB, 34336), ground or model
 * from the clip height, lit or unlit from the last enable call. The programs read the matrices,
 * lights and fog from the GL state, so nothing is uploaded when those change.
 */
final class GlEffect extends RenderStage {
	private ResourceRef groundUnlitProgram;
	private ResourceRef groundLitProgram;
	private ResourceRef modelUnlitProgram;
	private ResourceRef modelLitProgram;
	private ResourceRef currentProgram;
	private boolean supported;
	private boolean lit;

	GlEffect(GlRenderer glToolkit, ArchiveGroup archive) {
		super(glToolkit);
		// Without an archive or vertex program support no program is loaded and the effect reports
		// unsupported, as WaterShaderPass does below shader version 1.1.
		if (archive != null && glToolkit.hasVertexProgram) {
			groundUnlitProgram = SceneRenderer4.loadProgram(glToolkit, 34336, -56, archive.getNamedFileBytes("gl", "uw_ground_unlit", 1));
			groundLitProgram = SceneRenderer4.loadProgram(glToolkit, 34336, -56, archive.getNamedFileBytes("gl", "uw_ground_lit", 1));
			modelUnlitProgram = SceneRenderer4.loadProgram(glToolkit, 34336, -56, archive.getNamedFileBytes("gl", "uw_model_unlit", 1));
			modelLitProgram = SceneRenderer4.loadProgram(glToolkit, 34336, -56, archive.getNamedFileBytes("gl", "uw_model_lit", 1));
			supported = groundUnlitProgram != null && groundLitProgram != null && modelUnlitProgram != null && modelLitProgram != null;
		}
	}

	@Override
	final void enable(int check, boolean lit) {
		this.lit = lit;
		OpenGL.glEnable(34336);
		onStateChanged(20);
	}

	@Override
	final void disable(int check) {
		OpenGL.glBindProgramARB(34336, 0);
		OpenGL.glDisable(34336);
		currentProgram = null;
	}

	/** Picks the program for the clip height (Integer.MAX_VALUE: ground) and binds it on a change. */
	@Override
	final void onStateChanged(int check) {
		int clipHeight = toolkit.getClipHeight(-2);
		ResourceRef program;
		if (lit) {
			program = clipHeight == Integer.MAX_VALUE ? groundLitProgram : modelLitProgram;
		} else {
			program = clipHeight == Integer.MAX_VALUE ? groundUnlitProgram : modelUnlitProgram;
		}
		if (program != currentProgram) {
			currentProgram = program;
			OpenGL.glBindProgramARB(34336, program == null ? 0 : program.resourceId);
		}
	}

	@Override
	final boolean isSupported(byte check) {
		return supported;
	}

	@Override
	final void setTexture(Texture texture, int mode, byte check) {
		toolkit.bindTexture((byte) -21, texture);
	}

	/** A new blend mode leaves the program as it is. */

	@Override
	final void update(boolean refresh, int first, int second) {
	}
}
