package unnamed;

class PlatformHooks {
}
