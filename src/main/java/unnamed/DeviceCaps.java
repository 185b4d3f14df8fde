package unnamed;

/**
 * What the Direct3D device can do, as the toolkit's water passes read it: the vertex shader
 * version (D3D packs the major version in bits 8-15 and the minor in bits 0-7, so 257 is 1.1).
 * 0, as until the device is queried, means no vertex shaders.
 */
class DeviceCaps {
	int vertexShaderVersion;
}
