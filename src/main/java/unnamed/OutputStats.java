package unnamed;

class OutputStats {
    static int outputCalls;
}
