package unnamed;

/**
 * The hardware toolkit base as the Direct3D side names it: the same base as LoadContext, plus the
 * state only the Direct3D toolkit keeps.
 */
abstract class ResourceFactory extends LoadContext {
	int windowHandle;

	ResourceFactory(java.awt.Canvas canvas, Object surface, PixelSource source, ArchiveGroup archive, int flags, int type) {
		super(canvas, surface, source, archive, flags, type);
		this.colorOrder = 1;
	}
}
