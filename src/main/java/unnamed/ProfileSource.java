package unnamed;

/**
 * Holder of two toolkit references.
 */
public class ProfileSource {
	static RenderContext streamBuffer;
	static RenderContext target;
}
