package unnamed;

class ShaderTable {
	static Renderer3[] shaders;
}
