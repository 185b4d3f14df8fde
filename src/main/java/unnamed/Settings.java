package unnamed;

class Settings {
	static Settings current;
	RenderPass modeState;
}
