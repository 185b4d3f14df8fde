package unnamed;

class InterfaceEvents {
	/**
	 * Queues the component's model rotation and zoom (timed entry type 8, the one type the game loop
	 * applies that nothing else queues): state is rotationX, offset rotationY, slot modelZoom.
	 */
	static final void fire(int guard, int rotationX, int rotationY, int componentHash, int zoom) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 8, componentHash);
		entry.expire(0);
		entry.state = rotationX;
		entry.offset = rotationY;
		entry.slot = zoom;
	}
}
