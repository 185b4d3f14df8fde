package unnamed;

class RenderFlag {
	static boolean groupedMenu;
}
