package unnamed;

class ClanRank {
	static int own;
}
