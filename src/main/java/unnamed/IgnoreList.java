package unnamed;

class IgnoreList {
	/**
	 * True when the name is an ignored account name or the display name of one.
	 */
	static final boolean contains(int check, String name) {
		if (name == null) {
			return false;
		}
		for (int index = 0; index < IgnoreCount.size; ++index) {
			if (name.equalsIgnoreCase(IgnoreNames.names[index])
					|| name.equalsIgnoreCase(ClientGlobals.ignoreDisplayNames[index])) {
				return true;
			}
		}
		return false;
	}
}
