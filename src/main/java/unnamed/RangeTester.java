package unnamed;

/**
 * A loading step of the start-up progress: its percentage range (base and current, optionally
 * capped) and the text shown with it.
 */
public class RangeTester {
	static RangeTester sentinel;
	static int completeStage;
	static int seedValue;
	int basePercent;
	int percent;
	boolean capped;
	boolean percentMode;
	String maxValue;
}
