package unnamed;

import java.awt.Rectangle;

class DirtyRegions {
	static Rectangle[] rects;
	static RegistryEntry ENTRY;
}
