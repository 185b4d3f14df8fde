package unnamed;

/**
 * A definition with a name, label and up to six labels, menu options with their cursors, models,
 * recolour codes and transforms, and its sprite placement (offsets, size, rotation, scale, zoom).
 */
public class ModelDef {
	static int outputCount;
	ShopLoader owner;
	int id;
	String name;
	String label;
	String[] labels;
	String[] options;
	int combatOptionMode;
	int combatCursor;
	int cursorOption = -1;
	int optionCursor;
	int secondCursorOption = -1;
	int secondOptionCursor;
	boolean interactable;
	boolean displayEnabled;
	boolean displayFlag;
	int[] modelIds;
	int[] altIds;
	int[] transforms;
	short[] primaryCodes;
	short[] secondaryCodes;
	int offsetX;
	int offsetY;
	int size;
	int rotation;
	int scale;
	int zoom;
}
