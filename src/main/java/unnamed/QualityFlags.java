package unnamed;

class QualityFlags {
	static boolean highQuality;
}
