package unnamed;

class ScriptArchive {
	static ArchiveGroup scriptState;
}
