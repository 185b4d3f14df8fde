package unnamed;

class ComponentModels {
	/** Queues a plain model (type 1) with the given id for the component (timed entry type 9). */
	static final void setModel(byte guard, int modelId, int componentHash) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 9, componentHash);
		entry.expire(0);
		entry.state = modelId;
		entry.offset = 1;
	}
}
