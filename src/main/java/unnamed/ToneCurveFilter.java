/*
 * Maps each monochrome input value through a 257-entry table built from control markers, with
 * linear, cosine or cubic interpolation chosen by markerCount (2 cubic, 1 cosine, otherwise
 * linear). readSettings stores the markers, and finishSettings(7) checks them, adds mirrored end
 * points for the cubic case and fills the table; computeRow then only looks values up. The static
 * helpers bind a model to a scene slot, project a point to view coordinates, open a panel, and
 * send a request to add a name after checking it against the friend list, the ignore list and the
 * player's own name.
 */
package unnamed;

public class ToneCurveFilter extends BaseFilter {
    static RegistryEntry ENTRY;
    static float lastOffset;
    static SizeClass curveCache = new SizeClass(105, -1);
    static Rasterizer2[] renderers;
    static int clickCount;
    static int settingsCount;
    static int lookupCount;
    static int messageCount;
    static int tableBuildCount;
    static int finishCount;
    static int unusedCount;
    static int chatCount;
    static int rowCount;
    static int endpointCount;
    static int projectCount;
    /**
     * Each entry is {x, y}. The segment search expects x to rise from one entry to the next, and
     * two adjacent entries with equal x make a zero divisor.
     */
    private int[][] markers;
    private int[] rightEndpoint;
    private int[] leftEndpoint;
    private short[] curveTable = new short[257];
    private int markerCount = 0;

    public static void releaseCurves(byte b) {
        renderers = null;
        if (b >= -50) {
            openPanel((byte) -85, null, -18);
        }
        curveCache = null;
    }

    /**
     * Acts only inside a one-tile border, with z from 1 to ModelBuffer.offsetX - 2 and x from 1 to
     * RenderConfig2.sizeY - 2, and only while Display.tiles is non-null. The slot found there
     * receives target through the first type check it matches; slots of other types are left
     * unchanged.
     */
    static final void handleClick(int plane, int check, CachedModel target, int x, int y, int z) {
        if (check != -14347) {
            releaseCurves((byte) -91);
        }
        clickCount++;
        if (~z <= -2 && x >= 1 && ~z >= ~(ModelBuffer.offsetX - 2) && RenderConfig2.sizeY - 2 >= x && Display.tiles != null) {
            Slot slot = Platform.current.findObject(z, x, y, plane, 10675);
            if (slot != null) {
                if (slot instanceof SceneLocation3) {
                    ((SceneLocation3) slot).setTarget(-113, target);
                } else if (!(slot instanceof SceneObject)) {
                    if (!(slot instanceof GroundTile2)) {
                        if (slot instanceof SceneTile2) {
                            ((SceneTile2) slot).setModel(target, (byte) 104);
                        }
                    } else {
                        ((GroundTile2) slot).setTarget(target, 3);
                    }
                } else {
                    ((SceneObject) slot).bindTarget(target, -100);
                }
            }
        }
    }

    /**
     * A null ref first stops music; the panel is then opened with ref either way.
     */
    static final void openPanel(byte b, SoundTrack ref, int i) {
        messageCount++;
        ViewSettings.active.state.update(false);
        if (ref == null) {
            NodeIterator.stopMusic((byte) (b - 185));
        }
        WidgetKindSpinner.instance.refresh((byte) -50);
        if (b != 66) {
            sendChatMessage(null, true);
        }
        PanelHost.open(26365, ref);
    }

    /**
     * The camera fills the shared MidiSynthesizer.scratchBuffer, depths below 50 are rejected, and
     * x and y are divided by depth and offset by the view origin: x 100, viewWidth 512, depth 256
     * and viewX 256 give 456. The results stay in scratchBuffer[0..2], so they must be read before
     * the next projection.
     */
    static final boolean projectPoint(int z, byte b, int y, int x) {
        projectCount++;
        SceneCamera.camera.drawSpan(x, y, z, MidiSynthesizer.scratchBuffer);
        int depth = MidiSynthesizer.scratchBuffer[2];
        if (~depth > -51) {
            return false;
        }
        MidiSynthesizer.scratchBuffer[0] = MidiSynthesizer.scratchBuffer[0] * ErrorReporter.viewWidth / depth + ViewportState.viewX;
        if (b != 1) {
            return false;
        }
        MidiSynthesizer.scratchBuffer[2] = depth;
        MidiSynthesizer.scratchBuffer[1] = ItemTable.viewY + Sweep.viewHeight * MidiSynthesizer.scratchBuffer[1] / depth;
        return true;
    }

    /**
     * A null s does nothing. Otherwise the request is refused with a message when 200 or more
     * names are listed, or when the normalized name matches a friend's name or previous name, an
     * ignored name or its previous name, or the player's own name. A name that normalizes to null
     * sends nothing.
     */
    static final void sendChatMessage(String s, boolean z) {
        chatCount++;
        if (s != null) {
            if (~FriendList.count <= -201 && !SpriteRenderer.ready || FriendList.count >= 200) {
                MessageLog.add(29459, TextStrings.friendListFull.get(CircleRenderer.clipCount), 4);
            } else {
                String normalized = ButtonState.normalizeName(-13472, s);
                System.err.println(new StringBuilder().append((String) null).append("").append(normalized).toString());
                if (normalized != null) {
                    for (int i = 0; ~FriendList.count < ~i; i++) {
                        String existing = ButtonState.normalizeName(-13472, FriendNames.names[i]);
                        if (existing != null && existing.equals(normalized)) {
                            MessageLog.add(29459, s + TextStrings.alreadyOnListSuffix.get(CircleRenderer.clipCount), 4);
                            return;
                        }
                        if (FriendDisplayNames.previous[i] != null) {
                            String previous = ButtonState.normalizeName(-13472, FriendDisplayNames.previous[i]);
                            if (previous != null && previous.equals(normalized)) {
                                MessageLog.add(29459, s + TextStrings.alreadyOnListSuffix.get(CircleRenderer.clipCount), 4);
                                return;
                            }
                        }
                    }
                    for (int i = 0; ~i > ~IgnoreCount.size; i++) {
                        String existing = ButtonState.normalizeName(-13472, IgnoreNames.names[i]);
                        if (existing != null && existing.equals(normalized)) {
                            MessageLog.add(29459, TextStrings.removeIgnorePrefix.get(CircleRenderer.clipCount) + s + TextStrings.removeIgnoreSuffix.get(CircleRenderer.clipCount), 4);
                            return;
                        }
                        if (IgnorePreviousNames.names[i] != null) {
                            String previous = ButtonState.normalizeName(-13472, IgnorePreviousNames.names[i]);
                            if (previous != null && previous.equals(normalized)) {
                                MessageLog.add(29459, TextStrings.removeIgnorePrefix.get(CircleRenderer.clipCount) + s + TextStrings.removeIgnoreSuffix.get(CircleRenderer.clipCount), 4);
                                return;
                            }
                        }
                    }
                    if (ButtonState.normalizeName(-13472, EventUtil.myPlayer.userName).equals(normalized)) {
                        MessageLog.add(29459, TextStrings.cannotAddSelf.get(CircleRenderer.clipCount), 4);
                    } else {
                        WidgetLinker.renderCount++;
                        if (!z) {
                            lastOffset = -0.48604336F;
                        }
                        Buffer buffer = MapLocation.chooseMode((byte) -100);
                        PoolableNode node = PacketBuffer.buildOutgoingPacket(-386, ScriptEntry.defaultEntry, buffer.buffer);
                        // The packet carries a length byte from AttributeType.encodedLength
                        // followed by the string.
                        node.bitBuffer.writeByte(AttributeType.encodedLength(-20826, s));
                        node.bitBuffer.writeString(s);
                        buffer.enqueue(127, node);
                    }
                }
            }
        }
    }

    public ToneCurveFilter() {
        super(1, true);
    }

    /**
     * Reduces each input to a table index with >> 4 and clamps it to 0..256, so 2056 reads entry
     * 128 and negative inputs read entry 0.
     */
    @Override
    final int[] computeRow(int i, int row) {
        ToneCurveFilter.rowCount++;
        int[] values = monoRowCache.getPixels(27356, row);
        if (monoRowCache.changed) {
            int[] shaped = getMonochromeInput(row, 0, 0);
            for (int column = 0; column < Sampler.width; column++) {
                int index = shaped[column] >> 4;
                if (~index > -1) {
                    index = 0;
                }
                if (~index < -257) {
                    index = 256;
                }
                values[column] = curveTable[index];
            }
        }
        if (i <= 107) {
            unusedCount = 6;
        }
        return values;
    }

    /**
     * Only index 0 carries data: a curve type byte, a marker count byte, then an unsigned x and y
     * short for each marker. A count below 2 is rejected later in finishSettings.
     */
    @Override
    final void readSettings(boolean bool, ByteBuffer stream, int i) {
        ToneCurveFilter.settingsCount++;
        if (bool) {
            renderers = null;
        }
        if (~i == -1) {
            markerCount = stream.readUnsignedByte();
            markers = new int[stream.readUnsignedByte()][2];
            for (int marker = 0; ~marker > ~markers.length; marker++) {
                markers[marker][0] = stream.readUnsignedShort();
                markers[marker][1] = stream.readUnsignedShort();
            }
        }
    }

    /**
     * If no markers were read, the curve defaults to the straight line from (0, 0) to (4096,
     * 4096). Only i == 7 builds the table; i ^ 0xfffffff9 is then -2, so computeEndpoints reads
     * the second-to-last marker.
     */
    @Override
    final void finishSettings(int i) {
        if (markers == null) {
            markers = new int[][]{new int[2], {4096, 4096}};
        }
        if (i == 7) {
            finishCount++;
            if (markers.length < 2) {
                throw new RuntimeException("Curve operation requires at least two markers");
            }
            if (~markerCount == -3) {
                computeEndpoints(i ^ 0xfffffff9);
            }
            ActiveContext.prepare((byte) 54);
            buildCurveTable(false);
        }
    }

    /**
     * Mirrors the second marker through the first and the marker at i + markers.length through the
     * last, giving the cubic a neighbour beyond each end: first (0, 0) and second (1024, 512) give
     * a left endpoint of (-1024, -512).
     */
    private final void computeEndpoints(int i) {
        endpointCount++;
        int[] first = markers[0];
        int[] second = markers[1];
        int[] penult = markers[i + markers.length];
        int[] last = markers[-1 + markers.length];
        leftEndpoint = new int[]{-second[0] - (-first[0] - first[0]), -second[1] - -first[1] + first[1]};
        rightEndpoint = new int[]{-penult[0] - (-last[0] - last[0]), last[1] + (-penult[1] + last[1])};
    }

    /**
     * Each loop finds the segment whose next marker is the first one beyond x, or the last marker,
     * forms a 12-bit fraction t, and clamps the result to -32767..32767 before narrowing it to
     * short.
     */
    private final void buildCurveTable(boolean bool) {
        tableBuildCount++;
        int type = markerCount;
        if (type != 2) {
            if (type != 1) {
                // Linear interpolation between markers.
                for (int i = 0; ~i > -258; i++) {
                    // Java uses only the low five bits of a shift distance, which here are 4, so x
                    // is i * 16 as in the other loops.
                    int x = i << -1753698556;
                    int segment;
                    for (segment = 1; ~segment > ~(markers.length - 1) && x >= markers[segment][0]; segment++) {
                    }
                    int[] prev = markers[-1 + segment];
                    int[] next = markers[segment];
                    // An x past either end marker puts t outside 0..4096, so the line extends
                    // beyond the markers. With markers (0, 0) and (4096, 4096), i 128 gives x
                    // 2048, t 2048 and a value of 2048.
                    int t = (-prev[0] + x << 12) / (next[0] + -prev[0]);
                    int value = t * next[1] + (-t + 4096) * prev[1] >> 12;
                    // ~value >= 32767 means value <= -32768, and the next test means value >=
                    // 32768; for example, -40000 becomes -32767.
                    if (~value >= 32767) {
                        value = -32767;
                    }
                    if (~value <= -32769) {
                        value = 32767;
                    }
                    curveTable[i] = (short) value;
                }
            } else {
                // Cosine interpolation between markers.
                for (int i = 0; i < 257; i++) {
                    int x = i << 4;
                    int segment;
                    for (segment = 1; segment < markers.length - 1 && ~markers[segment][0] >= ~x; segment++) {
                    }
                    int[] prev = markers[segment - 1];
                    int[] next = markers[segment];
                    int t = (x - prev[0] << 12) / (-prev[0] + next[0]);
                    // t from 0 to 4096 maps to table indices 0 to 128, and half of 4096 minus the
                    // table value replaces t as the weight. & 0x1fff wraps a t that lies outside
                    // the markers.
                    int weight = 4096 - CosineTable.values[(0x1fff & t) >> 5] >> 1;
                    int value = weight * next[1] + (-weight + 4096) * prev[1] >> 12;
                    if (~value >= 32767) {
                        value = -32767;
                    }
                    if (~value <= -32769) {
                        value = 32767;
                    }
                    curveTable[i] = (short) value;
                }
            }
        } else {
            // Cubic interpolation through neighbouring markers.
            for (int i = 0; ~i > -258; i++) {
                int x = i << 4;
                int segment;
                for (segment = 1; ~(-1 + markers.length) < ~segment && ~x <= ~markers[segment][0]; segment++) {
                }
                int[] prev = markers[-1 + segment];
                int[] next = markers[segment];
                // For the first segment, segment - 2 is -1, and markerAt answers it with
                // leftEndpoint; segment + 1 past the end gives rightEndpoint. Both endpoints are
                // set only because computeEndpoints ran for type 2.
                int before = markerAt(-1, segment - 2)[1];
                int from = prev[1];
                int to = next[1];
                int after = markerAt(-1, 1 + segment)[1];
                int t = (-prev[0] + x << 12) / (-prev[0] + next[0]);
                int tSquared = t * t >> 12;
                // The result is from + (to - before)t + (before - from - curvature)t² +
                // curvature·t³ in 12-bit fixed point. At t = 0 it gives from, and at t = 4096 the
                // last three terms sum to to - from, so the curve passes through both markers.
                int curvature = -before + after - (to - from);
                int value = ((to - before) * t >> 12) + (tSquared * (before + -from + -curvature) >> 12) + ((tSquared * (curvature * t >> 12) >> 12) + from);
                if (~value >= 32767) {
                    value = -32767;
                }
                if (~value <= -32769) {
                    value = 32767;
                }
                curveTable[i] = (short) value;
            }
        }
        // Passing true frees the markers once the table is filled.
        if (bool) {
            markers = null;
        }
    }

    /**
     * With bound -1, ~index > bound means index < 0; an index inside the array returns that
     * marker.
     */
    private final int[] markerAt(int bound, int index) {
        lookupCount++;
        if (~index > bound) {
            return leftEndpoint;
        }
        if (index >= markers.length) {
            return rightEndpoint;
        }
        return markers[index];
    }
}
