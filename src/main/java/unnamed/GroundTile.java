package unnamed;

/**
 * The item stacks on one ground tile, kept in the ground item table under the tile key
 * (x | y << 14 | plane << 28). Also the holder of the number of dirty screen rectangles.
 */
class GroundTile extends BaseNode {
	static int lastRegion;
	NodeList2 items = new NodeList2();
}
