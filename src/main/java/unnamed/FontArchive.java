package unnamed;

class FontArchive {
	static FontArchive archive = new FontArchive();
	protected int mode;
}
