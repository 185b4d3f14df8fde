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

	/**
	 * The font metrics in file of group, read from archive as IndexedSprite.loadSpriteSheet reads
	 * the glyph sheet beside them; null when the file has no data.
	 */
	static final TextMetrics loadBytes(int file, int guard, int group, ArchiveGroup archive) {
		byte[] data = archive.getFileData(false, file, group);
		if (data == null) {
			return null;
		}
		return new TextMetrics(data);
	}
}
