package unnamed;

class RenderNotifier {
	static int resetCount3;
}
