package unnamed;

class GameHost {
	/** The archive of the map and landscape files of the regions. */
	static ArchiveGroup archives;
}
