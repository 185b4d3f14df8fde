package unnamed;

class WidgetKindSpinner {
	static CacheTable cacheTable;
	/**
	 * The timed entry ToneCurveFilter.openPanel refreshes before it plays a track (TimedEntry is
	 * the type with refresh(byte)). Nothing in the repo sets it.
	 */
	static TimedEntry instance;
}
