package unnamed;

class NoiseSampler {
    static int sampledHeight;
}
