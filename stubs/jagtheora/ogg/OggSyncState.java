// Stand-in for jagtheora's native Ogg sync state; the paging is done by jorbis' com.jcraft.jogg.SyncState.
package jagtheora.ogg;

import com.jcraft.jogg.SyncState;

public class OggSyncState {
	private final SyncState sync = new SyncState();

	/** Adds the first length bytes of data to the sync buffer; false on failure. */
	public boolean write(byte[] data, int length) {
		int index = sync.buffer(length);
		if (index < 0) {
			return false;
		}
		System.arraycopy(data, 0, sync.data, index, length);
		return sync.wrote(length) == 0;
	}

	/** 1 when page now holds the next whole page, 0 when more data is needed, -1 after a gap. */
	public int pageOut(OggPage page) {
		return sync.pageout(page.page);
	}

	/** Releases the buffered data. */
	public void a() {
		sync.clear();
	}
}
