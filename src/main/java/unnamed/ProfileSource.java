package unnamed;

/**
 * Holder of a toolkit reference.
 */
public class ProfileSource {
	static RenderContext target;
}
