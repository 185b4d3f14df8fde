package unnamed;

/**
 * Queue node holding one moving projectile.
 */
public class ObjectNode extends BaseNode {
	static RegistryEntry ENTRY;
	static LinkedCache handler;
	static int lastParticleCount;
	static int threshold;
	Projectile2 projectile;

	ObjectNode(Projectile2 projectile) {
		this.projectile = projectile;
	}
}
