package unnamed;

class ResourceGate {
	static int[] sineTable;
}
