package unnamed;

class LoadTable {
    static RegistryEntry ENTRY;
}
