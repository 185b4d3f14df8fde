package unnamed;

class ViewportRenderer {
	static String playerTag;
	static String settings;
	static int pendingIndex;
}
