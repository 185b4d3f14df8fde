package unnamed;

class ClanChannelInfo {
	static String name;
}
