package unnamed;

/**
 * The sky drawn behind the scene (SceneRenderer4) in place of the plain fog colour fill. current is
 * null while no sky is set, and the scene then clears to the fog colour.
 */
abstract class Skybox {
	static Skybox current;

	abstract void render(boolean flag, int viewY, RenderContext context, int yaw, int viewWidth, int fogColor, int roll,
			int viewHeight, int viewX, int rotation, int pitch, boolean flag2, byte check);
}
