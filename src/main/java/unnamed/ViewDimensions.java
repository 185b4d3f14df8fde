package unnamed;

class ViewDimensions {
	static short viewportWidth;
}
