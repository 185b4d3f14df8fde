package unnamed;

class SessionTable {
	static SessionInfo[] tileArray;
}
