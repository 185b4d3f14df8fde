package unnamed;

class Keyframe {
}
