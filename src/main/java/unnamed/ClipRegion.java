package unnamed;

class ClipRegion {
	static int clipBottom;
	static int frameCount;
}
