package unnamed;

/**
 * The per-tile heights the camera zoom looks at (Texture1D.updateCameraZoom): heightMap[level][x][y]
 * in units of 32. Nothing in the client fills it yet, so it stays null and the zoom sees height 0.
 */
class Terrain {
	byte[][][] heightMap;
}
