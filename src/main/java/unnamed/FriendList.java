package unnamed;

class FriendList {
	static int count;
}
