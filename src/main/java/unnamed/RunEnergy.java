package unnamed;

class RunEnergy {
	static int value;
}
