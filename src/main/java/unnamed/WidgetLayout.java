package unnamed;

class WidgetLayout {
	static int statusCode;
}
