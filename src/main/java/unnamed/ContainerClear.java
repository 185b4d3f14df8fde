package unnamed;

class ContainerClear {
	/**
	 * Removes the container (its entry in HelperCache.entries).
	 */
	static final void clear(boolean flag, int containerId, int check) {
		ClientHelper container = EventUtil.lookup(containerId, (byte) 18, flag);
		if (container != null) {
			container.unlink((byte) 0);
		}
	}
}
