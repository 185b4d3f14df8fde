package unnamed;

class NodeTable {
    static RegistryEntry ENTRY;
}
