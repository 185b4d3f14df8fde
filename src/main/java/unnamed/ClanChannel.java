package unnamed;

/**
 * A clan chat channel as the server sends it whole. Only the channel name is read: the rest of
 * the packet's layout is not known from the client's own code.
 */
class ClanChannel {
	String name;

	ClanChannel(BitBuffer buffer) {
		this.name = buffer.readString();
	}
}
