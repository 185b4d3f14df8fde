package unnamed;

/**
 * A scene entity that can be animated and drawn; SceneObject is one.
 */
abstract class Animable extends Actor {
	static int lastY;

	abstract Circle getOutline(RenderContext context, int check);

	abstract boolean isActive(int check);
}
