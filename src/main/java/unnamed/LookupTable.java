package unnamed;

class LookupTable {
    static RegistryEntry ENTRY;
}
