package unnamed;

class StepA {
	static int step;
}
