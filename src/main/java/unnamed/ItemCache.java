/*
 * Loads item records by id from an archive group, decoding each into a CameraController that is
 * kept in a LinkedCache. getItem tries the cache first, reads file data from the store on a miss,
 * and caches the new object. clear, remove and flush act on the same cache. Every cache access
 * locks the cache and every store read locks the store. Static helpers test characters and flag
 * masks.
 */
package unnamed;

public class ItemCache
{
	static RegistryEntry ENTRY;

	private ArchiveGroup store; // Archive containing item data
	private LinkedCache cache; // Cache for item objects
	static int checkCount;
	static int flushCount;
	static SizeClass bufferPool;
	static int drawCount;
	static int lastTick;
	static int getCount;
	static int targetEntryCount;
	static int removeCount;
	static String[][] monthNames;
	static int clearCount;
	static int validCount;

	static final boolean isIdentifierChar(char ch, int i) {
		if (i <= 3)
			isValidSlot(21, 86, -113);
		checkCount++;
		// ~ch == -161 holds only for ch 160, -33 only for 32 (space) and -46 only for 45 ('-'), so
		// the result is true for those three and '_' (95) alone.
		if (~ch == -161 || ~ch == -33 || ch == 95 || ~ch == -46)
			return true;
		return false;
	}

	static final boolean isValidSlot(int id, int flags, int level) {
		if (level != 0)
			return false;
		validCount++;
		// Level is 0 past the guard, so checkFlagMask gets -1. Since != binds before |, the
		// non-short-circuit | runs checkFlagMask even when bits of 0x70000 are set, for example
		// with flags 0x10000.
		if (ScheduleQueue.checkFlagMask(flags, -1 + level, id) | (flags & 0x70000) != 0 || IntPair.matchesTarget(flags, (byte) 120, id))
			return true;
		return false;
	}

	static final void showWidget(boolean flag, int group, int check, int posY, int posX) {
		drawCount++;
		if (ArchiveIndex.loadFileGroup(7015, group)) {
			client.layoutWidgets(CubeTexture.tileCache[group], -1, posX, posY, flag);
			if (check > -28)
				bufferPool = null;
		}
	}

	public static void releaseStatics(byte i) {
		if (i <= -11) {
			monthNames = null;
			bufferPool = null;
		}
	}

	ItemCache(NamedLevel level, int id, ArchiveGroup store) {
		this.cache = new LinkedCache(64);
		this.store = store;
		if (this.store != null)
			this.store.getFileSize(-2, 54);
	}

	final CameraController getItem(int id, int flag) {
		getCount++;
		CameraController item = null;
		synchronized (cache) {
			item = (CameraController) cache.getEntry(id, flag);
		}
		if (item != null)
			return item;
		byte[] itemData = null;
		synchronized (store) {
			itemData = store.getFileData(false, id, 54);
		}
		item = new CameraController();

		if (itemData != null) {
			item.readStream(new ByteBuffer(itemData), -1050722685);
		}
		synchronized (cache) {
			// A missing file still yields a new, undecoded CameraController, and it is cached as
			// well. Later calls for that id then return it without reading the store.
			cache.put(item, 25566, id);
		}
		return item;
	}

	final void clear(int level) {
		clearCount++;
		synchronized (cache) {
			cache.clearExpired((byte) -118);
		}
		int remainder = -25 % ((-39 - level) / 43);
	}

	final void remove(int i, byte check) {
		if (check == 94) {
			removeCount++;
			synchronized (cache) {
				cache.expireEntries(i, -11819);
			}
		}
	}

	final void flush(byte i) {
		flushCount++;
		synchronized (cache) {
			if (i == -72)
				cache.setRetain(false);
		}
	}

	static {
		bufferPool = new SizeClass(106, 8);
		monthNames = (new String[][] {{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}, {"Jan", "Feb", "Mar", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"}, {"jan", "fev", "mars", "avr", "mai", "juin", "juil", "aut", "sept", "oct", "nov", "dec"}, {"jan", "fev", "mar", "abr", "mai", "jun", "jul", "ago", "set", "out", "nov", "dez"}, {"jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec"}});
	}
}
