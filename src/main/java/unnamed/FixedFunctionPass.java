package unnamed;

class FixedFunctionPass {
	static int toggleCount;
}
