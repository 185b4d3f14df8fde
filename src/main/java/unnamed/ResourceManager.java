package unnamed;

/**
 * The archive a set of resources is read from; and the holder of the entity definition loader
 * and of change and restore flags.
 */
public class ResourceManager {
	static WidgetCache definitions;
	static ResourceCache4 handler;
	static boolean changed;
	static boolean restorePending;
	ArchiveGroup archive;
	/** The toolkit sprites made from archive's groups, by group id (WidgetState). */
	LinkedCache shaders;
}
