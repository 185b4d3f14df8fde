package unnamed;

class ContextHolder {
	static RenderContext context;
}
