package unnamed;

class HeadIconHolder {
	static int pkIconsSprite;
}
