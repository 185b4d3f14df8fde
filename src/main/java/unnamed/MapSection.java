package unnamed;

/**
 * Loads the settings of one map section (8 by 8 tiles) into effect after a scene build.
 */
class MapSection {

	/** Only guard 119 acts; the section's channel settings become the current preset. */
	static final void loadSection(int sectionX, byte guard, int sectionY) {
		if (guard == 119) {
			Model.drawTile(0, (byte) 8, sectionX, sectionY);
		}
	}
}
