package unnamed;

class NumberTable {
    static RegistryEntry ENTRY;
}
