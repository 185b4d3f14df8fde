package unnamed;

class KeyTable {
    static RegistryEntry ENTRY;
    static RegistryEntry SECOND_ENTRY;
}
