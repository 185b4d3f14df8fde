package unnamed;

class ClanOwner {
	static String name;
}
