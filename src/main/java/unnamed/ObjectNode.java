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

	/**
	 * Draws the icon of an object that has one on the minimap tile at screenX, screenY: the
	 * sprite iconId of the tile sheet (ActionQueue.icons, loaded by ModelLoader.loadModels), drawn
	 * unturned. An icon outside the sheet draws nothing.
	 */
	static final void renderObject(EntityDefinition def, byte guard, int facing, RenderContext context, int screenX,
			int screenY) {
		ShapeRenderer[] icons = ActionQueue.icons;
		if (icons != null && def.iconId >= 0 && def.iconId < icons.length && icons[def.iconId] != null) {
			icons[def.iconId].draw(screenX, screenY);
		}
	}
}
