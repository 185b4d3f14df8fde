package unnamed;

class FileSystem {
	/** The archive whose groups ArchiveIndex reads its entries from. */
	static ArchiveGroup cameraState;
}
