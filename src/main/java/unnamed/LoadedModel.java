package unnamed;

// A font built for one item id by SessionState.loadModels, with the metrics it was built from.
class LoadedModel {
    final FontRenderer font;
    final TextMetrics metrics;

    LoadedModel(FontRenderer font, TextMetrics metrics) {
        this.font = font;
        this.metrics = metrics;
    }
}
