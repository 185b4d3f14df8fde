package unnamed;

class CursorDefinition {
	protected int hotspotX;
	protected int hotspotY;
	protected CursorImage image;

	final CursorImage getImage(byte check) {
		return this.image;
	}
}
