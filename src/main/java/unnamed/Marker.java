package unnamed;

/**
 * Declares no instance methods; only the type itself is used to mark implementers. It holds the
 * colour packing of MapRegion's blended underlays.
 */
interface Marker {
	/** The light intensity factor the brightness setting scales, as PacketSender applies it: (0.7 + 0.1 * setting) * gain. */
	float gain = 1.1523438F;

	/**
	 * Packs hue, saturation and lightness (each 0-255) as 6, 3 and 7 bits at 10, 7 and 0, with the
	 * saturation cut for light colours as TextureLoader3.hslFromRgb cuts it.
	 */
	static int computeColor(int hue, int saturation, boolean unused, int lightness) {
		if (lightness > 243) {
			saturation >>= 4;
		} else if (lightness > 217) {
			saturation >>= 3;
		} else if (lightness > 192) {
			saturation >>= 2;
		} else if (lightness > 179) {
			saturation >>= 1;
		}
		return (hue & 0xff) >> 2 << 10 | saturation >> 5 << 7 | lightness >> 1;
	}

	/**
	 * The occlusion test of a box (SceneTile.isVisibleTo, for PathNode.isPathClear): true when the
	 * occluders hide all eight corners of the box from (minX, minY, minZ) spanning width, height
	 * and depth, each corner tested as a point through SmoothScroller.checkBounds.
	 */
	static boolean isRectVisible(int width, int height, int minX, int guard, int minZ, int minY, int depth) {
		for (int corner = 0; corner < 8; corner++) {
			int x = minX + ((corner & 1) != 0 ? width : 0);
			int y = minY + ((corner & 2) != 0 ? height : 0);
			int z = minZ + ((corner & 4) != 0 ? depth : 0);
			if (!SmoothScroller.checkBounds(x, z, y, y, y, (byte) 89, z, z, x, x)) {
				return false;
			}
		}
		return true;
	}
}
