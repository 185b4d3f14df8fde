package unnamed;

class MessageTable {
    static RegistryEntry ENTRY;
}
