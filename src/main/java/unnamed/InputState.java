package unnamed;

class InputState {
	static int pending;
	static boolean flag;
}
