package unnamed;

class WidgetKindScroll {
	static CacheTable cacheTable;
	/**
	 * A switch RenderKey.resetState turns off (the on/off type the same call shape takes on
	 * ViewSettings.active.state). Nothing in the repo turns it on or reads it.
	 */
	static ClientTimer current = new ClientTimer();
}
