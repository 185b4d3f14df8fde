package unnamed;

class AnimationSprites {
	static int groupId;
}
