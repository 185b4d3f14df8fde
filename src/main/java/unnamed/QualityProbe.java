package unnamed;

class QualityProbe {
	static long probeResult;
	static byte[][] cachedLevels;
	static byte[][] results;
}
