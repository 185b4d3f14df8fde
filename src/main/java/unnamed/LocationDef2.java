package unnamed;

/**
 * A spot-animation definition: the sprite it shows, its animation and how it follows its owner;
 * and the holder of a loading font and per-index flag tables.
 */
public class LocationDef2 {
	static CanvasFont frame;
	/** One flag a screen rectangle (DirtyRegions.rects): draw it again at the next refresh. */
	static boolean[] dirtyFlags = new boolean[100];
	static double m02;
	SpriteLoader owner;
	int spriteId;
	int animationId = -1;
	boolean animationFlag;
	boolean followsMovement;
	boolean hasSlot;
	int slotId = -1;
}
