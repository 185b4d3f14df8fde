package unnamed;

class ScreenLayout {
	static int viewportX;
	static int fullscreenWidth;
}
