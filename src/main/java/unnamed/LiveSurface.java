package unnamed;

class LiveSurface {
    static ClientConstants surface;
}
