/*
 * Walks a three-dimensional scene grid and calls setOffset on every Slot it finds. It checks a
 * tile's five graphic fields and the owners of its linked nodes. clearStatics drops the class's
 * static buffers.
 */
package unnamed;

public class SceneTileCleaner extends StateInitializer {

    static int clearCount;

    static IntBuffer cache3 = new IntBuffer(20);

    static TextureUploader emptyName;

    static int[] pixelBuffer = new int[250];

    static {
        emptyName = new TextureUploader("", 18);
    }

    public static void clearStatics(int z) {
        pixelBuffer = null;

        if(z != 0) {
            pixelBuffer = null;
        }

        cache3 = null;
        emptyName = null;
    }

    static final void clearSceneRefs(boolean z, TextureBuilder[][][] scene) {
        clearCount++;

        // Passing z as true also drops pixelBuffer before the walk.
        if(z) {
            pixelBuffer = null;
        }

        for(int level = 0; scene.length > level; level++) {
            TextureBuilder[][] levelTiles = scene[level];

            for(int column = 0; column < levelTiles.length; column++) {
                // ~x > ~y means x < y. Each column's own length bounds the row loop, and null
                // tiles are skipped.
                for(int row = 0; ~row > ~levelTiles[column].length; row++) {
                    TextureBuilder tile = levelTiles[column][row];

                    if(tile != null) {
                        // Each field gets its own fixed argument; a field that is null or not a
                        // Slot is left alone.
                        if(tile.colorTable instanceof Slot) {
                            ((Slot) tile.colorTable).setOffset(-108);
                        }

                        if(tile.sprite instanceof Slot) {
                            ((Slot) tile.sprite).setOffset(68);
                        }

                        if(tile.mask instanceof Slot) {
                            ((Slot) tile.mask).setOffset(-116);
                        }

                        if(tile.palette instanceof Slot) {
                            ((Slot) tile.palette).setOffset(95);
                        }

                        if(tile.pixelData instanceof Slot) {
                            ((Slot) tile.pixelData).setOffset(-113);
                        }

                        // Follows previous links from tile.links until null, visiting each node in
                        // that chain.
                        for(LinkNode linkNode = tile.links; linkNode != null; linkNode = linkNode.previous) {
                            SceneEntity4 object = linkNode.owner;

                            if(object instanceof Slot) {
                                ((Slot) object).setOffset(-117);
                            }
                        }
                    }
                }
            }
        }
    }
}
