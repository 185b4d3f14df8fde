package unnamed;

/**
 * The source of the ModelAnimation definitions the component model packet looks up
 * (FriendNotification.sequences). Their file format and archive are not in the repo (open gap):
 * each definition comes back undecoded, with its default values.
 */
class ModelAnimationLoader {
	final ModelAnimation lookup(int id, int guard) {
		return new ModelAnimation();
	}
}
