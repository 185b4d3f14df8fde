package unnamed;

/**
 * The settings of a clan as the server sends them whole. Nothing in the client reads them yet and
 * their layout is not known, so nothing is decoded.
 */
class ClanSettings {
	ClanSettings(BitBuffer buffer) {
	}
}
