package unnamed;

/**
 * A friend's change of world, queued for the chat notice.
 */
class FriendNotification extends LinkedNode {
	static String[] worldNames = new String[200];
	protected String name;
	protected int world;

	FriendNotification(String name, int world) {
		this.name = name;
		this.world = world;
	}
}
