package unnamed;

class PlayerList {
	/** The players in view (IndexList.indices: the same array). */
	static int[] indices = IndexList.indices;
}
