package unnamed;

import java.util.HashMap;

/**
 * Settings the server sets through negative script ids: an id remap table and on/off flags.
 */
class ClientSettings {
	static HashMap<Integer, Integer> remaps = new HashMap<Integer, Integer>();
	static boolean flagTen;
	static boolean virtualLevels;
	static boolean flagTwelve;
	static boolean flagThirteen;
	static boolean flagFourteen;
	static boolean flagFifteen;
	static boolean packetFlag;

	/** Empties the remap table. */
	static final void reset() {
		remaps.clear();
	}
}
