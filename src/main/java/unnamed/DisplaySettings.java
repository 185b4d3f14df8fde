package unnamed;

class DisplaySettings {
	static DisplaySettings current = new DisplaySettings();
	protected int loginValue;
	protected int lobbyValue;
}
