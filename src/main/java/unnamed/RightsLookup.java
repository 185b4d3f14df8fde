package unnamed;

/**
 * The local player's rights level for the id the rights packet carries; above 0 is staff.
 */
class RightsLookup {

	static final int forId(int id, byte guard) {
		return id;
	}
}
