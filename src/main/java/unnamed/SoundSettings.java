package unnamed;

class SoundSettings {
	static ArchiveGroup sharedCache;
}
