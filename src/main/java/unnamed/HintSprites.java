package unnamed;

class HintSprites {
	static IndexedSprite[] sprites;
}
