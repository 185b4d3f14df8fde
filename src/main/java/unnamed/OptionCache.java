package unnamed;

class OptionCache {
    static int value;
}
