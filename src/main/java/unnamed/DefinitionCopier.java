/*
 * Copies one entity definition's fields onto another, then uses that copy to rebuild a definition
 * from a loaded base before overriding a few fields, keyed by baseLayer.
 */
package unnamed;

public class DefinitionCopier {

	public static void loadInto(int id, EntityDefinition target) {
		copyDefinition(EntityDefinitions.loader.loadNode(id, 87), target);
	}
	
	/**
	 * modelIds and modelTypes are shared by reference, so later writes into them reach the source
	 * too. actions and the three optional arrays are cloned, and a null optional array leaves the
	 * target's own value in place.
	 */
	public static void copyDefinition(EntityDefinition from, EntityDefinition to) {
		to.name = from.name;
		to.modelIds = from.modelIds;
		to.modelTypes = from.modelTypes;
		to.animSpeed = from.animSpeed;
		to.interactType = from.interactType;
		to.resizeX = from.resizeX;
		to.resizeZ = from.resizeZ;
		to.resizeY = from.resizeY;
		to.useDefaultAnim = from.useDefaultAnim;
		to.renderChildren = from.renderChildren;
		to.actions = from.actions.clone();
		to.shadowType = from.shadowType;
		if (from.randomIds != null) {
			to.randomIds = from.randomIds.clone();
		}
		if (from.recolorFrom != null) {
			to.recolorFrom = from.recolorFrom.clone();
		}
		if (from.recolorTo != null) {
			to.recolorTo = from.recolorTo.clone();
		}
	}
	
	public static void applyPatch(EntityDefinition def) {
		switch (def.baseLayer) {

		// loadInto runs first so the overrides land on top of the copied fields.
		case 64088:
			loadInto(2937, def);
			def.actions[0] = "Restore";
			def.name = "Rejuvenation";
			def.modelIds[0] = new int[] { 65847 };
			break;
		}
	}
}
