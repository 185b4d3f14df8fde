package unnamed;

class ClientReset {
	static int delay;

	/** Every predefined ComponentPool, each to be placed at its own index. */
	static final ComponentPool[] getDefaultArray(int guard) {
		return new ComponentPool[] { Rasterizer2.iconFrame, Rasterizer2.iconBase, Rasterizer2.iconDrop,
				Rasterizer2.iconArrow, Rasterizer2.iconHover, Rasterizer2.iconFocus, Rasterizer2.iconPress,
				Rasterizer2.iconLink, Rasterizer2.iconNote, Rasterizer2.iconLock, Rasterizer2.iconTag,
				Rasterizer2.iconCheck, Rasterizer2.iconClose };
	}
}
