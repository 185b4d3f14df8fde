package unnamed;

class LightingConfig {
    static boolean lightsEnabled;
}
