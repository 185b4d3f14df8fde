package unnamed;

class LinkGroup {
    static RegistryEntry ENTRY;
}
