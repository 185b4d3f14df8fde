package unnamed;

class StaticEntityList {
	static Actor[] heads = new Actor[2];
}
