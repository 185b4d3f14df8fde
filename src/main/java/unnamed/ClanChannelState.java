package unnamed;

class ClanChannelState {
	static int lastUpdate;
}
