package unnamed;

class FontHandle {
	protected FontRenderer widget;
}
