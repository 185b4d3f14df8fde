package unnamed;

/** A screen rectangle of a drawn entity layer, with the margin drawn around it. */
class BoundingBox {
	boolean active;
	int left;
	int right;
	int top;
	int bottom;
	int margin;
}
