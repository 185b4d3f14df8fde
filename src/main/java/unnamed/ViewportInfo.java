package unnamed;

class ViewportInfo {
	static LocalizedText messageTable;
}
