package unnamed;

class Archives {
	static ArchiveGroup mapArchive;
}
