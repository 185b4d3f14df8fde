package unnamed;

class DisplayState {
	static int width;
	static int pendingValue;
	static boolean dirty;
	static Object renderer;
}
