package unnamed;

class RegionTest {
	/**
	 * Whether the mover's square (x, y, sizeX by sizeY cells) overlaps the target rectangle
	 * (targetX, targetY, targetWidth by targetHeight cells).
	 */
	static final boolean overlaps(int targetX, int sizeX, int x, int guard, int targetWidth, int targetHeight, int y,
			int targetY, int sizeY) {
		if (x >= targetX + targetWidth || x + sizeX <= targetX) {
			return false;
		}
		return y < targetY + targetHeight && y + sizeY > targetY;
	}
}
