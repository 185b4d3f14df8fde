package unnamed;

class RunState {
	static int mode;
}
