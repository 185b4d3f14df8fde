package unnamed;

class ClanChannels {
	static ClanChannel ownChannel;
}
