package unnamed;

class WidgetTree {
	static ItemTable[][] components;
}
