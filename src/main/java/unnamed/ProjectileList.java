package unnamed;

class ProjectileList {
	static NodeList2 projectiles = new NodeList2();
}
