package unnamed;

class ContainerOps {
	static SizeClass largeVarPacket = SceneManager.sceneCache;
}
