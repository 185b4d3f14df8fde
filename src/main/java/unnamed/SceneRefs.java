package unnamed;

class SceneRefs {
	static TextureBuilder[][][] sceneRefs;
}
