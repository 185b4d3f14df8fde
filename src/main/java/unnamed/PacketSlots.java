package unnamed;

class PacketSlots {
    static RegistryEntry ENTRY;
}
