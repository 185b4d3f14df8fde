package unnamed;

class OptionFilter {
    static boolean enabled;
}
