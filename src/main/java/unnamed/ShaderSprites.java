package unnamed;

class ShaderSprites {
	static int groupId;
}
