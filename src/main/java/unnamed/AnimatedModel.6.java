package unnamed;

public class AnimatedModel extends Renderer2 {

    private Camera camera;

    private SceneRenderer canvas2;
    private Rasterizer canvas;

    static int TILE_BUFFER_SIZE = 4096;

    // model
    private byte[] faceGroup; // priority group used to order translucent and textured faces
    private int[] vertexDepth;
    private int[] vertexBrightness;
    private int[] vertexStamp;
    private int[] copyVertexStamp;

    // per-thread buffers from the render context
    private int[] cornerX, cornerY, cornerZ;
    private int[] clipX2, clipY2, clipZ; // clipped polygon coordinates
    private int[] clipLight; // clipped polygon shading

    private int centerZ;
    private int[] clipY;
    private int vertexCount; // total number of vertices
    private int[] clipX;

    private int renderedCount;

    private int[] vertexX;
    private int flags;
    private FaceMeta[] faceData;
    private int faceCount; // total number of faces
    private short[] faceVertexA; // first vertex index of each triangle
    private short[] faceVertexB; // second vertex index of each triangle
    private short[] faceVertexC; // third vertex index of each triangle
    private int[] vertexZ;

    private float[][] faceLightingA;
    private int[] faceTextureIndex;
    private float[][] faceLightingB;
    private boolean hasAlphaFaces;
    private short[] faceOrder;
    private byte[] faceAlpha; // transparency for triangle faces
    private int[] faceColorB; // colour at the second vertex
    private int[] faceColorC; // colour at the third vertex, -1 for a flat-shaded face
    private short[] faceTexture;

    private int[] faceColorA;

    private int[] screenX;

    private int[] screenY;

    private int[] screenDepth;

    /**
     * Turns every vertex a quarter turn about the y axis: x becomes the negated z and z becomes
     * the old x, so (x=3, z=5) ends as (x=-5, z=3).
     */
    private final void flipSortOrder() {
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                int oldZ = vertexZ[i];
                vertexZ[i] = vertexX[i];
                vertexX[i] = -oldZ;
            }
            // Runs only after the loop, once every vertex has its new position.
            resetCaches();
        }
    }

    /**
     * In the last branch, opaque untextured faces always come before translucent or textured ones,
     * so the latter are drawn over them.
     */
    private final void drawAll(boolean opaque, boolean shaded, int minX, int offY) {
        if (faceData != null)
            for (int slot = 0; slot < renderedCount; slot++) {
                FaceMeta faceMeta = faceData[slot];
                // Records the slot of each face meta under its width. A later slot with the same
                // width overwrites an earlier one.
                faceTextureIndex[faceMeta.width] = slot;
            }
        // Plain index order is used only when no face has alpha and there is no face meta.
        if (!hasAlphaFaces && faceData == null)
            for (int face = 0; face < faceCount; face++)
                drawPolygon(face, opaque, shaded);
        else if ((flags & 0x100) == 0 && faceOrder != null) {
            // A supplied face order is used unless flag 0x100 is set.
            for (int face = 0; face < faceCount; face++)
                drawPolygon(faceOrder[face], opaque, shaded);
        } else {
            int face;
            for (face = 0; face < faceCount; face++)
                if (!hasAlpha(face) && !hasTexture(face))
                    drawPolygon(face, opaque, shaded);
            if (faceGroup == null) {
                for (face = 0; face < faceCount; face++)
                    if (hasAlpha(face) || hasTexture(face))
                        drawPolygon(face, opaque, shaded);
            } else {
                // Groups are visited from 0 to 11, so lower groups are drawn first and end up
                // underneath. A translucent or textured face whose group is outside 0..11 is never
                // drawn in this branch.
                for (int group = 0; group < 12; group++) {
                    for (int faceIndex = 0; faceIndex < faceCount; faceIndex++) {
                        if (faceGroup[faceIndex] == group && (hasAlpha(faceIndex) || hasTexture(faceIndex)))
                            drawPolygon(faceIndex, opaque, shaded);
                    }
                }
            }
        }
    }

    private final void drawFace(int i) {
        short v0 = faceVertexA[i];
        short v1 = faceVertexB[i];
        short v2 = faceVertexC[i];

        if (faceTexture != null && faceTexture[i] != -1) {

            // The alpha byte is inverted into the top byte: faceAlpha 0 gives 0xff, faceAlpha 64
            // gives 0xbf.
            int alpha = 0xff000000;
            if (faceAlpha != null)
                alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

            // A colour C of -1 marks a flat face, so colour A is passed for all three corners.
            if (faceColorC[i] == -1) {
                int rgb = faceColorA[i] & 0xffffff | alpha;
                canvas.fillTexturedTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb,
                        rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);

            } else
                canvas.fillTexturedTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2],
                        alpha | faceColorA[i] & 0xffffff, alpha | faceColorB[i] & 0xffffff, alpha | faceColorC[i] & 0xffffff, canvas2.planeIndex, 0, 0, 0,
                        faceTexture[i]);
        } else {

            // The rasterizer's alpha is shared state and is set for every face. This keeps a face
            // without alpha from inheriting the previous face's value.
            if (faceAlpha == null)
                canvas.alpha = 0;
            else
                canvas.alpha = faceAlpha[i] & 0xff;

            // Flat faces look up tileHeights by the low 16 bits of colour A. Gouraud faces use the
            // low 16 bits of each corner colour.
            if (faceColorC[i] == -1)
                canvas.fillTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        TileRenderer2.tileHeights[faceColorA[i] & 0xffff]);
            else
                canvas.fillGouraudTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        (float) (faceColorA[i] & 0xffff), (float) (faceColorB[i] & 0xffff), (float) (faceColorC[i] & 0xffff));
        }
    }

    // draws a face that crosses the near plane, clipped to a triangle or a quad
    private final void clipFace(int i) {
        // A corner at or beyond this depth keeps its projected point. A corner in front of it is
        // replaced by the points where its two edges cross this depth, visited in v0, v1, v2 order
        // so the winding is kept. One corner in front gives 4 points, two give 3, and three give
        // none, so nothing is drawn.
        int edge = camera.nearZ; // near clip depth
        int outCount = 0; // number of vertices of the clipped polygon

        // Triangles
        short v0 = faceVertexA[i];
        short v1 = faceVertexB[i];
        short v2 = faceVertexC[i];

        // Triangle depths
        int d0 = vertexDepth[v0];
        int d1 = vertexDepth[v1];
        int d2 = vertexDepth[v2];

        if (faceAlpha == null)
            canvas.alpha = 0;
        else
            canvas.alpha = faceAlpha[i] & 0xff;

        if (d0 >= edge) {
            this.clipX2[outCount] = screenX[v0];
            this.clipY2[outCount] = screenY[v0];
            this.clipZ[outCount] = screenDepth[v0];
            this.clipLight[outCount++] = faceColorA[i] & 0xffff;

        } else {
            int x2 = clipX[v0];
            int y2 = clipY[v0];
            int l2 = faceColorA[i] & 0xffff;

            if (d2 >= edge) {
                // Fraction, in 16.16 fixed point, of the way from the corner behind the near plane
                // to the corner in front of it. The divisor is always positive because d2 >= edge
                // > d0. Example: d0 = 10, d2 = 110 and edge = 50 give 65536 / 100 = 655 and rate =
                // 40 * 655 = 26200, about 0.4. A span over 65536 makes the step 0.
                int rate = (edge - d0) * (65536 / (d2 - d0));

                // The crossing point is divided by the near depth, then offset by lastWidth
                // horizontally and by lightLevel vertically.
                this.clipX2[outCount] = canvas2.lastWidth + ((x2 + (((clipX[v2] - x2) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((y2 + (((clipY[v2] - y2) * rate) >> 16)) * camera.scaleY / edge);
                // Every crossing point lies exactly at the near depth.
                this.clipZ[outCount] = (edge);

                // Light is interpolated with the same fraction, from colour A toward colour C.
                this.clipLight[outCount++] = l2 + ((((faceColorC[i] & 0xffff) - l2) * rate) >> 16);
            }

            if (d1 >= edge) {
                int rate = (edge - d0) * (65536 / (d1 - d0));

                this.clipX2[outCount] = canvas2.lastWidth + ((x2 + (((clipX[v1] - x2) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((y2 + (((clipY[v1] - y2) * rate) >> 16)) * camera.scaleY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = l2 + ((((faceColorB[i] & 0xffff) - l2) * rate) >> 16);
            }
        }

        if (d1 >= edge) {
            this.clipX2[outCount] = screenX[v1];
            this.clipY2[outCount] = screenY[v1];
            this.clipZ[outCount] = screenDepth[v1];
            this.clipLight[outCount++] = faceColorB[i] & 0xffff;

        } else {
            int xB = clipX[v1];
            int yB = clipY[v1];
            int lB = faceColorB[i] & 0xffff;

            if (d0 >= edge) {
                int rate = (edge - d1) * (65536 / (d0 - d1));

                this.clipX2[outCount] = canvas2.lastWidth + ((xB + (((clipX[v0] - xB) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yB + (((clipY[v0] - yB) * rate) >> 16)) * camera.scaleY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = lB + ((((faceColorA[i] & 0xffff) - lB) * rate) >> 16);
            }

            if (d2 >= edge) {
                int rate = (edge - d1) * (65536 / (d2 - d1));

                this.clipX2[outCount] = canvas2.lastWidth + ((xB + (((clipX[v2] - xB) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yB + (((clipY[v2] - yB) * rate) >> 16)) * camera.scaleY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = lB + ((((faceColorC[i] & 0xffff) - lB) * rate) >> 16);
            }
        }

        if (d2 >= edge) {
            this.clipX2[outCount] = screenX[v2];
            this.clipY2[outCount] = screenY[v2];
            this.clipZ[outCount] = screenDepth[v2];
            this.clipLight[outCount++] = faceColorC[i] & 0xffff;
        } else {
            int xC = clipX[v2];
            int yC = clipY[v2];
            int lC = faceColorC[i] & 0xffff;

            if (d1 >= edge) {
                int rate = (edge - d2) * (65536 / (d1 - d2));

                this.clipX2[outCount] = canvas2.lastWidth + ((xC + (((clipX[v1] - xC) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yC + (((clipY[v1] - yC) * rate) >> 16)) * camera.scaleY / edge);
                this.clipZ[outCount] = edge;
                this.clipLight[outCount++] = lC + ((((faceColorB[i] & 0xffff) - lC) * rate) >> 16);
            }

            if (d0 >= edge) {
                int rate = (edge - d2) * (65536 / (d0 - d2));

                this.clipX2[outCount] = canvas2.lastWidth + ((xC + (((clipX[v0] - xC) * rate) >> 16)) * camera.scaleX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yC + (((clipY[v0] - yC) * rate) >> 16)) * camera.scaleY / edge);

                this.clipZ[outCount] = edge;
                this.clipLight[outCount++] = lC + ((((faceColorA[i] & 0xffff) - lC) * rate) >> 16);
            }
        }

        // Only the first three points are read here. A fourth exists only when outCount is 4.
        int x0 = this.clipX2[0];
        int x1 = this.clipX2[1];
        int x2 = this.clipX2[2];
        int y0 = this.clipY2[0];
        int y1 = this.clipY2[1];
        int y2 = this.clipY2[2];
        int z0 = this.clipZ[0];
        int z1 = this.clipZ[1];
        int z2 = this.clipZ[2];

        // Edge clipping is enabled only when some x lies left of 0 or right of lastHeight.
        canvas.clipEdges = false;

        if (outCount == 3) {

            if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > canvas2.lastHeight || x1 > canvas2.lastHeight || x2 > canvas2.lastHeight)
                canvas.clipEdges = true;

            if (faceTexture != null && faceTexture[i] != -1) {

                int alpha = 0xff000000;
                if (faceAlpha != null)
                    alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

                int rgb = faceColorA[i] & 0xffffff | alpha;
                if (faceColorC[i] == -1)
                    canvas.fillTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                else
                    canvas.fillTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
            } else {
                // Gouraud faces use the interpolated lights here, not the face's corner colours.
                if (faceColorC[i] == -1)
                    canvas.fillTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, TileRenderer2.tileHeights[faceColorA[i] & 0xffff]);
                else
                    canvas.fillGouraudTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, (float) clipLight[0], (float) clipLight[1], (float) clipLight[2]);
            }
        }
        // A quad is drawn as the fan (0,1,2) and (0,2,3).
        if (outCount == 4) {

            if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > canvas2.lastHeight || x1 > canvas2.lastHeight || x2 > canvas2.lastHeight || clipX2[3] < 0
                    || clipX2[3] > canvas2.lastHeight)
                canvas.clipEdges = true;

            if (faceTexture != null && faceTexture[i] != -1) {

                int alpha = 0xff000000;
                if (faceAlpha != null)
                    alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

                int rgb = faceColorA[i] & 0xffffff | alpha;
                if (faceColorC[i] == -1) {
                    canvas.fillTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                    canvas.fillTexturedTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z2, clipZ[3], faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2],
                            faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                } else {
                    canvas.fillTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                    canvas.fillTexturedTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z2, clipZ[3], faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2],
                            faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                }
            } else {

                if (faceColorC[i] == -1) {

                    int height = TileRenderer2.tileHeights[faceColorA[i] & 0xffff];

                    canvas.fillTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, height);
                    canvas.fillTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z1, clipZ[3], height);

                } else {

                    canvas.fillGouraudTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, (float) clipLight[0], (float) clipLight[1], (float) clipLight[2]);
                    canvas.fillGouraudTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z1, clipZ[3], (float) clipLight[0], (float) clipLight[2], (float) clipLight[3]);
                }
            }
        }
    }

    // binds the render context of the given thread and caches its buffers
    private final void selectTile(Thread thread) {

        // Each thread renders through the context returned for it.
        SceneRenderer scene = camera.contextFor(thread);

        // The rasterizer is fetched on every call, but the buffer arrays only when the context
        // changes. The arrays therefore always alias the current context's buffers.
        canvas = scene.layerCache;
        if (scene != canvas2) {
            this.canvas2 = scene;
            vertexBrightness = canvas2.ys;
            this.clipX = canvas2.queue;
            clipY = canvas2.distances;
            vertexDepth = canvas2.stateBuffer;
            screenX = canvas2.costs;
            screenY = canvas2.depths;
            screenDepth = canvas2.indexBuffer;
            cornerX = canvas2.xs;
            cornerY = canvas2.xBuffer;
            cornerZ = canvas2.widthBuffer;
            clipX2 = canvas2.flagsBuffer;
            clipY2 = canvas2.parents;
            clipZ = canvas2.offsetsBuffer;
            clipLight = canvas2.countsBuffer;
            vertexStamp = canvas2.tileIds;
            copyVertexStamp = canvas2.tileHeights;
            faceTextureIndex = canvas2.indexMap;
        }
    }

    /**
     * Rejects only when the point lies wholly beyond the triangle's bounding box on one side. A
     * point on a box edge counts as overlapping, and so does a point inside the box but outside
     * the triangle. Example: x = 5 with corners at x 0, 4 and 10 passes the x test.
     */
    private final boolean boundsOverlap(int x, int y, int y1, int y2, int y3, int x1, int x2, int x3) {
        if (y < y1 && y < y2 && y < y3)
            return false;
        if (y > y1 && y > y2 && y > y3)
            return false;

        if (x < x1 && x < x2 && x < x3)
            return false;
        if (x > x1 && x > x2 && x > x3)
            return false;
        return true;
    }
}
