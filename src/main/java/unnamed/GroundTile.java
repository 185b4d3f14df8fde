package unnamed;

/**
 * The item stacks on one ground tile, kept in the ground item table under the tile key
 * (x | y << 14 | plane << 28). Also the holder of the number of dirty screen rectangles.
 */
class GroundTile extends BaseNode {
	static int lastRegion;
	NodeList2 items = new NodeList2();

	/**
	 * Loads the group of the interface CacheUtil.openCacheEntry has just attached (the group
	 * loader the root layout uses, ArchiveIndex.loadFileGroup), so the relayout of its parent and
	 * its load scripts find its widgets. mode is 0 from the open packet.
	 */
	static final void refreshStackActors(int group, int mode) {
		ArchiveIndex.loadFileGroup(7015, group);
	}
}
