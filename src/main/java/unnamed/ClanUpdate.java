package unnamed;

class ClanUpdate {
	static int lastUpdate;
}
