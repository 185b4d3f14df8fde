package unnamed;

class LightData {
}
