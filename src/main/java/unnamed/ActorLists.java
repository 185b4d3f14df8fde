package unnamed;

class ActorLists {
	static Actor[] heads = new Actor[2];
}
