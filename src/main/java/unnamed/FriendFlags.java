package unnamed;

class FriendFlags {
	static boolean[] referred = new boolean[200];
}
