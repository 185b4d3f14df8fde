/*
 * Runs the client's per-tick work, drives the loading screen and supplies a flipping image filter.
 * processTick reads up to 100 incoming packets; then, only in state 11, it queues the command,
 * movement, click, camera and settings packets, applies the pooled component changes, dispatches
 * component events and hotkeys, and flushes Viewport.requestQueue, handing a lost, idle or failing
 * connection to WidgetPanel2.handleLoginState. updateFrame sets the loading text and percentage
 * from ResourceCache3.pendingRequest and applies Panel.slots to the active scene one after
 * another. createRequest picks a 2D, rectangle or power-of-two padded texture from what the
 * PanelHost supports. The instance methods copy rows from the BaseFilter input, reversing them
 * when mirrored is set and reading them bottom-up when rotated is set, and readSettings can change
 * both flags.
 */
package unnamed;

import java.io.IOException;

/**
 * By default both flips are on: rotated starts true and the constructor sets mirrored, so output
 * row y is read from input row PixelBuffer3.loadState - y with its pixels reversed, until
 * readSettings turns either flag off.
 */
public class GameLoop extends BaseFilter {
    /**
     * Only reset touches this group here, by setting it to null.
     */
    static ArchiveGroup sceneCache;
    /**
     * updateCount, requestCount, regionCount and tickCount are raised once per call of
     * readSettings, createRequest (only when dontScale is false), computeRow and processTick
     * respectively; nothing in this class reads them.
     */
    static int updateCount;
    static int requestCount;
    static int regionCount;
    static int tickCount;
    /**
     * Set to -107 by processTick when it is called with an arg other than 14590.
     */
    static int lastState;
    /**
     * Raised on every updateFrame call, before the arg check.
     */
    static int frameTick;
    /**
     * Step that processTick's drift adds to ClientState3.phase; the drift sets it to 1 once phase
     * is below -40 and to -1 once it is above 40. computeBlock sets it to 36 when called with
     * shouldScroll false, so the next drift step on phase is 36.
     */
    private static int scrollDirection = 1;
    /**
     * Raised on every computeBlock call.
     */
    static int tileCount;
    /**
     * Hotkey latch: processTick sets it once none of the watched letter keys is held and clears it
     * whenever a hotkey branch fires, so holding a key triggers its action only once per press.
     */
    static boolean actionLatch;
    /**
     * Horizontal flip: when true, output pixel x takes input pixel TextureMetrics.maxX - x. Set by
     * the constructor and by readSettings option 0.
     */
    private boolean mirrored;
    /**
     * Vertical flip: when true, output row y comes from input row PixelBuffer3.loadState - y.
     * readSettings option 1 changes it.
     */
    private boolean rotated = true;

    /**
     * Returns null without counting when dontScale is set. Otherwise the texture kind follows the
     * host: if it handles any size, or both width and sourceWidth pass the power-of-two test, a
     * 2D-target texture is made at the given sizes; if not and rectangle textures are supported, a
     * rectangle-target texture keeps the exact sizes; failing both, the sizes padded through
     * IntNodeCache.nextPowerOfTwo are passed after the unpadded ones.
     */
    static final ScaledTexture2D createRequest(int sourceWidth, boolean dontScale, int width, int height, PanelHost panelHost) {
        if (dontScale)
            return null;
        requestCount++;
        // Reached only with dontScale false, so the second isPowerOfTwo call is passed false too.
        // One dimension failing the test is enough to leave the plain 2D path.
        if (!panelHost.supportsNonPowerOfTwo && (!StringList.isPowerOfTwo(width, false) || !StringList.isPowerOfTwo(sourceWidth, dontScale))) {
            if (!panelHost.supportsRectangleTextures)
                return new ScaledTexture2D(panelHost, height, width, sourceWidth, IntNodeCache.nextPowerOfTwo(width, -729073628), IntNodeCache.nextPowerOfTwo(sourceWidth, -729073628));
            // 34037: rectangle texture target
            return new ScaledTexture2D(panelHost, 34037, height, width, sourceWidth);
        }
        // 3553: 2D texture target
        return new ScaledTexture2D(panelHost, 3553, height, width, sourceWidth);
    }

    /**
     * Loading-screen step. The first call builds the request table, points
     * ResourceCache3.pendingRequest at its first entry and stamps ImageTagBuilder.tagBuffer with
     * the time; every call counts frameTick and makes sure an active scene exists. Text,
     * percentage and slot work happen only when arg is -15103; any other arg stops after these
     * setup steps.
     */
    static final void updateFrame(int arg) {
        if (TileTable.tiles == null) {
            TileTable.tiles = RangeTester.createAll((byte) 118);
            ResourceCache3.pendingRequest = TileTable.tiles[0];
            ImageTagBuilder.tagBuffer = RenderHelper.currentTimeAdjusted(false);
        }
        frameTick++;
        if (FrameState.activeScene == null)
            SceneLoader.initScene(53);
        // range is captured before LocalState.getPercent runs, so the comparison below tells
        // whether that call left the pending request in place or moved it to another entry.
        RangeTester range = ResourceCache3.pendingRequest;
        if (arg == -15103) {
            int progress = LocalState.getPercent(1);
            if (ResourceCache3.pendingRequest == range) {
                NameChangeBlock.pendingName = ResourceCache3.pendingRequest.labelTable.get(CircleRenderer.clipCount);
                // In percent mode the bar is interpolated between the stage's basePercent and
                // percent by progress; '- -' is addition. For example basePercent 20, percent 60
                // and progress 50 give 20 + 50 * 40 / 100 = 40. Without percent mode percentValue
                // keeps its previous value.
                if (ResourceCache3.pendingRequest.percentMode)
                    CharTable.percentValue = ResourceCache3.pendingRequest.basePercent - -(progress * (ResourceCache3.pendingRequest.percent - ResourceCache3.pendingRequest.basePercent) / 100);
                if (ResourceCache3.pendingRequest.suffixed)
                    NameChangeBlock.pendingName = NameChangeBlock.pendingName + CharTable.percentValue + "%";
            } else if (RangeTester.sentinel == ResourceCache3.pendingRequest) {
                // The pending request reached RangeTester.sentinel: the loading scene is dropped
                // so no further text or slots are pushed, and the game state is set through
                // ConfigDefinition.setGameState.
                FrameState.activeScene = null;
                ConfigDefinition.setGameState(3, (byte) 127);
            } else {
                // The pending request moved to another entry: the finished entry's own text and
                // final percent are shown, and the time stamp is renewed when either entry uses
                // percent mode.
                NameChangeBlock.pendingName = range.textTable.get(CircleRenderer.clipCount);
                if (range.suffixed)
                    NameChangeBlock.pendingName = NameChangeBlock.pendingName + range.percent + "%";
                CharTable.percentValue = range.percent;
                if (ResourceCache3.pendingRequest.percentMode || range.percentMode)
                    ImageTagBuilder.tagBuffer = RenderHelper.currentTimeAdjusted(false);
            }
            // Text, percentage and slot panels reach the scene only while one exists; after the
            // sentinel case above this whole block is skipped.
            if (FrameState.activeScene != null) {
                FrameState.activeScene.setRequest(CharTable.percentValue, NameChangeBlock.pendingName, ResourceCache3.pendingRequest, 121, ImageTagBuilder.tagBuffer);
                if (Panel.slots != null) {
                    // The condition matches only the slot directly after SlotCursor.currentIndex;
                    // since the cursor advances after each applied slot, several consecutive ready
                    // slots (nextIndex at least 100, scene ready, Config.currentState at least 1)
                    // can be applied in one call, and the first slot that is not ready ends
                    // matching for this call.
                    for (int index = SlotCursor.currentIndex - -1; Panel.slots.length > index; index++) {
                        // "~Config.currentState <= -2" holds exactly when Config.currentState is at
                        // least 1.
                        if (Panel.slots[index].nextIndex(27285) >= 100 && SlotCursor.currentIndex == -1 + index && ~Config.currentState <= -2 && FrameState.activeScene.isReady(-79)) {
                            try {
                                // With arg fixed at -15103 here, arg ^ 0xffffc292 passes 1939. A
                                // failing reset drops the whole slot table and leaves the loop, so
                                // no slot is touched afterwards while Panel.slots stays null.
                                Panel.slots[index].reset(arg ^ 0xffffc292);
                            } catch (Exception exception) {
                                Panel.slots = null;
                                break;
                            }
                            FrameState.activeScene.setState((byte) -68, Panel.slots[index]);
                            SlotCursor.currentIndex++;
                            // On reaching the last slot of a table with more than one, the cursor
                            // wraps to 0 when ClientTime.timer is running, so the next call starts
                            // matching at slot 1, or to -1, so it starts again at slot 0. After a
                            // wrap the cursor is behind index, which ends matching for this call;
                            // a single-slot table is applied once and never wraps.
                            if (SlotCursor.currentIndex >= -1 + Panel.slots.length && Panel.slots.length > 1)
                                SlotCursor.currentIndex = ClientTime.timer.isRunning(false) ? 0 : -1;
                        }
                    }
                }
            }
        }
    }

    public static void reset(int arg) {
        sceneCache = null;
        if (arg != -1)
            reset(7);
    }

    /**
     * One client tick: it reads incoming packets, builds the outgoing input and state packets,
     * applies queued widget changes, handles hotkeys and flushes the request queue. The tick body
     * only runs while Config.currentState is 11 and the connection is up.
     */
    static final void processTick(int arg) {
        // Counts every call, including ticks that end early on a lost connection.
        tickCount++;
        // The cycle that this tick's stamps (hits, forced moves, projectiles) are taken against.
        ClientTime.cycle++;
        // Counts the system update timer (lastE, the system update packet sets it) down to 1, copying ModelData2.mode into ViewState.mode on each step.
        if (LayoutHelper.lastE > 1) {
            LayoutHelper.lastE--;
            ViewState.mode = ModelData2.mode;
        }
        // A lost connection is handled once: the flag is cleared before
        // WidgetPanel2.handleLoginState is told, and the rest of the tick, packet reading
        // included, is skipped.
        if (Viewport.requestQueue.connectionLost) {
            Viewport.requestQueue.connectionLost = false;
            WidgetPanel2.handleLoginState(false);
        } else {
            if (!RenderPasses.enabled) {
                ChatLog.resetState((byte) 98);
                // The options of what lies under the pointer while it is over the 3D view the last
                // frame drew (its camera and projection kept by SceneRenderer4's draw).
                int pointerX = Mouse.instance.getClickX((byte) -62);
                int pointerY = Mouse.instance.getClickY(true);
                // Half-open bounds: with viewportX 4 and width 512 the pointer counts as inside
                // for x 4 through 515; outside the view only the component options below are
                // built.
                if (pointerX >= ScreenLayout.viewportX && pointerY >= ViewOffset.viewportY && pointerX < ScreenLayout.viewportX + ViewDimensions.viewportWidth && pointerY < ViewOffset.viewportY + ViewSize.viewportHeight)
                    SceneEntity3.buildMenuOptions(pointerY, 0, pointerX, CacheUtil.streamBuffer);
                ComponentOptions.buildMenuOptions(pointerX, pointerY);
            }
            // Reads at most 100 packets a tick and stops earlier once processPacket returns false.
            // The arg mixes assume the usual arg 14590: here it passes 4096, arg ^ 0x3880 and arg
            // - 14464 give 126, arg ^ 0x3881 and arg - 14463 give 127, arg ^ 0xffffc680 and arg -
            // 14976 give -386, and arg ^ 0xffffc701 and arg - 14591 give -1, matching the literals
            // used alongside them.
            for (int count = 0; count < 100 && NetworkProcessor.processPacket(Viewport.requestQueue, arg ^ 0x28fe); count++)
                ;
            // "~Config.currentState == -12" means Config.currentState == 11; every outgoing packet
            // below is built only in that state.
            if (~Config.currentState == -12) {
                // Each queued command becomes one variable-length packet: a zero byte holds the
                // size, start marks the first payload byte, and once TileRenderer5.executeCommands
                // has written the payload setLength receives position - start. For example start 3
                // and a 10-byte payload leave position 13 and pass 10.
                while (ItemTable.hasQueuedCommand(arg ^ 0x6f753f36)) {
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(arg ^ 0xffffc680, CommandPacket.type, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeByte(0);
                    int start = packetBuffer.bitBuffer.position;
                    TileRenderer5.executeCommands(-2, packetBuffer.bitBuffer);
                    packetBuffer.bitBuffer.setLength(packetBuffer.bitBuffer.position + -start);
                    Viewport.requestQueue.enqueue(arg - 14463, packetBuffer);
                }
                // Scroller.current runs a cycle: while it exists with status -1 nothing is sent;
                // once its status changes, the status goes out as a short, the request is dropped,
                // and a new one is created only when lastSweepTime, 30 000 ms later, comes due.
                if (Scroller.current != null) {
                    if (Scroller.current.status != -1) {
                        PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(-386, ArchiveCache.packet, Viewport.requestQueue.buffer);
                        packetBuffer.bitBuffer.writeShort(Scroller.current.status);
                        Viewport.requestQueue.enqueue(arg ^ 0x3880, packetBuffer);
                        Scroller.current = null;
                        ItemContainerLoader.lastSweepTime = 30000L + RenderHelper.currentTimeAdjusted(false);
                    }
                } else if (ItemContainerLoader.lastSweepTime <= RenderHelper.currentTimeAdjusted(false))
                    Scroller.current = Actor.menuEntry.create((byte) -60, ConnectionState.activeTask.key);
                // This tick's pointer position is the newest movement sample, one a tick (20 ms,
                // the unit the records below count in), in the form the mouse source queues a move.
                ValueTracker pointer = new ValueTracker();
                // baseValue takes the pointer's Y and limit its X; with currentValue -1 and the
                // current time the sample joins SampleQueue.samples behind any earlier ones.
                pointer.baseValue = Mouse.instance.getClickY(true);
                pointer.limit = Mouse.instance.getClickX((byte) -62);
                pointer.currentValue = -1;
                pointer.timestamp = RenderHelper.currentTimeAdjusted(false);
                SampleQueue.samples.addLast((byte) -54, pointer);
                // latestSample is this tick's mouse event or null; it feeds the click queue, the
                // click packet and the wheel value below.
                ScriptBase latestSample = Mouse.instance.currentEvent((byte) (arg + 50690));
                // The tick's mouse event is also the click the menu handles (InputHandler, MenuBox).
                ClickQueue.queue.clear(-601);
                // The click queue holds at most this tick's event: it is emptied first and
                // refilled only when there is one.
                if (latestSample != null)
                    ClickQueue.queue.addLast((byte) -54, latestSample);
                // Movement is reported when a mouse event arrived this tick, or when more than
                // 2000 ms have passed since VertexData.timeoutMs, the time of the last sample
                // written.
                if (latestSample != null || VertexData.timeoutMs < RenderHelper.currentTimeAdjusted(false) + -2000L) {
                    PoolableNode packetBuffer = null;
                    int start = 0;
                    // mouse movement is delta-encoded, with a packet capped at about 240 bytes
                    for (ScriptBase sample = (ScriptBase) SampleQueue.samples.getFirst(65280); sample != null && (packetBuffer == null || ~(-start + packetBuffer.bitBuffer.position) > -241); sample = (ScriptBase) SampleQueue.samples.next(16776960)) {
                        sample.update((byte) 50);
                        int mouseX = sample.getWidth(arg - 14585);
                        // Coordinates are clamped to -1 through 65534 (~mouseX < -65535 means
                        // mouseX > 65534), so -1 stays the value the absolute forms test for and
                        // nothing exceeds 16 bits.
                        if (mouseX < -1)
                            mouseX = -1;
                        else if (~mouseX < -65535)
                            mouseX = 65534;
                        int mouseY = sample.getFlags(2);
                        if (mouseY >= -1) {
                            if (~mouseY < -65535)
                                mouseY = 65534;
                        } else
                            mouseY = -1;
                        // ~a != ~b is a != b: a sample is written only if it differs from the last
                        // position written, so a still pointer adds nothing.
                        if (SmoothScroller.lastIndex != mouseY || ~mouseX != ~RenderThread.activeIndex) {
                            // The packet is started on the first changed sample only, so no
                            // movement packet goes out when nothing moved.
                            if (packetBuffer == null) {
                                ModelCache3.loadCount++;
                                packetBuffer = PacketBuffer.buildOutgoingPacket(arg - 14976, SceneBuilder2.cachedObjects, Viewport.requestQueue.buffer);
                                packetBuffer.bitBuffer.writeByte(0);
                                start = packetBuffer.bitBuffer.position;
                            }
                            int deltaY = -SmoothScroller.lastIndex + mouseY;
                            SmoothScroller.lastIndex = mouseY;
                            int deltaX = mouseX - RenderThread.activeIndex;
                            RenderThread.activeIndex = mouseX;
                            // elapsed counts 20 ms units since the last written sample; the
                            // branches below pick the smallest form that fits it and the two
                            // deltas.
                            int elapsed = (int) ((sample.getValueLong((byte) -69) + -VertexData.timeoutMs) / 20L);
                            // Compact form, one short: elapsed below 8 and both deltas in -32 to
                            // 31 (~deltaX <= 31 means deltaX >= -32), each biased by 32 into 6
                            // bits. For example elapsed 3, deltaY -5 and deltaX 10 give (3 << 12)
                            // + (27 << 6) + 42 = 12288 + 1728 + 42 = 14058. Its first byte is at
                            // most 127, which sets it apart from the other forms.
                            if (elapsed < 8 && deltaY >= -32 && deltaY <= 31 && ~deltaX <= 31 && deltaX <= 31) {
                                deltaY += 32;
                                deltaX += 32;
                                packetBuffer.bitBuffer.writeShort((elapsed << 12) + (deltaY << 6) + deltaX);
                            } else if (~elapsed > -33 && ~deltaY <= 127 && deltaY <= 127 && ~deltaX <= 127 && ~deltaX >= -128) {
                                packetBuffer.bitBuffer.writeByte(128 - -elapsed);
                                deltaY += 128;
                                deltaX += 128;
                                packetBuffer.bitBuffer.writeShort(deltaX + (deltaY << 8));
                            } else if (elapsed >= 32) {
                                packetBuffer.bitBuffer.writeShort(57344 - -elapsed);
                                if (mouseY != -1 && mouseX != -1)
                                    packetBuffer.bitBuffer.writeInt(mouseY | mouseX << 16);
                                else
                                    packetBuffer.bitBuffer.writeInt(-2147483648);
                            } else {
                                // Short gap with a large jump: a byte 192 + elapsed (192 to 223)
                                // followed by the same absolute int as the long-gap form; ~mouseX
                                // != 0 means mouseX != -1.
                                packetBuffer.bitBuffer.writeByte(elapsed + 192);
                                if (mouseY != -1 && ~mouseX != 0)
                                    packetBuffer.bitBuffer.writeInt(mouseX << 16 | mouseY);
                                else
                                    packetBuffer.bitBuffer.writeInt(-2147483648);
                            }
                            // Only written samples move timeoutMs, so the next elapsed is measured
                            // from the last sample actually sent.
                            VertexData.timeoutMs = sample.getValueLong((byte) -69);
                        }
                    }
                    // setLength receives the payload size counted after the placeholder byte, as
                    // in the command packet.
                    if (packetBuffer != null) {
                        packetBuffer.bitBuffer.setLength(-start + packetBuffer.bitBuffer.position);
                        Viewport.requestQueue.enqueue(126, packetBuffer);
                    }
                }
                if (latestSample != null) {
                    // The click delay is in 50 ms units since the previous click and capped at
                    // 32767 so it stays below the button bit at 15 in the 24-bit field. For
                    // example a click 1230 ms after the last gives 24.
                    long delay = (latestSample.getValueLong((byte) -69) + -SceneBuilder.lastTime) / 50L;
                    if (delay > 32767L)
                        delay = 32767L;
                    SceneBuilder.lastTime = latestSample.getValueLong((byte) -69);
                    int clickX = latestSample.getWidth(5);
                    // Click coordinates are clamped to 0 through 65535 (~clickX > -1 means clickX
                    // < 0), unlike the movement forms, which keep -1.
                    if (~clickX > -1)
                        clickX = 0;
                    else if (~clickX < -65536)
                        clickX = 65535;
                    int clickY = latestSample.getFlags(2);
                    if (~clickY <= -1) {
                        if (~clickY < -65536)
                            clickY = 65535;
                    } else
                        clickY = 0;
                    int button = 0;
                    // ~x == -3 is x == 2: that event kind sets the button bit. With button 1 and
                    // delay 24 the medium written is 32768 + 24 = 32792; the position follows
                    // little-endian with X in the high half.
                    if (~latestSample.compareTo(true) == -3)
                        button = 1;
                    Actor.updateCounter++;
                    int delayValue = (int) delay;
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(-386, NativeVisibilityBuffer.lookupTable, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeMedium(button << 15 | delayValue);
                    packetBuffer.bitBuffer.writeIntLE(clickY | clickX << 16);
                    Viewport.requestQueue.enqueue(126, packetBuffer);
                }
                // One packet carries all GroupTable.count entries from AccessorTable.accessors;
                // the leading byte is count * 3 because each entry takes a size byte and a
                // two-byte delta. Each delta is in 50 ms units since the previous entry and capped
                // at 65535 (~delta < -65536 means delta > 65535); with arg 14590, arg - 45690 is
                // the same -31100 the first getTime call gets.
                if (GroupTable.count > 0) {
                    SceneTile.tickZ++;
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(-386, SoundPanEffect.pool, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeByte(GroupTable.count * 3);
                    for (int index = 0; index < GroupTable.count; index++) {
                        Accessor accessor = AccessorTable.accessors[index];
                        long delta = (accessor.getTime(-31100) - Sorter.lastTime) / 50L;
                        if (~delta < -65536L)
                            delta = 65535L;
                        Sorter.lastTime = accessor.getTime(arg - 45690);
                        packetBuffer.bitBuffer.writeByte(accessor.getSize(-29764));
                        packetBuffer.bitBuffer.writeShort((int) delta);
                    }
                    Viewport.requestQueue.enqueue(arg ^ 0x3881, packetBuffer);
                }
                // Once logged, this tick's keys go to the console's input line
                // (MapLocation.processInput): typed characters into CameraState.label, enter sends
                // it as public chat, or as a command after "::" (ChatFlusher.flushChat).
                MapLocation.processInput(120);
                // A wheel event (code 6) is this tick's wheel rotation, which scrolls a component or
                // zooms the camera below (set after the console line, which would take it otherwise).
                NoopPass.lastValue = latestSample != null && latestSample.compareTo(true) == 6 ? latestSample.getKind((byte) -111) : 0;
                // ticksLeft rate-limits the camera packet: after one is sent, 20 ticks must pass
                // before MathTables.pendingFlag can send another. The angles go out as their int
                // parts shifted right by 3, pitch first; for example a yaw of 1024.5 is sent as
                // 128.
                if (ItemTable.ticksLeft > 0)
                    ItemTable.ticksLeft--;
                if (MathTables.pendingFlag && ItemTable.ticksLeft <= 0) {
                    MathTables.pendingFlag = false;
                    ItemTable.ticksLeft = 20;
                    GroundTile2.throwCount++;
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(-386, PacketCodes.code, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeShort((int) PacketHelper.scale >> 3);
                    packetBuffer.bitBuffer.writeShort((int) ValueSource.sampleRate >> 3);
                    Viewport.requestQueue.enqueue(126, packetBuffer);
                }
                // Comparing with the negation is true exactly when the two flags differ, so the
                // one-byte packet (1 or 0) goes out only on a change, and enabledFlag then holds
                // what was sent.
                if (ShowFlag.value == !ArchiveCache.enabledFlag) {
                    ArchiveCache.enabledFlag = ShowFlag.value;
                    TerrainRenderer.sceneCount++;
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(-386, PlayerTable.pool, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeByte(ShowFlag.value ? 1 : 0);
                    Viewport.requestQueue.enqueue(127, packetBuffer);
                }
                // Sent once while EventQueue.ready is false: the settings buffer's bytes, sized by
                // its current position, are framed with the same size placeholder as the command
                // packet, and ready is then set so later ticks skip it.
                if (!EventQueue.ready) {
                    FrameState.frameIndex++;
                    PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(arg ^ 0xffffc680, PreferencesPacket.type, Viewport.requestQueue.buffer);
                    packetBuffer.bitBuffer.writeByte(0);
                    int start = packetBuffer.bitBuffer.position;
                    ByteBuffer settingsBuffer = RenderPasses.state.getBuffer(arg ^ 0x156f);
                    packetBuffer.bitBuffer.writeBytes(settingsBuffer.position, settingsBuffer.data, 0);
                    packetBuffer.bitBuffer.setLength(-start + packetBuffer.bitBuffer.position);
                    Viewport.requestQueue.enqueue(127, packetBuffer);
                    EventQueue.ready = true;
                }
                // With Display.tiles loaded, ModeTwoState.sizeCount 2 or 3 selects which camera
                // update runs; any other value runs neither.
                if (Display.tiles != null) {
                    if (ModeTwoState.sizeCount == 2)
                        CameraController.updateCamera(66);
                    else if (ModeTwoState.sizeCount == 3)
                        CameraUpdater.updateCamera(92);
                }
                // The arrow keys (96 to 99) turn the camera: a held key moves its turn speed
                // halfway to its limit, marks it held and marks the camera moved
                // (MathTables.pendingFlag, the packet above).
                if (Display.keyboard.isKeyDown(-67, 96))
                    CellularNoiseFilter.beginFade((byte) 28);
                if (Display.keyboard.isKeyDown(-67, 97))
                    CellularNoiseFilter.turnRight();
                if (Display.keyboard.isKeyDown(-67, 98))
                    WaitState.showLoadingProgress((byte) -7);
                if (Display.keyboard.isKeyDown(-67, 99))
                    SceneObjectEntity.ensureInit(0);
                // The turn speeds move the camera's yaw (ValueSource.sampleRate) and pitch
                // (PacketHelper.scale), which updateCameraZoom keeps in range.
                ValueSource.sampleRate += RenderStateBase.sharedFloat;
                PacketHelper.scale += ClientState3.zoomScale;
                Texture1D.updateCameraZoom((byte) 0);
                // Turn speeds halve on each tick no key held them: a held key sets the flag, which
                // is cleared here so the next tick halves again unless the key is still down. For
                // example a speed of 8 falls to 4, 2 and 1 over three ticks after release.
                if (!SceneObjectEntity.pendingFlag)
                    ClientState3.zoomScale /= 2.0F;
                else
                    SceneObjectEntity.pendingFlag = false;
                if (!PathNode.visibleFlag)
                    RenderStateBase.sharedFloat /= 2.0F;
                else
                    PathNode.visibleFlag = false;
                // checkLoginState may leave state 11, so the state is tested again before the rest
                // of the tick runs.
                ConnectingState.checkLoginState(-17132);
                if (Config.currentState == 11) {
                    MinimapRenderer.refreshMap(false);
                    FaceBlock.flushEntries((byte) 17);
                    MidiSynthesizer.updateVoices(-126);
                    NodeIterator.tryLoadMusic(false);
                    // The videos' streams pumped, their sound handed to the effects' mixer.
                    NetworkProcessor.processAll(0);
                    // idleTicks rises every tick here; while it is at most 750 (~idleTicks >=
                    // -751), 15 seconds at the 20 ms tick, the body runs, and past that the
                    // connection is handed to handleLoginState instead.
                    Viewport.requestQueue.idleTicks++;
                    if (~Viewport.requestQueue.idleTicks >= -751) {
                        // BitFlagBase.flagB drives a staged sequence: 0 runs the usual input
                        // routing and NPC processing, 1 waits for OffsetSettings.delay and loads
                        // regions, 2 (skipped in state 12) clears the scene list, stamps the start
                        // cycle and applies scaling, and 3 plays the timed entries. Stages can
                        // follow each other within one tick, since each check reads the value the
                        // previous one set.
                        if (BitFlagBase.flagB != 0) {
                            if (~BitFlagBase.flagB == -2 && Decoder.isElapsed(OffsetSettings.delay, arg ^ 0x38b7)) {
                                ShapeBase.loadRegions(0);
                                BitFlagBase.flagB = 2;
                            }
                            // flagB == 2, skipped while Config.currentState is 12.
                            if (~BitFlagBase.flagB == -3 && ~Config.currentState != -13) {
                                SceneManager.sceneList.clear(false);
                                IntNodeCache.lastFlag = 0;
                                GlRenderer.startTime = ClientTime.cycle;
                                BitFlagBase.flagB = 3;
                                PaletteBuilder.applyScaling((byte) 31);
                            }
                            if (BitFlagBase.flagB == 3) {
                                int elapsed = ClientTime.cycle + -GlRenderer.startTime;
                                // Transform.cache entries run in order from the persisted cursor
                                // IntNodeCache.lastFlag while their deadline is at most the cycles
                                // elapsed since the start; the first one not yet due ends the loop
                                // and is retried next tick, and an entry that changes flagB also
                                // ends it. For example deadlines 0, 5, 5 and 30 at elapsed 5 run
                                // three entries and leave the cursor at 3.
                                if (~Transform.cache.length < ~IntNodeCache.lastFlag) {
                                    do {
                                        EntityBase entity = Transform.cache[IntNodeCache.lastFlag];
                                        if (entity.deadline > elapsed)
                                            break;
                                        entity.execute(arg - 14708);
                                    } while (~BitFlagBase.flagB == -4 && ~++IntNodeCache.lastFlag > ~Transform.cache.length);
                                }
                                // Active targets are repositioned only while the sequence is still
                                // in stage 3 after the entries ran.
                                if (~BitFlagBase.flagB == -4) {
                                    for (int index = 0; ClickTarget.targets.length > index; index++) {
                                        MobHolder widget = ClickTarget.targets[index];
                                        if (widget.active)
                                            PixelBuffer3.updateEntityPosition(true, (byte) -49, widget.getMob(-61));
                                    }
                                }
                            }
                        } else {
                            InputRouter.flush((byte) -59);
                            NpcProcessor.processNpcs(0);
                        }
                        HitEffectBlock.resetActors(-1);
                        // IntPair.processQueue runs on the first tick that reaches here and not
                        // again while ClientState3.ready_ stays set.
                        if (!ClientState3.ready_) {
                            IntPair.processQueue(true);
                            ClientState3.ready_ = true;
                        }
                        // Changed slots are drained until next returns -1 (~slot != 0); the first
                        // call is passed true and later ones false (arg ^ 0xffffc76e is -112 for
                        // arg 14590). Each slot is also logged in SlotHistory.indexBuffer at the
                        // position ItemSlot.bitwiseAnd gives for the running count and 31.
                        for (int slot = IntHashTable.cacheEntry.next(-114, true); ~slot != 0; slot = IntHashTable.cacheEntry.next(arg ^ 0xffffc76e, false)) {
                            AppletToneSynth.updateSlot(slot, (byte) 108);
                            SlotHistory.indexBuffer[ItemSlot.bitwiseAnd(EventDispatcher2.dispatchCount++, 31)] = slot;
                        }
                        // Drains the pooled component changes: getPriority gives the change type
                        // and getKey the key, whose low 32 bits are the component id for
                        // WidgetLinker.lookupEntry and whose high 32 bits, for types 18 and 19,
                        // are passed as an index. Types 3 to 10 and 12 redraw only when a value
                        // changed, type 11 always redraws, types 14 and 16 to 21 assign without a
                        // redraw, and type 13 or any unlisted type is ignored.
                        for (TimedEntry entry = ConfigDefinition.acquireFromPool(1); entry != null; entry = ConfigDefinition.acquireFromPool(1)) {
                            int type = entry.getPriority(255);
                            long key = entry.getKey(118);
                            if (type != 1) {
                                if (type != 2) {
                                    if (type != 3) {
                                        if (~type != -5) {
                                            if (type == 5) {
                                                // Type 5: state -1 (~state == 0) removes the effect;
                                                // any other value creates the effect holder if
                                                // needed and restarts it with that id, and effectId
                                                // records the id so a repeat of the same id changes
                                                // nothing.
                                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                if (~component.effectId != ~entry.state) {
                                                    if (~entry.state == 0)
                                                        component.effect = null;
                                                    else {
                                                        if (component.effect == null)
                                                            component.effect = new MenuSearch();
                                                        component.effect.resetAndPlay(true, entry.state);
                                                    }
                                                    component.effectId = entry.state;
                                                    WidgetRenderer2.redraw(arg ^ 0xffffc701, component);
                                                }
                                            } else if (type != 6) {
                                                if (type != 7) {
                                                    if (~type != -9) {
                                                        if (~type == -10) {
                                                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                            if (~entry.state != ~component.modelId || entry.offset != component.modelType) {
                                                                component.modelType = entry.offset;
                                                                component.modelId = entry.state;
                                                                WidgetRenderer2.redraw(arg ^ 0xffffc701, component);
                                                            }
                                                        } else if (~type == -11) {
                                                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                            if (entry.state != component.offsetX || ~component.offsetY != ~entry.offset || entry.slot != component.offsetZ) {
                                                                component.offsetX = entry.state;
                                                                component.offsetY = entry.offset;
                                                                component.offsetZ = entry.slot;
                                                                WidgetRenderer2.redraw(arg - 14591, component);
                                                            }
                                                        } else if (~type != -12) {
                                                            if (type == 12) {
                                                                // Type 12 scroll applies only to an existing
                                                                // component of type 0 and is clamped to 0 through
                                                                // scrollHeight - visibleHeight; the lower clamp runs
                                                                // last, so content shorter than the view pins
                                                                // scrollY at 0. For example scrollHeight 300,
                                                                // visibleHeight 100 and state 250 give 200.
                                                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                                int scroll = entry.state;
                                                                if (component != null && ~component.type == -1) {
                                                                    if (~scroll < ~(component.scrollHeight - component.visibleHeight))
                                                                        scroll = -component.visibleHeight + component.scrollHeight;
                                                                    if (~scroll > -1)
                                                                        scroll = 0;
                                                                    if (component.scrollY != scroll) {
                                                                        component.scrollY = scroll;
                                                                        WidgetRenderer2.redraw(-1, component);
                                                                    }
                                                                }
                                                            } else if (~type != -15) {
                                                                if (~type == -16) {
                                                                    // Type 15 has no component: it only records offset
                                                                    // and state and raises ShapeBase.stateChanged.
                                                                    ListOfIds.lastOffset = entry.offset;
                                                                    ShapeBase.stateChanged = true;
                                                                    ItemContainerLoader.lastState = entry.state;
                                                                } else if (type == 16)
                                                                    WidgetLinker.lookupEntry((byte) 107, (int) key).fontId = entry.state;
                                                                else if (type != 20) {
                                                                    if (type != 21) {
                                                                        if (type != 17) {
                                                                            if (~type != -19) {
                                                                                if (type == 19)
                                                                                    WidgetLinker.lookupEntry((byte) 107, (int) key).setRetexture((short) entry.state, -48, (int) (key >> 32), (short) entry.offset);
                                                                            } else
                                                                                WidgetLinker.lookupEntry((byte) 107, (int) key).setRecolor(5, (short) entry.offset, (int) (key >> 32), (short) entry.state);
                                                                        } else
                                                                            WidgetLinker.lookupEntry((byte) 107, (int) key).spriteId = entry.state;
                                                                    } else
                                                                        WidgetLinker.lookupEntry((byte) 107, (int) key).flipX = ~entry.state == -2;
                                                                } else
                                                                    WidgetLinker.lookupEntry((byte) 107, (int) key).flipY = entry.state == 1;
                                                            } else
                                                                WidgetLinker.lookupEntry((byte) 107, (int) key).animationId = entry.state;
                                                        } else {
                                                            // Type 11 places the component at absolute
                                                            // coordinates: both position modes are reset to 0
                                                            // and x and y are written together with their
                                                            // originals, offset giving x and state y.
                                                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                            component.horizontalMode = 0;
                                                            component.x = component.originalX = entry.offset;
                                                            component.y = component.originalY = entry.state;
                                                            component.verticalMode = 0;
                                                            WidgetRenderer2.redraw(arg - 14591, component);
                                                        }
                                                    } else {
                                                        // Type 8 sets rotations and zoom; with a model set
                                                        // (modelId not -1) zoom is rescaled by 32 over the
                                                        // width when the width is positive, else over a
                                                        // positive height. For example zoom 1000 on a
                                                        // component 64 wide becomes 500.
                                                        ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                        if (~entry.state != ~component.rotationX || entry.offset != component.rotationY || ~component.modelZoom != ~entry.slot) {
                                                            component.rotationX = entry.state;
                                                            component.rotationY = entry.offset;
                                                            component.modelZoom = entry.slot;
                                                            if (~component.modelId != 0) {
                                                                if (~component.width < -1)
                                                                    component.modelZoom = component.modelZoom * 32 / component.width;
                                                                else if (~component.height < -1)
                                                                    component.modelZoom = 32 * component.modelZoom / component.height;
                                                            }
                                                            WidgetRenderer2.redraw(arg ^ 0xffffc701, component);
                                                        }
                                                    }
                                                } else {
                                                    ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                    // Type 7: state 1 hides the component and any other
                                                    // value shows it; the redraw happens only when
                                                    // visibility actually flips.
                                                    boolean hidden = ~entry.state == -2;
                                                    if (!hidden == component.hidden) {
                                                        component.hidden = hidden;
                                                        WidgetRenderer2.redraw(-1, component);
                                                    }
                                                }
                                            } else {
                                                // Type 6: the 5-bit fields of state become red (bits
                                                // 10 to 14), green (5 to 9) and blue (0 to 4), each
                                                // shifted left by 3 within its byte. For example 31
                                                // << 10 = 31744 gives 0xF80000, and 0x7FFF gives
                                                // 0xF8F8F8.
                                                int packed = entry.state;
                                                // 15-bit colour expanded to 24-bit RGB
                                                int rgb = ((packed >> 5 & 0x1f) << 11) + (((packed >> 10 & 0x1f) << 19) + ((packed & 0x1f) << 3));
                                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                                if (~component.textColor != ~rgb) {
                                                    component.textColor = rgb;
                                                    WidgetRenderer2.redraw(-1, component);
                                                }
                                            }
                                        } else {
                                            // Type 4 takes the three media values from state,
                                            // offset and slot and redraws only if one of them
                                            // differs.
                                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                            int valueX = entry.state;
                                            int valueY = entry.offset;
                                            int valueZ = entry.slot;
                                            if (valueX != component.mediaX || valueY != component.mediaY || valueZ != component.mediaZ) {
                                                component.mediaZ = valueZ;
                                                component.mediaX = valueX;
                                                component.mediaY = valueY;
                                                WidgetRenderer2.redraw(-1, component);
                                            }
                                        }
                                    } else {
                                        // Type 3 compares with equals, so the same text sent again
                                        // does not redraw.
                                        ItemTable component = WidgetLinker.lookupEntry((byte) 107, (int) key);
                                        if (!entry.label.equals(component.text)) {
                                            component.text = entry.label;
                                            WidgetRenderer2.redraw(arg ^ 0xffffc701, component);
                                        }
                                    }
                                } else {
                                    // Type 2 stores the label in GainEnvelope.labels and logs the
                                    // key in DataModel.values at the position ItemSlot.bitwiseAnd
                                    // gives for OutputDispatch.delayTicks and 31.
                                    GainEnvelope.labels[(int) key] = entry.label;
                                    DataModel.values[ItemSlot.bitwiseAnd(31, OutputDispatch.delayTicks++)] = (int) key;
                                }
                            } else {
                                // Type 1 stores state in ModeTwoState.cache and ORs the key's
                                // CacheFile.dirtyFlags into LocationTable.flagged, which the
                                // 60-second check later in this tick reads; the key is also logged
                                // in RippleEffect.sineTable.
                                ModeTwoState.cache[(int) key] = entry.state;
                                LocationTable.flagged |= CacheFile.dirtyFlags[(int) key];
                                RippleEffect.sineTable[ItemSlot.bitwiseAnd(EntryCache.lastCode++, 31)] = (int) key;
                            }
                        }
                        MidiSynthesizer.flagsCalls++;
                        // While a fade mode is set, ActionEvent2.elapsed gains 20 per tick and the
                        // mode drops to 0 once it reaches 400 (~elapsed <= -401), which from 0
                        // takes 20 ticks.
                        if (FadeState.mode != 0) {
                            ActionEvent2.elapsed += 20;
                            if (~ActionEvent2.elapsed <= -401)
                                FadeState.mode = 0;
                        }
                        // A pending hit is redrawn and cleared once PositionX.hitCount reaches 15;
                        // the count is not reset here.
                        if (PendingHit.hit != null) {
                            PositionX.hitCount++;
                            if (~PositionX.hitCount <= -16) {
                                WidgetRenderer2.redraw(-1, PendingHit.hit);
                                PendingHit.hit = null;
                            }
                        }
                        // Per-tick state is cleared before the event queues are dispatched, so
                        // only events of this tick can set it again; IndexList.pendingSprite in
                        // particular decides the fade reset after dispatch.
                        IndexList.pendingSprite = null;
                        EntityCache.pendingFlush = false;
                        RadixValue.debug = false;
                        DragTarget.current = null;
                        NodeCache2.setRenderState(-1, true, -1, null);
                        if (!NodeList3.ready)
                            ResourceCleaner.resetGlobals = -1;
                        IntArrayHolder.clear(false);
                        // ModelData2.mode is the counter copied into ViewState.mode at the top of
                        // each tick while the system update timer counts down.
                        ModelData2.mode++;
                        // While CacheFile.isReady is set, one packet with a single long goes out,
                        // combining EventQueue.dropCount, RenderState.slot and
                        // CameraPath.drawCount at shifts 14, 28 and 0, and the flag is cleared.
                        if (CacheFile.isReady) {
                            CameraController.updateCount++;
                            PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(arg ^ 0xffffc680, SessionState2.fallbackSettings, Viewport.requestQueue.buffer);
                            packetBuffer.bitBuffer.writeLong(CameraPath.drawCount | (RenderState.slot << 28 | EventQueue.dropCount << 14));
                            Viewport.requestQueue.enqueue(arg - 14464, packetBuffer);
                            CacheFile.isReady = false;
                        }
                        // Three event queues are drained in this order. An event is dispatched
                        // only if its source is top-level (childIndex negative, ~childIndex > -1)
                        // or is still the entry at childIndex in its parent's children array
                        // (~length < ~childIndex means length > childIndex), so events from
                        // components replaced or removed since queueing are dropped.
                        while (true) {
                            ActionEvent2 queue = (ActionEvent2) ActionQueue.actions.pollFirst(-77);
                            if (queue == null) {
                                break;
                            }
                            ItemTable item = queue.source;
                            if (~item.childIndex > -1 || ((item = WidgetLinker.lookupEntry((byte) 107, item.parentId)) != null && item.children != null && ~item.children.length < ~queue.source.childIndex && queue.source == item.children[queue.source.childIndex]))
                                ActionDispatcher.dispatch(queue);
                        }
                        while (true) {
                            // Same source check as the first queue, for events in
                            // ScriptBase.symbolTable.
                            ActionEvent2 queue = (ActionEvent2) ScriptBase.symbolTable.pollFirst(arg ^ 0xffffc748);
                            if (queue == null) {
                                break;
                            }
                            ItemTable item = queue.source;
                            if (~item.childIndex > -1 || ((item = WidgetLinker.lookupEntry((byte) 107, item.parentId)) != null && item.children != null && ~item.children.length < ~queue.source.childIndex && queue.source == item.children[queue.source.childIndex]))
                                ActionDispatcher.dispatch(queue);
                        }
                        while (true) {
                            // Same source check again, for CursorState.pendingQueue.
                            ActionEvent2 queue = (ActionEvent2) CursorState.pendingQueue.pollFirst(-116);
                            if (queue == null) {
                                break;
                            }
                            ItemTable item = queue.source;
                            if (~item.childIndex > -1 || ((item = WidgetLinker.lookupEntry((byte) 107, item.parentId)) != null && item.children != null && ~item.children.length < ~queue.source.childIndex && queue.source == item.children[queue.source.childIndex]))
                                ActionDispatcher.dispatch(queue);
                        }
                        // A dispatched event that set IndexList.pendingSprite keeps the fade
                        // state; otherwise it returns to 0.
                        if (IndexList.pendingSprite == null)
                            FontIndex.fadeState = 0;
                        if (CacheLoader.currentSource != null)
                            SceneBuilder2.handleInput(true);
                        // the hotkeys below fire once per press: the latch re-arms when all of them are released
                        if (!GameLoop.actionLatch && !Display.keyboard.isKeyDown(-67, ColorBase.keyM) && !Display.keyboard.isKeyDown(-67, ColorBase.keyD) && !Display.keyboard.isKeyDown(-67, ColorBase.keyE) && !Display.keyboard.isKeyDown(-67, ColorBase.keyF) && !Display.keyboard.isKeyDown(-67, ColorBase.keyG) && !Display.keyboard.isKeyDown(-67, ColorBase.keyH) && !Display.keyboard.isKeyDown(-67, ColorBase.keyI) && !Display.keyboard.isKeyDown(-67, ColorBase.keyJ) && !Display.keyboard.isKeyDown(-67, ColorBase.keyK) && !Display.keyboard.isKeyDown(-67, ColorBase.keyL) && !Display.keyboard.isKeyDown(-67, ColorBase.keyC) && !Display.keyboard.isKeyDown(-67, ColorBase.keyB))
                            GameLoop.actionLatch = true;
                        // The wheel scrolls the container under the mouse, if any, instead of zooming.
                        if (NoopPass.lastValue != 0)
                            client.widgetScrolled = ComponentRenderer.scroll(FontSet.currentId, Mouse.instance.getClickX((byte) -62), Mouse.instance.getClickY(true), NoopPass.lastValue);
                        // A wheel turn with keys 82 and 81 held and rights above 0 teleports
                        // between planes instead of zooming: the plane moves by minus the wheel
                        // value and is clamped to 0 through 3. For example plane 1 with wheel -2
                        // gives 3, and wheel 3 gives 0. The target square is the player's first
                        // queued scene position plus the map offsets.
                        if (~ViewSettings.rights < -1 && Display.keyboard.isKeyDown(arg ^ 0x38a0, 82) && Display.keyboard.isKeyDown(-71, 81) && ~NoopPass.lastValue != -1) {
                            int level = -NoopPass.lastValue + EventUtil.myPlayer.plane;
                            if (level >= 0) {
                                if (level > 3)
                                    level = 3;
                            } else
                                level = 0;
                            LocationTable.sendTeleport(false, level, EventUtil.myPlayer.scenePositionYQueue[0] + MapOffsetY.offset, ModelLoader5.delayTicks - -EventUtil.myPlayer.scenePositionXQueue[0]);
                        } else if (NoopPass.lastValue != 0 && !client.widgetScrolled) {
                            // Zoom changes by 32 per wheel step within 80 to 1500, only when no
                            // container took the wheel. For example zoom 600 with wheel 2 becomes
                            // 664, and 1490 with wheel 1 stops at 1500; a result equal to the
                            // current zoom does nothing.
                            int zoom = Math.max(80, Math.min(NoopPass.lastValue * 32 + client.zoom, 1500));
                            if (zoom != client.zoom) {
                                client.zoom = zoom;
                                DirectionMapper.flushPending(1);
                            }
                        }
                        // Hotkey chain: at most one branch runs a tick, tested in this order, and
                        // each needs the latch set and, except for the key B branch, no
                        // ButtonState.activeRequest. A matching branch clears the latch even when
                        // its component is missing or hidden; otherwise it sends the component's
                        // packet, makes it the active request and redraws it.
                        if (GameLoop.actionLatch && Display.keyboard.isKeyDown(-67, ColorBase.keyB) && ItemSource.hasUnusedEntry()) {
                            SessionInfo.apply(-1, true);
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(740) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // 48496643 is 740 << 16 | 3, the same high and low packing the key D
                            // branch builds, so the id checked with containsId is the high half of
                            // the target; the ids below follow this, for example 6160387 is 94 <<
                            // 16 | 3 and 59310094 is 905 << 16 | 14.
                            int widgetId = 48496643;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if ((Display.keyboard.isKeyDown(-67, ColorBase.keyC) || Display.keyboard.isKeyDown(-67, ColorBase.keyD)) && ItemSource.containsId(94) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Keys C and D share this target; with 740 present, key C was already
                            // taken by the branch above.
                            int widgetId = 6160387;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyE) && ItemSource.containsId(94) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 6160388;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if ((Display.keyboard.isKeyDown(-67, ColorBase.keyC) || Display.keyboard.isKeyDown(-67, ColorBase.keyD)) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // With 905 present, keys C or D, E and F through M map to its children
                            // 14 to 23 in that order.
                            int widgetId = 59310094;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyE) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310095;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyF) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310096;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyG) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310097;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyH) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310098;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyI) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310099;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyJ) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310100;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyK) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310101;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyL) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310102;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyM) && ItemSource.containsId(905) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 59310103;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(210) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Key C on ids 210 to 214 targets children 2 to 6 of the present one,
                            // on 241 to 244 children 5 to 8, and on 64 to 67 children 5 to 8; the
                            // first present id in this order wins.
                            int widgetId = 13762562;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(211) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 13828099;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(212) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 13893636;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(213) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 13959173;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(214) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 14024710;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(241) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 15794181;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(242) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 15859718;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(243) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 15925255;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(244) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 15990792;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(64) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 4194309;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(65) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 4259846;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(66) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 4325383;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyC) && ItemSource.containsId(67) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            int widgetId = 4390920;
                            ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                            if (component != null && !component.hidden) {
                                PacketHelper.sendPacket(-1, true, widgetId);
                                ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                            }
                            GameLoop.actionLatch = false;
                        } else if ((Display.keyboard.isKeyDown(-67, ColorBase.keyD) || Display.keyboard.isKeyDown(-67, 103)) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Keys D and 103 go to child 1 of 451 when it is present, else of the
                            // first present id from 228 to 238. When none of those is present the
                            // latch stays set, so the key keeps being tested on later ticks.
                            if (!ItemSource.containsId(451)) {
                                int itemId = 228;
                                while (true) {
                                    if (itemId > 238)
                                        break;
                                    if (ItemSource.containsId(itemId)) {
                                        int widgetId = itemId << 16 | 1;
                                        ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                        if (component != null && !component.hidden) {
                                            PacketHelper.sendPacket(-1, true, widgetId);
                                            ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                            WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                        }
                                        GameLoop.actionLatch = false;
                                        break;
                                    }
                                    itemId++;
                                }
                            } else {
                                int widgetId = 29556737;
                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                if (component != null && !component.hidden) {
                                    PacketHelper.sendPacket(-1, true, widgetId);
                                    ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                    WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                }
                                GameLoop.actionLatch = false;
                            }
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyE) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Key E follows the same search with child 2.
                            if (!ItemSource.containsId(451)) {
                                int itemId = 228;
                                while (true) {
                                    if (itemId > 238)
                                        break;
                                    if (ItemSource.containsId(itemId)) {
                                        int widgetId = itemId << 16 | 2;
                                        ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                        if (component != null && !component.hidden) {
                                            PacketHelper.sendPacket(-1, true, widgetId);
                                            ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                            WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                        }
                                        GameLoop.actionLatch = false;
                                        break;
                                    }
                                    itemId++;
                                }
                            } else {
                                int widgetId = 29556738;
                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                if (component != null && !component.hidden) {
                                    PacketHelper.sendPacket(-1, true, widgetId);
                                    ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                    WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                }
                                GameLoop.actionLatch = false;
                            }
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyF) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Key F uses child 3 and searches from 230, skipping 236.
                            if (!ItemSource.containsId(451)) {
                                int itemId = 230;
                                while (true) {
                                    if (itemId > 238)
                                        break;
                                    if (itemId != 236 && ItemSource.containsId(itemId)) {
                                        int widgetId = itemId << 16 | 3;
                                        ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                        if (component != null && !component.hidden) {
                                            PacketHelper.sendPacket(-1, true, widgetId);
                                            ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                            WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                        }
                                        GameLoop.actionLatch = false;
                                        break;
                                    }
                                    itemId++;
                                }
                            } else {
                                int widgetId = 29556739;
                                ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                if (component != null && !component.hidden) {
                                    PacketHelper.sendPacket(-1, true, widgetId);
                                    ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                    WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                }
                                GameLoop.actionLatch = false;
                            }
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyG) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Key G has no 451 alternative: child 4 of the first present id from
                            // 232 to 238 other than 236; as above, no match leaves the latch set.
                            for (int itemId = 232; itemId <= 238; itemId++) {
                                if (itemId != 236 && ItemSource.containsId(itemId)) {
                                    int widgetId = itemId << 16 | 4;
                                    ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                    if (component != null && !component.hidden) {
                                        PacketHelper.sendPacket(-1, true, widgetId);
                                        ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                        WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                    }
                                    GameLoop.actionLatch = false;
                                    break;
                                }
                            }
                        } else if (Display.keyboard.isKeyDown(-67, ColorBase.keyH) && ButtonState.activeRequest == null && GameLoop.actionLatch) {
                            // Key H: child 5 of the first present id from 234 to 238 other than
                            // 236 and 237.
                            for (int itemId = 234; itemId <= 238; itemId++) {
                                if (itemId != 236 && itemId != 237 && ItemSource.containsId(itemId)) {
                                    int widgetId = itemId << 16 | 5;
                                    ItemTable component = WidgetLinker.lookupEntry((byte) 107, widgetId);
                                    if (component != null && !component.hidden) {
                                        PacketHelper.sendPacket(-1, true, widgetId);
                                        ButtonState.activeRequest = PathNode.findLocEntry(-101, -1, widgetId);
                                        WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
                                    }
                                    GameLoop.actionLatch = false;
                                    break;
                                }
                            }
                        }
                        InputHandler.handleInput(true);
                        // The five BitTester.counters advance once per tick (~index > -6 means
                        // index below 5).
                        for (int index = 0; ~index > -6; index++)
                            BitTester.counters[index]++;
                        // Dirty flags from type 1 changes lead to ShapeBase.clearStatics only once
                        // ActivityTimer.lastTime is more than 60 000 ms old.
                        if (LocationTable.flagged && ActivityTimer.lastTime < RenderHelper.currentTimeAdjusted(false) - 60000L)
                            ShapeBase.clearStatics((byte) 123);
                        // Cleared here so a wheel turn a container took blocks zooming for this
                        // tick only.
                        client.widgetScrolled = false;
                        // Notices are timed in seconds: one whose lastTime is more than 5 s before
                        // now is removed, after posting the first chat label for a positive kind
                        // or the second for kind 0; a negative kind is removed without a message.
                        for (FontTable notice = (FontTable) NoticeList.entries.peekFirst((byte) 100); notice != null; notice = (FontTable) NoticeList.entries.getNext(73)) {
                            if (RenderHelper.currentTimeAdjusted(false) / 1000L + -5L > notice.lastTime) {
                                if (~notice.kind < -1)
                                    PanelLauncher.invokeLauncher(notice.prefix + Text.chatLabel.get(CircleRenderer.clipCount), "", -37, 0, "", "", 5);
                                if (notice.kind == 0)
                                    PanelLauncher.invokeLauncher(notice.prefix + Text.chatLabel2.get(CircleRenderer.clipCount), "", 99, 0, "", "", 5);
                                notice.unlink(false);
                            }
                        }
                        // 14590 is the arg the mixes in this method are built around; any other
                        // value marks lastState.
                        if (arg != 14590)
                            GameLoop.lastState = -107;
                        // On every 501st tick (cursor above 500) a random roll of 0 to 7 moves up
                        // to three drift values: bit 1 adds StepA.step to flagCount, bit 0 adds
                        // GameState.mode to defaultFlags, and bit 2 adds scrollDirection to
                        // ClientState3.phase.
                        Build.cursor++;
                        if (~Build.cursor < -501) {
                            Build.cursor = 0;
                            int roll = (int) (8.0 * Math.random());
                            if ((roll & 2) == 2)
                                WidgetLinker.flagCount += StepA.step;
                            if ((1 & roll) == 1)
                                ModelEntity.defaultFlags += GameState.mode;
                            if (~(4 & roll) == -5)
                                ClientState3.phase += scrollDirection;
                        }
                        // The checks below reverse each step past its bound, so each value
                        // bounces: defaultFlags around -50 to 50, flagCount around -55 to 55 and
                        // phase around -40 to 40 (~phase > 39 means phase < -40). For example
                        // defaultFlags 49 with mode 2 and a roll with bit 0 becomes 51, which
                        // flips mode to -2.
                        if (ModelEntity.defaultFlags < -50)
                            GameState.mode = 2;
                        if (~ModelEntity.defaultFlags < -51)
                            GameState.mode = -2;
                        if (WidgetLinker.flagCount < -55)
                            StepA.step = 2;
                        if (~ClientState3.phase > 39)
                            scrollDirection = 1;
                        if (WidgetLinker.flagCount > 55)
                            StepA.step = -2;
                        CameraDrift.ticks++;
                        if (ClientState3.phase > 40)
                            scrollDirection = -1;
                        // A second drift on its own 501-tick counter: bit 0 moves
                        // Projectile2.angleOffset by NamedLevel.version, reversed below -60 and
                        // above 60, and bit 1 moves TargetBlock.cycleCount by ValueSource.iCount,
                        // reversed below -20 and above 10.
                        if (~CameraDrift.ticks < -501) {
                            CameraDrift.ticks = 0;
                            int roll = (int) (Math.random() * 8.0);
                            if (~(1 & roll) == -2)
                                Projectile2.angleOffset += NamedLevel.version;
                            if (~(roll & 2) == -3)
                                TargetBlock.cycleCount += ValueSource.iCount;
                        }
                        if (~Projectile2.angleOffset > 59)
                            NamedLevel.version = 2;
                        if (~Projectile2.angleOffset < -61)
                            NamedLevel.version = -2;
                        if (~TargetBlock.cycleCount > 19)
                            ValueSource.iCount = 1;
                        Viewport.requestQueue.queuedCount++;
                        if (~TargetBlock.cycleCount < -11)
                            ValueSource.iCount = -1;
                        // Once queuedCount exceeds 50 a packet with no payload is queued; this
                        // method only raises the counter and never lowers it.
                        if (~Viewport.requestQueue.queuedCount < -51) {
                            StreamBase.flushCounter++;
                            PoolableNode packetBuffer = PacketBuffer.buildOutgoingPacket(arg - 14976, CacheBuffer.cache, Viewport.requestQueue.buffer);
                            Viewport.requestQueue.enqueue(126, packetBuffer);
                        }
                        if (Flusher.pending) {
                            SceneLocation.sendAction((byte) 90);
                            Flusher.pending = false;
                        }
                        // Everything queued this tick is written out here; an IOException is
                        // handled like a lost connection, through the same handleLoginState call
                        // as the idle timeout.
                        try {
                            Viewport.requestQueue.flush((byte) -89);
                        } catch (IOException ioexception) {
                            WidgetPanel2.handleLoginState(false);
                        }
                    } else
                        WidgetPanel2.handleLoginState(false);
                }
            }
        }
    }

    /**
     * Mode 1 and false go to the base filter; mirrored is switched on here while rotated is
     * already true from its initializer.
     */
    public GameLoop() {
        super(1, false);
        mirrored = true;
    }

    /**
     * Monochrome row y of the output. The cached row is fetched first, and only when monoRowCache
     * reports a change is it refilled from the input: rotated reads input row
     * PixelBuffer3.loadState - y, and mirrored reverses the row so that, with TextureMetrics.maxX
     * 255, row[0] takes source[255]. An unchanged row is returned as cached.
     */
    @Override
    final int[] computeRow(int se, int y) {
        regionCount++;
        int[] row = monoRowCache.getPixels(27356, y);
        // The row is fetched before this check, so even a call that returns null for se below 107
        // has asked monoRowCache for row y.
        if (se < 107)
            return null;
        if (monoRowCache.changed) {
            int[] source = getMonochromeInput(!rotated ? y : PixelBuffer3.loadState - y, 0, 0);
            // Either way only ViewSettings.count pixels are written; the rest of the row keeps its
            // earlier contents.
            if (!mirrored)
                ArrayUtil.copyInts(source, 0, row, 0, ViewSettings.count);
            else {
                for (int x = 0; ViewSettings.count > x; x++)
                    row[x] = source[-x + TextureMetrics.maxX];
            }
        }
        return row;
    }

    /**
     * Colour version of computeRow: the same flips are applied to each of the three channel
     * rows. When shouldScroll is false, scrollDirection is set to 36.
     */
    @Override
    final int[][] computeBlock(int maximum, boolean shouldScroll) {
        tileCount++;
        // That 36 becomes the step processTick's drift adds to ClientState3.phase until a bound
        // resets it to 1 or -1.
        if (!shouldScroll)
            GameLoop.scrollDirection = 36;
        int[][] rows = colorRowCache.getImageSlot(maximum, 3168);
        // The three channel rows are refilled only on a cache miss, reading input row
        // PixelBuffer3.loadState - maximum when rotated; a hit returns the cached rows unchanged.
        if (colorRowCache.missed) {
            int[][] source = getColorInput(-92, 0, rotated ? -maximum + PixelBuffer3.loadState : maximum);
            int[] sourceRed = source[0];
            int[] sourceGreen = source[1];
            int[] sourceBlue = source[2];
            int[] targetRed = rows[0];
            int[] targetGreen = rows[1];
            int[] targetBlue = rows[2];
            if (!mirrored) {
                for (int x = 0; ~ViewSettings.count < ~x; x++) {
                    targetRed[x] = sourceRed[x];
                    targetGreen[x] = sourceGreen[x];
                    targetBlue[x] = sourceBlue[x];
                }
            } else {
                for (int x = 0; ~x > ~ViewSettings.count; x++) {
                    targetRed[x] = sourceRed[-x + TextureMetrics.maxX];
                    targetGreen[x] = sourceGreen[TextureMetrics.maxX + -x];
                    targetBlue[x] = sourceBlue[-x + TextureMetrics.maxX];
                }
            }
        }
        return rows;
    }

    /**
     * Reads one byte for option i: 0 sets mirrored, 1 sets rotated and 2 sets monochrome, each
     * true only for the value 1 (~b == -2 means b == 1); other options read nothing. When bool is
     * set, computeBlock(121, true) then fetches the colour rows for 121, refilling them with the
     * new flags only on a cache miss and leaving scrollDirection alone.
     */
    @Override
    final void readSettings(boolean bool, ByteBuffer b, int i) {
        updateCount++;
        int option = i;
        if (option != 0) {
            if (option != 1) {
                if (option == 2)
                    monochrome = b.readUnsignedByte() == 1;
            } else
                rotated = ~b.readUnsignedByte() == -2;
        } else
            mirrored = ~b.readUnsignedByte() == -2;
        if (bool)
            computeBlock(121, true);
    }
}
