package unnamed;

class ClanKickRank {
	static int rank;
}
