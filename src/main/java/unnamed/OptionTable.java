package unnamed;

class OptionTable {
    static RegistryEntry ENTRY;
}
