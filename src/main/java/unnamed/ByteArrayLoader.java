package unnamed;

/**
 * Holder of the active toolkit, the fill sprite and two byte-array slots cleared with the caches.
 */
public class ByteArrayLoader {
	static RenderContext toolkit;
	static RenderContext instance;
	static IndexedSprite fillSprite;
	static byte[] cachedData;
	static byte[] pendingData;
}
