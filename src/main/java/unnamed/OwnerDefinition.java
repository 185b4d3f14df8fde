package unnamed;

class OwnerDefinition {
    // The archive that ArchiveIndex reads its dependent files from.
    static ArchiveGroup cacheRepository;
}
