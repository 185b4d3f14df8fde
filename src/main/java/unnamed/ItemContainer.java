package unnamed;

/**
 * An item container definition, and the holder of the menu selection state.
 */
public class ItemContainer {
	static int lastIndex;
	static int selected;
	static int selectedIndex;
	static int menuX;
	static int subMenuX;
	int primary;
	int secondary;
	int tertiary;
	int quaternary;
}
