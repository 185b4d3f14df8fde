package unnamed;

class OffsetSettings {
}
