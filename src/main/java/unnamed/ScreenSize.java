package unnamed;

class ScreenSize {
	static int height;
}
