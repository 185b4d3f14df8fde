package unnamed;

/**
 * Holder of a display flag, the patch archive and a label.
 */
public class ShowFlag {
	static RegistryEntry ENTRY;
	static ArchiveGroup patchArchive;
	static boolean enabled;
	/** Whether the canvas has the focus (InputHandler2); GameLoop sends it when it changes. */
	static boolean value;
	static String label;
	static Object flagCache;
}
