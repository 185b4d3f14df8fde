package unnamed;

class FriendState {
	static int lastUpdate;
	static SizeClass hintPacket;
}
