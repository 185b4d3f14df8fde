package unnamed;

class ListTable {
    static RegistryEntry ENTRY;
}
