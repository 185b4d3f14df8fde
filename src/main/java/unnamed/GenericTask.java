package unnamed;

class GenericTask {
	/** The client's settings, as RenderPasses.state holds them. */
	static RankCompare state;
}
