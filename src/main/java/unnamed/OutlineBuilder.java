package unnamed;

class OutlineBuilder {
    /**
     * The hit outline of a model placed at (x, y, z): the model's radius and its extents on each
     * axis around that point, as BaseLoader.emitState hands them to Circle.reposition.
     */
    static final Circle build(int check, int y, int x, Renderer2 model, int z) {
        return new Circle(x, y, z, model.getRadius(), model.getMinX(), model.getMaxX(), model.getMinY(), model.getMaxY(),
                model.getMinZ(), model.getMaxZ());
    }
}
