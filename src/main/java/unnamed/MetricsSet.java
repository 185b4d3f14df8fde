package unnamed;

class MetricsSet {
    static TextMetrics mediumMetrics;
}
