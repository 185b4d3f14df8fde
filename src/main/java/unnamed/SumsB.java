package unnamed;

class SumsB {
	static int[] alphaSums;
}
