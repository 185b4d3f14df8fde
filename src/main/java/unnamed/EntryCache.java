package unnamed;

/**
 * Holder of shift amounts and counters shared by the scene and window code.
 */
public class EntryCache {
	static int lastCode;
	static int lastValue;
	static int precisionShift;
	static int unusedCount;

	/**
	 * True while a music track change is under way (FontRenderer.musicState not 0: the state
	 * in which VarbitUpdater queues channel values for the next track) or the track still plays.
	 */
	static final boolean checkPending(int guard) {
		return FontRenderer.musicState != 0 || ModelLoader4.shared.hasMoreEvents((byte) -88);
	}
}
