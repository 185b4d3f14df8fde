package unnamed;

/**
 * A friend's change of world, queued for the chat notice.
 */
class FriendNotification extends LinkedNode {
	static String[] worldNames = new String[200];
	/** The ModelAnimation definitions (PacketBuffer's component model packet). */
	static ModelAnimationLoader sequences = new ModelAnimationLoader();
	protected String name;
	protected int world;

	FriendNotification(String name, int world) {
		this.name = name;
		this.world = world;
	}
}
