package unnamed;

/**
 * The draw modes that EntityArray.mode takes; the level renderers' shadow passes
 * (ConnectingState.updateEntities, ComponentBase.updateNodes) are skipped in the inactive one.
 */
class DrawModes {
	static DrawModes inactive = new DrawModes();
}
