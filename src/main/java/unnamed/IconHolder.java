package unnamed;

class IconHolder {
	static FontRenderer icon;
}
