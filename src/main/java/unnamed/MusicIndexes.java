package unnamed;

class MusicIndexes {
    static ArchiveGroup musicIndex;
}
