package unnamed;

class SumsA {
	static int[] greenSums;
}
