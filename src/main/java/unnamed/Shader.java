package unnamed;

class Shader {
}
