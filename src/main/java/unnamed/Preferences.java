package unnamed;

class Preferences {
	static RankCompare current;
}
