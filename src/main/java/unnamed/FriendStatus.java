package unnamed;

class FriendStatus {
	static boolean[] onlineFlags = new boolean[200];
}
