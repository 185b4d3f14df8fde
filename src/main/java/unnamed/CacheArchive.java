package unnamed;

class CacheArchive {
	/**
	 * Second test of RegionLoader.getConnectionState (result 2). Which codes it accepts is not
	 * known from the callers, so it accepts none.
	 */
	static final boolean isSupportedFlag(boolean unused, int code) {
		return false;
	}
}
