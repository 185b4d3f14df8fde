package unnamed;

/**
 * The draw height of a scene object (SceneObject.buildModel): from its definition and its
 * worldY. No definition field in the repo holds a height offset, so the height is the
 * worldY itself, as testHit and onTick use it.
 */
class HeightLookup {
	static final int get(EntityDefinition definition, int worldY) {
		return worldY;
	}
}
