package unnamed;

/**
 * Holder of the default locale, the range limit, the target cursor and a quality level.
 */
public class RangeSettings {
	static int defaultLocale;
	static int rangeLimit;
	static int targetCursor;
	static int level;
}
