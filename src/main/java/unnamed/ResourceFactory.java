package unnamed;

/**
 * The hardware toolkit base as the Direct3D side names it: the same base as LoadContext, plus the
 * state only the Direct3D toolkit keeps.
 */
abstract class ResourceFactory extends LoadContext {
	int windowHandle;

	ResourceFactory() {
		super(null, null, null, null, 0, 0);
		this.colorOrder = 1;
	}
}
