package unnamed;

class MusicArchive {
    static ArchiveGroup musicState;
}
