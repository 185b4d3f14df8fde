package unnamed;

class SceneData {
}
