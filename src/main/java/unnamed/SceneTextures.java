package unnamed;

class SceneTextures {
	static byte[][][] textures;
}
