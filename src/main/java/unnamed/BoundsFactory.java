package unnamed;

/**
 * Builds the hit bounds of a placed model, and counts the tiles in WidgetKindTable.tiles.
 */
class BoundsFactory {
	static int tileCount;

	/**
	 * Bounds of model placed at (x, y, z), laid out as BaseLoader.emitState later repositions
	 * them: centre x, origin y and centre z, the model's radius and its extents about them. A
	 * null model has none.
	 */
	static final Circle create(int guard, int y, int x, Renderer2 model, int z) {
		if (model == null) {
			return null;
		}
		return new Circle(x, y, z, model.getBoundingRadius(), model.getMinX(), model.getMaxX(), model.getMinY(), model.getMaxY(), model.getMinZ(), model.getMaxZ());
	}
}
