/*
 * Declares tile and overlay drawing calls taking identical position, height, texture and bridge
 * arguments.
 */
package unnamed;

interface TileRenderer4 {

    void renderTile(int x, int visualHeight, int textureId, int localX, int localY, int visualLevel, boolean bridged, boolean bridgedHidden);

    void renderOverlay(int x, int visualHeight, int textureId, int localX, int localY, int visualLevel, boolean bridged, boolean bridgedHidden);

}
