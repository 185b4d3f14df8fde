package unnamed;

class ContainerOps {
	static SizeClass largeVarPacket = SceneManager.sceneCache;

	/**
	 * Empties every slot of the container ahead of a full update; the container keeps its size.
	 */
	static final void resetContainer(int containerId, boolean flag, byte check) {
		int[][] container = ContainerSlots.containers.get(ContainerSlots.key(containerId, flag));
		if (container != null) {
			java.util.Arrays.fill(container[0], -1);
			java.util.Arrays.fill(container[1], 0);
		}
	}
}
