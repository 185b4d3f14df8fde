package unnamed;

class Border {
	static IndexedSprite border;
}
