package unnamed;

class MetricsCache {
    static TextMetrics largeMetrics;
}
