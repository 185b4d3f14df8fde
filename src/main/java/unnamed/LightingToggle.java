package unnamed;

class LightingToggle {
    static boolean enabled;
}
