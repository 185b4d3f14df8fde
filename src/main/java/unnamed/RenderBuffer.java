package unnamed;

class RenderBuffer {
	static Object primary;
}
