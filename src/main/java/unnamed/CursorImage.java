package unnamed;

class CursorImage {
	private int width;
	private int height;
	private int[] pixels;

	CursorImage(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	final int getWidth() {
		return this.width;
	}

	final int getHeight() {
		return this.height;
	}

	final int[] getPixels() {
		return this.pixels;
	}
}
