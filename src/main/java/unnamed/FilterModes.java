package unnamed;

class FilterModes {
	static DrawCommand point = new DrawCommand();
}
