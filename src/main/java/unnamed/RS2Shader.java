package unnamed;

class RS2Shader {
}
