package unnamed;

class PrimitiveTypes {
	static SceneUtils triangleFan;
}
