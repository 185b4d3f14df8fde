package unnamed;

class ClipSettings {
	static int clipCount;
}
