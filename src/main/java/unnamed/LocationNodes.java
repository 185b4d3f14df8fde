package unnamed;

class LocationNodes {
    // Pending location changes keyed by packed plane, x and y.
    static HashTable list = new HashTable(64);
}
