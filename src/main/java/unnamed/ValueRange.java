package unnamed;

/** An inclusive range of values and the label shown for a value inside it. */
class ValueRange {
	private double min;
	private double max;
	private String label;

	final double getMin(int guard) {
		return min;
	}

	final double getMax(int guard) {
		return max;
	}

	final String getLabel(int guard) {
		return label;
	}
}
