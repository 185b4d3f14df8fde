package unnamed;

// Renderable model built from a Model: vertices, depth-sorted faces and per-face texture coordinates.
public class AnimatedModel extends Renderer2 {

    private ModelBuffer canvas;
    private short maxZ;
    private short maxY;
    private short maxX;
    private int renderedCount;
    private int renderState;
    private short minZ;
    private short boundingSize;
    private short radius;
    private boolean coordsScaled;
    private SceneRenderer cachedThreadState;
    private int animOrigin;
    private int[] clipZ;
    private int[] cornerZ;
    private int[] clipX;
    private int[] clipY2;
    private int[] cornerY;
    private int[] clipY;
    private int[] cornerX;
    private int[] clipX2;
    private int lightVertexCount;
    private int[] vertexGroups[];
    private int[] faceGroups[];
    private int[] faceGroups2[];
    private int centerExtentX;
    private int centerExtentZ;
    private int centerExtentY;
    private boolean boundsValid;
    private int[] screenX;
    private int[] screenDepth;
    private int[] screenY;
    private boolean hasAlpha;
    private int[] clipLight;
    private Transform faceStyles[];
    private boolean centerDirty;
    private short faceTexture[];
    private int vertexCount;
    private boolean colorsChanged = false;
    private short faceGroupIds[];
    private byte faceGroup[];
    private FrameHeader2 faceData[];
    private short faceColors[];
    private AnimatedModel copyPool[];
    private float[][] faceLightingB;
    private float[][] faceLightingA;
    private short faceVertexC[];
    private short faceVertexA[];
    private short faceVertexB[];
    private byte faceMarks[];
    private byte faceAlpha[];
    private boolean hasTransparency;
    private IntTriple[] faceNormals;
    private short[] faceOrder;
    private Bounds2[] mergedWeights;
    private int[] faceColorC;
    private int[] faceColorB;
    private int[] faceTextureIndex;
    private int[] faceColorA;
    private int faceCount;
    private AnimatedModel[] copyPoolBackup;
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    private SessionState anchors[];
    private Bounds2 faceMaterials[];
    private Viewport[] effects;
    private int[] copyVertexStamp;
    private int[] vertexStamp;
    private int brightness;
    private int[] vertexBrightness;
    private boolean dirty;
    private SceneRenderer canvas2;
    private short vertexLabelMask[];
    private int flags;
    private AffineMatrix2 transform;
    private Camera camera;
    static int FIXED_ONE = 4096;
    static int TILE_BUFFER_SIZE = 4096;
    private int[] tileHeights;
    private static int instanceCounter = 0;
    private short minY;
    private short minX;

    /**
     * Creates an empty model with no vertices or faces, bound to the given camera.
     */
    AnimatedModel(Camera camera) {
        faceCount = 0;
        lightVertexCount = 0;
        vertexCount = 0;
        centerDirty = false;
        hasAlpha = false;
        renderState = 0;
        coordsScaled = false;
        boundsValid = false;
        hasTransparency = false;
        this.camera = camera;
    }

    /**
     * Builds the model from a Model: sorts its faces, records per-group frame data, computes
     * texture coordinates and keeps per-face textures. renderFlags later decides which transforms
     * are allowed: bit 1 for X, 2 for Y, 4 for Z and 4096 for brightness.
     */
    AnimatedModel(Camera camera, Model model, int renderFlags,
                  int brightness, int animOrigin, int lightingMode) {
        faceCount = 0;
        lightVertexCount = 0;
        vertexCount = 0;
        centerDirty = false;
        hasAlpha = false;
        renderState = 0;
        coordsScaled = false;
        boundsValid = false;
        hasTransparency = false;
        this.camera = camera;
        this.flags = renderFlags;
        this.brightness = brightness;
        this.animOrigin = animOrigin;
        PixelSource pixelSource = this.camera.pixelSource;
        vertexCount = model.faceCount;
        lightVertexCount = model.visibleFaceCount;
        // These are array references, not copies, so writes to vertexX, vertexY and vertexZ reach
        // the Model.
        vertexX = model.faceX;
        vertexY = model.faceY;
        vertexZ = model.faceZ;
        faceCount = model.vertexCount;
        faceVertexA = model.vertexX;
        faceVertexB = model.vertexY;
        faceVertexC = model.vertexZ;
        faceGroup = model.vertexPriority;
        faceColors = model.vertexColors;
        faceAlpha = model.vertexTransparency;
        faceGroupIds = model.vertexGroupMask;
        faceMarks = model.vertexAlpha;
        anchors = model.textureFaces;
        effects = model.faceTexCoords;
        vertexLabelMask = model.faceGroupMask;
        // Starts as the identity order; after sorting, faceOrder[i] is the face drawn at position
        // i.
        int faceOrder[] = new int[faceCount];
        for (int i = 0; i < faceCount; i++) {
            faceOrder[i] = i;
        }

        // One sort key per face: priority, transparency and material in the high word,
        // texture id and original index in the low word.
        long sortKeys[] = new long[faceCount];
        boolean alphaFacesFirst = (this.flags & 256) != 0;
        for (int i = 0; i < faceCount; i++) {
            int fi = faceOrder[i];
            GameSync el = null;
            int secondary = 0;
            int secondary_tex = 0;
            byte tex_id = 0;
            byte tex_index = 0;
            // Every face scans every group entry, so this costs faceCount times the group count.
            if (model.faceGroups != null) {
                boolean face_is_group = false;
                for (int md = 0; md < model.faceGroups.length; md++) {
                    Region td = model.faceGroups[md];
                    if (fi != td.x)
                        continue;
                    EntityUpdater2 vtd = ModelCache2.loadArchive(0, td.height);
                    if (vtd.enabled)
                        face_is_group = true;
                    if (vtd.primaryId != -1
                            && pixelSource.getPixelRow(vtd.primaryId, -8217).hitDelay == 2) {
                        hasAlpha = true;
                    }
                }

                if (face_is_group)
                    sortKeys[i] = 0x7fffffffffffffffL;
            }
            short personal_tex_id = -1;
            if (model.vertexLabel != null) {
                personal_tex_id = model.vertexLabel[fi];
                if (personal_tex_id != -1) {
                    el = pixelSource.getPixelRow(personal_tex_id & 0xffff, -8217);
                    // With bit 0x40 of lightingMode set, textures whose material has isAttacking
                    // are dropped and the face is sorted and drawn untextured.
                    if ((lightingMode & 0x40) != 0 && el.isAttacking) {
                        personal_tex_id = -1;
                    } else {
                        tex_id = el.animDelay;
                        tex_index = el.animFrame;
                    }
                }
            }
            // A face is alpha if it has nonzero transparency or its material has hitDelay 2.
            boolean face_alpha = faceAlpha != null
                    && faceAlpha[fi] != 0
                    || el != null && el.hitDelay == 2;
            // Priority counts only when flag 256 is set or the face is alpha. Shifted to bit 17,
            // it sits above the alpha bit 0x10000, so priority outranks alpha.
            if ((alphaFacesFirst || face_alpha) && faceGroup != null) {
                secondary += faceGroup[fi] << 17;
            }
            if (face_alpha) {
                secondary += 0x10000;
            }
            // High word: priority << 17, alpha bit 16, tex_id << 8, tex_index. Low word: texture
            // id << 16, then position. Example: priority 3, alpha, tex_id 5, tex_index 2 gives
            // 393216 + 65536 + 1280 + 2 = 460034. Only the low 16 bits of the position are kept.
            sortKeys[i] = ((long) (secondary + ((tex_id & 0xff) << 8) + (tex_index & 0xff)) << 32)
                    + (secondary_tex + ((personal_tex_id & 0xffff) << 16) + (i & 0xffff));
            hasAlpha |= face_alpha;
        }

        PathNode.sortByKeys(122, sortKeys, faceOrder);
        if (model.faceGroups != null) {
            renderedCount = model.faceGroups.length;
            faceData = new FrameHeader2[renderedCount];
            faceStyles = new Transform[renderedCount];
            for (int si = 0; si < model.faceGroups.length; si++) {
                Region shape = model.faceGroups[si];
                EntityUpdater2 frame = ModelCache2.loadArchive(0, shape.height);
                // Packs ARGB: the top byte is 255 minus the transparency of the group's face, and
                // the low 24 bits come from the colour table. Transparency 0 gives alpha 255; with
                // no transparency array, alpha is always 255.
                int tile_color = 255 - ((model.vertexTransparency != null) ? (model.vertexTransparency[shape.x] & 0xff) : 0)
                        << 24
                        | TileRenderer2.tileHeights[model.vertexColors[shape.x] & 0xffff]
                        & 0xffffff;
                faceData[si] = new FrameHeader2(shape.x,
                        model.vertexX[shape.x], model.vertexY[shape.x],
                        model.vertexZ[shape.x], frame.size, frame.offset,
                        frame.primaryId, frame.scale, frame.depth,
                        frame.enabled, shape.width);
                faceStyles[si] = new Transform(tile_color);
            }
        }
        // Texture coordinates of each textured face, computed by the mapping type of its texture face.
        faceLightingA = new float[faceCount][];
        faceLightingB = new float[faceCount][];
        ModelData2 b2d = SceneBuilder.buildModel(87, model, faceCount, faceOrder);
        // Per-thread scratch buffer. Each mapping call overwrites slots 0 and 1, so they are
        // copied out before the next call.
        float[] textel_buf = this.camera.selectTile(Thread.currentThread()).scratch;
        boolean found_lightable_face = false;
        for (int i = 0; i < faceCount; i++) {
            int face_num = faceOrder[i];
            byte vertex_texture_id;
            if (model.vertexTextureId == null)
                vertex_texture_id = -1;
            else
                vertex_texture_id = model.vertexTextureId[face_num];
            short textureId = model.vertexLabel == null ? -1 : model.vertexLabel[face_num];
            if (textureId != -1 && (lightingMode & 0x40) != 0
                    && pixelSource.getPixelRow(textureId & 0xffff, -8217).isAttacking) {
                textureId = -1;
            }
            if (textureId != -1) {
                found_lightable_face = true;
                float relative_a[] = faceLightingA[face_num] = new float[3];
                float relative_b[] = faceLightingB[face_num] = new float[3];
                // Textured face without a texture face: fixed coordinates (0,1), (1,1) and (0,0)
                // for its three vertices.
                if (vertex_texture_id == -1) {
                    relative_a[0] = 0.0F;
                    relative_b[0] = 1.0F;
                    relative_a[1] = 1.0F;
                    relative_b[1] = 1.0F;
                    relative_a[2] = 0.0F;
                    relative_b[2] = 0.0F;
                } else {
                    int anchor_index = vertex_texture_id & 0xff;
                    byte anchor_type = model.extraFaceType[anchor_index];
                    // Planar mapping. The anchor's first vertex is the origin, and the edges u and
                    // v span the plane. calptr_a is perpendicular to v, so a point on v gets a = 0
                    // and the end of u gets a = 1. b works the same way with the roles swapped.
                    if (anchor_type == 0) {
                        short fvc_0 = faceVertexA[face_num];
                        short fvc_1 = faceVertexB[face_num];
                        short fvc_2 = faceVertexC[face_num];
                        short evc_0 = model.extraFaceColorA[anchor_index];
                        short evc_1 = model.extraFaceColorB[anchor_index];
                        short evc_2 = model.extraFaceColorC[anchor_index];
                        float fx = vertexX[evc_0];
                        float fy = vertexY[evc_0];
                        float fz = vertexZ[evc_0];
                        float ux = vertexX[evc_1] - fx;
                        float uy = vertexY[evc_1] - fy;
                        float uz = vertexZ[evc_1] - fz;
                        float vx = vertexX[evc_2] - fx;
                        float vy = vertexY[evc_2] - fy;
                        float vz = vertexZ[evc_2] - fz;
                        float dx0 = vertexX[fvc_0] - fx;
                        float dy0 = vertexY[fvc_0] - fy;
                        float dz0 = vertexZ[fvc_0] - fz;
                        float dx1 = vertexX[fvc_1] - fx;
                        float dy1 = vertexY[fvc_1] - fy;
                        float dz1 = vertexZ[fvc_1] - fz;
                        float dx2 = vertexX[fvc_2] - fx;
                        float dy2 = vertexY[fvc_2] - fy;
                        float dz2 = vertexZ[fvc_2] - fz;
                        float vcross_x = uy * vz - uz * vy;
                        float vcross_y = uz * vx - ux * vz;
                        float vcross_z = ux * vy - uy * vx;
                        float calptr_a_x = vy * vcross_z - vz * vcross_y;
                        float calptr_a_y = vz * vcross_x - vx * vcross_z;
                        float calptr_a_z = vx * vcross_y - vy * vcross_x;
                        // Example: u = (2,0,0), v = (0,0,2), vertex offset (1,0,2) gives a = 8/16
                        // = 0.5 and b = -16/-16 = 1. If u and v are parallel, this divisor is zero
                        // and the coordinates become infinite or NaN.
                        float caldiv_a = 1.0F
                                / (calptr_a_x * ux + calptr_a_y * uy + calptr_a_z * uz);
                        relative_a[0] = (calptr_a_x * dx0 + calptr_a_y * dy0 + calptr_a_z * dz0)
                                * caldiv_a;
                        relative_a[1] = (calptr_a_x * dx1 + calptr_a_y * dy1 + calptr_a_z * dz1)
                                * caldiv_a;
                        relative_a[2] = (calptr_a_x * dx2 + calptr_a_y * dy2 + calptr_a_z * dz2)
                                * caldiv_a;
                        float calptr_b_x = uy * vcross_z - uz * vcross_y;
                        float calptr_b_y = uz * vcross_x - ux * vcross_z;
                        float calptr_b_z = ux * vcross_y - uy * vcross_x;
                        float caldiv_b = 1.0F
                                / (calptr_b_x * vx + calptr_b_y * vy + calptr_b_z * vz);
                        relative_b[0] = (calptr_b_x * dx0 + calptr_b_y * dy0 + calptr_b_z * dz0)
                                * caldiv_b;
                        relative_b[1] = (calptr_b_x * dx1 + calptr_b_y * dy1 + calptr_b_z * dz1)
                                * caldiv_b;
                        relative_b[2] = (calptr_b_x * dx2 + calptr_b_y * dy2 + calptr_b_z * dz2)
                                * caldiv_b;
                    } else {
                        short face_vertex_x = faceVertexA[face_num];
                        short face_vertex_y = faceVertexB[face_num];
                        short face_vertex_z = faceVertexC[face_num];
                        int m_numTrianglesSuperVis = b2d.offsets[anchor_index];
                        int m_numTrianglesVis = b2d.counts[anchor_index];
                        int b2d_i = b2d.indices[anchor_index];
                        float b2d_f[] = b2d.weights[anchor_index];
                        byte tex_type = model.extraFaceAlpha[anchor_index];
                        // 256 means a scale of 1.0.
                        float tex_scale = model.extraFaceTexCoord[anchor_index] / 256F;
                        if (anchor_type == 1) {
                            // Wrap period of the texture; 1024 gives 1.0.
                            float p_x = model.extraFaceVertexC[anchor_index] / 1024F;
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_x], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_x], vertexZ[face_vertex_x],
                                    m_numTrianglesSuperVis);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_y], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_y], vertexZ[face_vertex_y],
                                    m_numTrianglesSuperVis);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_z], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_z], vertexZ[face_vertex_z],
                                    m_numTrianglesSuperVis);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                            // Keep the three coordinates on the same wrap of the texture.
                            float unrap_sub = p_x / 2.0F;
                            if ((tex_type & 1) == 0) {
                                if (relative_a[1] - relative_a[0] > unrap_sub)
                                    relative_a[1] -= p_x;
                                else if (relative_a[0] - relative_a[1] > unrap_sub)
                                    relative_a[1] += p_x;
                                if (relative_a[2] - relative_a[0] > unrap_sub)
                                    relative_a[2] -= p_x;
                                else if (relative_a[0] - relative_a[2] > unrap_sub)
                                    relative_a[2] += p_x;
                            } else {
                                if (relative_b[1] - relative_b[0] > unrap_sub)
                                    relative_b[1] -= p_x;
                                else if (relative_b[0] - relative_b[1] > unrap_sub)
                                    relative_b[1] += p_x;
                                if (relative_b[2] - relative_b[0] > unrap_sub)
                                    relative_b[2] -= p_x;
                                else if (relative_b[0] - relative_b[2] > unrap_sub)
                                    relative_b[2] += p_x;
                            }
                        } else if (anchor_type == 2) {
                            float a_seg = model.extraFaceTexA[anchor_index] / 256F;
                            float b_seg = model.extraFaceTexB[anchor_index] / 256F;
                            int face_x = vertexX[face_vertex_y] - vertexX[face_vertex_x];
                            int face_y = vertexY[face_vertex_y] - vertexY[face_vertex_x];
                            int face_z = vertexZ[face_vertex_y] - vertexZ[face_vertex_x];
                            int mid_x = vertexX[face_vertex_z] - vertexX[face_vertex_x];
                            int mid_y = vertexY[face_vertex_z] - vertexY[face_vertex_x];
                            int mid_z = vertexZ[face_vertex_z] - vertexZ[face_vertex_x];
                            int cross_x = face_y * mid_z - mid_y * face_z;
                            int cross_y = face_z * mid_x - mid_z * face_x;
                            int cross_z = face_x * mid_y - mid_x * face_y;
                            // Divisors that scale the projections of the face normal onto the
                            // three basis vectors in b2d_f; which one is largest decides p0_rel.
                            float a_proj = 64F / model.extraFaceVertexA[anchor_index];
                            float b_proj = 64F / model.extraFaceVertexB[anchor_index];
                            float c_proj = 64F / model.extraFaceVertexC[anchor_index];
                            float a_off = (cross_x * b2d_f[0] + cross_y * b2d_f[1] + cross_z
                                    * b2d_f[2])
                                    / a_proj;
                            float b_off = (cross_x * b2d_f[3] + cross_y * b2d_f[4] + cross_z
                                    * b2d_f[5])
                                    / b_proj;
                            float c_off = (cross_x * b2d_f[6] + cross_y * b2d_f[7] + cross_z
                                    * b2d_f[8])
                                    / c_proj;
                            int p0_rel = GameSync.quadrantOf(2, c_off, a_off, b_off);
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_x], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_x], 99,
                                    vertexZ[face_vertex_x], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_y], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_y], 108,
                                    vertexZ[face_vertex_y], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_z], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_z], 75,
                                    vertexZ[face_vertex_z], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                        } else if (anchor_type == 3) {
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_x], vertexY[face_vertex_x],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_x], -4, m_numTrianglesVis);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_y], vertexY[face_vertex_y],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_y], -4, m_numTrianglesVis);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_z], vertexY[face_vertex_z],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_z], -4, m_numTrianglesVis);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                            // Same unwrap as above, with a fixed period of 1.0 and threshold 0.5.
                            if ((tex_type & 1) == 0) {
                                if (relative_a[1] - relative_a[0] > 0.5F)
                                    relative_a[1] -= 1.0F;
                                else if (relative_a[0] - relative_a[1] > 0.5F)
                                    relative_a[1] += 1.0F;
                                if (relative_a[2] - relative_a[0] > 0.5F)
                                    relative_a[2] -= 1.0F;
                                else if (relative_a[0] - relative_a[2] > 0.5F)
                                    relative_a[2] += 1.0F;
                            } else {
                                if (relative_b[1] - relative_b[0] > 0.5F)
                                    relative_b[1] -= 1.0F;
                                else if (relative_b[0] - relative_b[1] > 0.5F)
                                    relative_b[1] += 1.0F;
                                if (relative_b[2] - relative_b[0] > 0.5F)
                                    relative_b[2] -= 1.0F;
                                else if (relative_b[0] - relative_b[2] > 0.5F)
                                    relative_b[2] += 1.0F;
                            }
                        }
                    }
                }
            }
        }
        // Null, not empty, when no face is textured; readers must treat null as no texture
        // coordinates.
        if (!found_lightable_face) {
            faceLightingB = null;
            faceLightingA = null;
        }
        // Each grouping is built only when the Model has its data and the matching flag bits are
        // set; otherwise the field stays null.
        if (model.faceLabel != null && (this.flags & 32) != 0)
            vertexGroups = model.groupFacesByLabel(0, true);
        if (model.vertexGroup != null && (this.flags & 384) != 0)
            faceGroups = model.groupByVertexGroup((byte) 73);
        if (model.faceGroups != null && (this.flags & 1024) != 0)
            faceGroups2 = model.groupByFaceGroup((byte) -80);
        if (model.vertexLabel != null) {
            faceTexture = new short[faceCount];
            boolean found_face_texture = false;
            // faceTexture is indexed by face number, with -1 for an untextured or dropped face. It
            // is null when no face keeps a texture.
            for (int fi = 0; fi < faceCount; fi++) {
                short face_texture = model.vertexLabel[fi];
                if (face_texture != -1) {
                    GameSync material = this.camera.pixelSource
                            .getPixelRow(face_texture, -8217);
                    if ((lightingMode & 0x40) != 0 && material.isAttacking)
                        faceTexture[fi] = -1;
                    else {
                        faceTexture[fi] = face_texture;
                        found_face_texture = true;
                        if (material.hitDelay == 2)
                            hasAlpha = true;
                        // Any kept material with toTileY or faceDirection set marks the whole
                        // model with hasTransparency.
                        if (material.toTileY != 0 || material.faceDirection != 0)
                            hasTransparency = true;
                    }
                } else
                    faceTexture[fi] = -1;
            }
            if (!found_face_texture)
                faceTexture = null;
        } else
            faceTexture = null;
        // The sorted order is stored only when alpha faces or group frame data need it; otherwise
        // this.faceOrder stays null. Entries are narrowed to short.
        if (hasAlpha || faceData != null) {
            this.faceOrder = new short[faceCount];
            for (int fi = 0; fi < faceCount; fi++)
                this.faceOrder[fi] = (short) faceOrder[fi];
        }
    }

    /**
     * Requires flag bits 1 and 4, the X and Z permissions; otherwise it throws
     * IllegalStateException.
     */
    @Override
    final void rotateY(int yaw) {
        if ((this.flags & 5) != 5)
            throw new IllegalStateException();
        // Quarter turns have their own paths; other angles use the 14-bit fixed-point sin/cos tables.
        if (yaw == 4096)
            flipNormals();
        else if (yaw == 8192)
            negateVertices();
        else if (yaw == 12288)
            flipSortOrder();
        else {
            // yaw must be a valid index into the sin/cos tables.
            int sin = NodeCache.sinTable[yaw];
            int cos = NodeCache.cosTable[yaw];
            synchronized (this) {
                for (int fi = 0; fi < vertexCount; fi++) {
                    // The new X goes into a temporary so the Z line still reads the old X. Example
                    // with sin = 16384 and cos = 0: (X=100, Z=0) becomes (0, -100).
                    int z = sin * vertexZ[fi] + vertexX[fi] * cos >> 14;
                    vertexZ[fi] = cos * vertexZ[fi] - vertexX[fi] * sin >> 14;
                    vertexX[fi] = z;
                }

                // Vertices moved, so derived caches are reset while still holding the lock.
                resetCaches();
            }
        }
    }

    @Override
    final void replaceFaceTexture(short texture_id, short replacement) {
        if (faceTexture != null) {
            if (!hasTransparency && replacement >= 0) {
                GameSync player = camera.pixelSource.getPixelRow(replacement & 0xffff, -8217);
                if (player.toTileY != 0 || player.faceDirection != 0)
                    hasTransparency = true;
            }
            for (int i = 0; i < faceCount; i++)
                if (faceTexture[i] == texture_id)
                    faceTexture[i] = replacement;

        }
    }

    @Override
    final TextUtil resolveText(TextUtil text) {
        // Always returns null.
        return null;
    }

    @Override
    final void setBrightness(int brightness) {
        if ((flags & 4096) != 4096)
            throw new IllegalStateException();
        this.brightness = brightness;
        this.renderState = 0;
    }

    @Override
    final int getAnimOrigin() {
        return animOrigin;
    }

    @Override
    final void projectTo(Canvas2 target, SegmentArea bounds, int mode) {
        // -1 is passed as the third argument of projectModel.
        projectModel(target, bounds, -1, mode);
    }

    @Override
    final int getMaxY() {
        if (!boundsValid)
            computeBounds();
        return maxY;
    }

    @Override
    final boolean isTranslucent() {
        return hasAlpha;
    }

    @Override
    final int getMinY() {
        if (!boundsValid)
            computeBounds();
        return minY;
    }

    @Override
    final void rotateX(int roll) {
        if ((flags & 6) != 6)
            throw new IllegalStateException();
        int sin = NodeCache.sinTable[roll];
        int cos = NodeCache.cosTable[roll];
        synchronized (this) {
            for (int fi = 0; fi < vertexCount; fi++) {
                // y is held in a temporary so the Z line still reads the old Y.
                int y = cos * vertexY[fi] - sin * vertexZ[fi] >> 14;
                vertexZ[fi] = sin * vertexY[fi] + cos * vertexZ[fi] >> 14;
                vertexY[fi] = y;
            }

            resetCaches();
        }
    }

    @Override
    final int getMaxZ() {
        if (!boundsValid)
            computeBounds();
        return maxZ;
    }

    @Override
    final void translate(int tx, int ty, int tz) {
        if (tx != 0 && (flags & 1) != 1)
            throw new IllegalStateException();
        if (ty != 0 && (flags & 2) != 2)
            throw new IllegalStateException();
        if (tz != 0 && (flags & 4) != 4)
            throw new IllegalStateException();
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                vertexX[i] += tx;
                vertexY[i] += ty;
                vertexZ[i] += tz;
            }
        }
    }

    @Override
    final int getMinZ() {
        if (!boundsValid)
            computeBounds();
        return minZ;
    }

}
