package unnamed;

class GroupTable {
	static RegistryEntry ENTRY;
	static int count;
	/** The key of each loaded region's files, by region slot. */
	static int[][] groups;
}
