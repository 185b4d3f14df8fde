package unnamed;

/** Holds the guest clan channel. */
class ModelAnimation {
	static ClanChannel guestChannel;
}
