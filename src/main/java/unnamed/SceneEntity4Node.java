package unnamed;

class SceneEntity4Node extends BaseNode {
	ActorEntry owner;
	AudioSource stream;
}
