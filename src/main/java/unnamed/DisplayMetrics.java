package unnamed;

class DisplayMetrics {
	static int height;
}
