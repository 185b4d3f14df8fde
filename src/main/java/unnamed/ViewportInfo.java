package unnamed;

class ViewportInfo {
	static LocalizedText messageTable = LocalizedText.NONE;
}
