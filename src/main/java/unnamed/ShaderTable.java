package unnamed;

class ShaderTable {
	static RS2Shader[] shaders;
}
