package unnamed;

public class ResourceCache2 {
	static RegistryEntry ENTRY;
	static int generation = 0;
	static TextureUploader cachedPixels = new TextureUploader("", 14);
	static ArchiveGroup cachedModel;
	static SizeClass defaultTable = new SizeClass(26, 3);
	/** Outgoing: the packet LocationEntity sends for option code 1004 (like EventDispatcher.primaryChannel for 1001). */
	static IntPair cacheChannel = new IntPair(94, 8);

	/**
	 * All three references are cleared whatever i is, so the i != 14 branch adds nothing.
	 */
	public static void clearCaches(int i) {
		defaultTable = null;
		if (i != 14) {
			cachedModel = null;
		}

		cachedPixels = null;
		cachedModel = null;
	}
}
