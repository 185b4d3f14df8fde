package unnamed;

class AnimatedEntityList {
	static Actor[] heads = new Actor[2];
}
