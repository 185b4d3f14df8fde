package unnamed;

class ContainerClear {
	/**
	 * Removes the container.
	 */
	static final void clear(boolean flag, int containerId, int check) {
		ContainerSlots.containers.remove(ContainerSlots.key(containerId, flag));
	}
}
