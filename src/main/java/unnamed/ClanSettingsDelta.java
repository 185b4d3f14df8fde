package unnamed;

/**
 * A change to a clan's settings. Its layout is not known from the client's own code, so it reads
 * nothing and changes nothing.
 */
class ClanSettingsDelta {
	ClanSettingsDelta(BitBuffer buffer) {
	}

	final void applyTo(int unused, ClanSettings settings) {
	}
}
