package unnamed;

class FriendNames {
	static String[] names = new String[200];
}
