package unnamed;

class MessageQueue {
    static RegistryEntry ENTRY;
}
