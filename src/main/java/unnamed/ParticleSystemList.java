package unnamed;

class ParticleSystemList {
	static LinkedNodeList currentFrame = new LinkedNodeList();
}
