package unnamed;

class PlayerVariables {
	static Combiner current;
}
