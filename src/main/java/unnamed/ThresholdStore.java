package unnamed;

class ThresholdStore {
	static int threshold;
}
