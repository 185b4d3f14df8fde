package unnamed;

class FriendRanks {
	static int[] ranks = new int[200];
}
