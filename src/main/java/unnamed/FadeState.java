package unnamed;

class FadeState {
	static int mode;
}
