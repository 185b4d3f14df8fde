package unnamed;

class FriendState {
	static int lastUpdate;
	static SizeClass hintPacket = MaskBuilder2.emptySprite;
}
