package unnamed;

class GroupTable {
	static RegistryEntry ENTRY;
	static int count;
	static int[] groups;
}
