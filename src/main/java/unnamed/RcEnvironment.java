package unnamed;

class RcEnvironment {
	static Environment RC;
}
