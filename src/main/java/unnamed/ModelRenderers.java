package unnamed;

class ModelRenderers {
    // Every environment the client knows, for ObjectGroup.findEntry to search by slot.
    static final ModelRenderer[] all(int check) {
        return new ModelRenderer[] { TerrainRenderer.worldStatus, CachedOggSource.archiveHeader, TimedEntry.LOCAL_TYPE,
                ResourceLoader.worldConfig };
    }
}
