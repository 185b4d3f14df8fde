package unnamed;

class WorldVariables {
	static Combiner current;
}
