/*
 * Carries a face update of a signed short id, which is -1 until read, and one byte. Its helpers
 * read the renderer's current time, re-run layout updates over the minimap cache and then a pool,
 * and clear the cached archive entry.
 */
package unnamed;

public class FaceBlock extends SyncBlock {
	private int valueId = -1;
	private byte flagByte;
	static ArchiveGroup cachedEntry;
	static int lastTick;
	static int flushCount;
	static int lookupCount;
	static int readCount;
	static int writeCount;

	static final long getLookupValue(int check) {
		++lookupCount;
		if (check != -1) {
			clearCachedEntry(33);
		}

		return SceneryObject.renderer.now(0);
	}

	/**
	 * Helpers in MinimapRenderer.minimapCache are updated with false, then pooled helpers with true. The pool start
	 * key equals the 65280 used above only when check is 17.
	 */
	static final void flushEntries(byte check) {
		++flushCount;

		for (LayoutHelper helper = (LayoutHelper) MinimapRenderer.minimapCache.getFirst(65280); helper != null; helper = (LayoutHelper) MinimapRenderer.minimapCache.next(16776960)) {
			LayoutUpdater.update(helper, false, -1);
		}

		for (LayoutHelper helper = (LayoutHelper) ReleaseNode.pool.getFirst(check + 65263); helper != null; helper = (LayoutHelper) ReleaseNode.pool.next(16776960)) {
			LayoutUpdater.update(helper, true, -1);
		}

		if (check != 17) {
			cachedEntry = null;
		}

	}

	public static void clearCachedEntry(int check) {
		cachedEntry = null;
		// Any check of -24 or more also sets lastTick to 108.
		if (check >= -24) {
			lastTick = 108;
		}

	}

	FaceBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		if (check != 29147) {
			cachedEntry = null;
		}

		this.valueId = buffer.readShort();
		++readCount;
		this.flagByte = buffer.readByte();
	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		++writeCount;
		// The byte is passed before the id, the reverse of the read order.
		target.write(this.flagByte, (byte) 126, this.valueId);
		if (check != 16) {
			this.readUpdate(-120, (ByteBuffer) null);
		}

	}
}
