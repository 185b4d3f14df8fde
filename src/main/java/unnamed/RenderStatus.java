package unnamed;

class RenderStatus {
	static int flag;
}
