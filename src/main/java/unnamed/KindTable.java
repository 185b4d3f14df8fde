package unnamed;

class KindTable {
    static RegistryEntry ENTRY;
}
