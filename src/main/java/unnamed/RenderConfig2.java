package unnamed;

/**
 * Holder of the loaded map's extent in tiles along y, and whether the extra tile option is offered.
 */
class RenderConfig2 {
	static int sizeY;
	static boolean extraOptionEnabled;
	/** Set while the scene renderers draw the 3D view (SceneEntity3, SceneRenderer4 bracket it). */
	static boolean renderEnabled;

	static final void setRenderEnabled(boolean enabled, int guard) {
		renderEnabled = enabled;
	}
}
