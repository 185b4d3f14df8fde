package unnamed;

public class LoginSlot
{

	static int slotCount;
	static int[] buffers;
	protected int slot; // Slot index
	static int[] sizeTable;
	static float scale;
	static int loginState;
	static short[] lookupTable;
	static int archiveCount;
	static int toStringCount;

	static {
		buffers = new int[4];
		sizeTable = ((new int[] {104, 120, 136, 168}));
		lookupTable = new short[256];
	}

	/**
	 * Returns null when the file has no data or when marker is anything but -1.
	 */
	static final TextMetrics loadArchive(int marker, int fileID, ArchiveGroup archive) {
		archiveCount++;
		byte[] fileData = archive.getFileBytes((byte) 118, fileID);
		if (fileData == null)
			return null;
		if (marker != -1)
			return null;
		return new TextMetrics(fileData);
	}

	public static void releaseStatics(int i) {
		buffers = null;
		int remainder = 104 % ((16 - i) / 42);
		sizeTable = null;
		lookupTable = null;
	}

	/**
	 * Only when not initialized is the mode set to 3, and then only if either string is empty.
	 * statusText and stringBuffer must be non-null in that case because equals is called on them.
	 */
	static final void applyLogin(boolean ready, String statusText, boolean modeFlag, boolean initialized, String stringBuffer) {
		if (!initialized)
			AffineMatrix2.lastIndex = -1;
		ScriptBase.stringBuffer = stringBuffer;
		FrameState.statusText = statusText;
		MenuSearch.ready = ready;
		RenderKey.initialized = initialized;
		loginState++;
		if (!RenderKey.initialized && (FrameState.statusText.equals("") || ScriptBase.stringBuffer.equals("")))
			SceneTile.setMode(3, true);
		else {
			ModeThreeState.cachedSlot.visible = false;
			if (FrameCounters.frameCount != 1) {
				CacheFile.stateFlag = 0;
				DisplayScale.lastIndex = -1;
				TimerState.noneState = -1;
			}
			SceneTile.setMode(-3, modeFlag);
			TerrainSprite.fetchCount = 1;
			AnimationRef.decodeCount = 0;
			NativeLibrary.counter = 0;
		}
	}

	LoginSlot(String unused, int slot) {
		this.slot = slot;
	}

	/**
	 * Passing true clears the shared size table for every instance, not just this one.
	 */
	final int getSlot(boolean clearTable) {
		if (clearTable)
			sizeTable = null;
		slotCount++;
		return slot;
	}

	@Override
	public final String toString() {
		toStringCount++;
		// Always throws, so this object cannot be turned into text.
		throw new IllegalStateException();
	}
}
