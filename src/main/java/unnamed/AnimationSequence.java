package unnamed;

/** Shared scratch for batched GL deletes, at most 1000 ids a run. */
class AnimationSequence {
	static int[] ids = new int[1000];
}
