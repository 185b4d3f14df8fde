package unnamed;

/**
 * Holder of UI layout values (the side panel width, the menu x, a screen region size), the model
 * shown by the last applied frame, a camera step minimum, a mode, and the packed specular texture
 * data.
 */
class ModelHolder extends BaseNode {
	static int panelWidth;
	static int menuX;
	static int regionSize;
	static int minStep;
	static int mode;
	static ItemTable model;
	static Object textureData;
}
