package unnamed;

class NormalCoords {
    static TexCoordSource cameraNormal;
}
