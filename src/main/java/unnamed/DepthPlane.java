package unnamed;

/**
 * A plane of view depth: a point (x, y, z) lies at depth offset + weightX * x + weightY * y +
 * weightZ * z (PanelHost.transform, by which SpriteBatcher sorts particles).
 */
class DepthPlane {
	float weightX;
	float weightY;
	float weightZ;
	float offset;
}
