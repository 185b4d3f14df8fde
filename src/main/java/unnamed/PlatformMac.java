package unnamed;

class PlatformMac {
	static RenderContext context;
}
