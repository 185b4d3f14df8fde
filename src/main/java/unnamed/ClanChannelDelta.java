package unnamed;

/**
 * A change to a clan chat channel. Its layout is not known from the client's own code, so it
 * reads nothing and changes nothing (an open gap).
 */
class ClanChannelDelta {
	ClanChannelDelta(BitBuffer buffer) {
	}

	final void applyTo(ClanChannel channel, boolean unused) {
	}
}
