package unnamed;

class FriendWorlds {
	static int[] worlds = new int[200];
}
