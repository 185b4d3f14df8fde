package unnamed;

/**
 * The step MapRegion runs after the terrain of every plane is built when RenderPasses.state.optionB
 * is on (ResourceCleaner.cacheA). What it clears is not in the repo.
 */
class LinkList {

	static final void clearLinks() {
	}
}
