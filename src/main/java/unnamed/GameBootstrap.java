/*
 * Static startup helpers that act only through statics held in other classes. processArgs consumes
 * command-line arguments: it sets or extends CameraState.label, or stops at a "pause" argument and
 * records when to resume. runBenchmark draws a loaded model repeatedly until a time limit and
 * returns draws per second. layoutCanvas picks the container for the canvas, then sizes and places
 * the canvas. releaseResources drops this class's statics; layoutCount and benchmarkCount count
 * calls of their methods.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

class GameBootstrap {

    static int startCount;

    static int layoutCount;

    static Config config = new Config(9, 0, 4, 1);

    static byte[][] buffers;

    static long startTime;

    static int frameCount;

    static int benchmarkCount;

    static DrawCommand stateHolder = new DrawCommand();

    static final void processArgs(String[] args) {
        if(args.length > 1) {
            // Same as argIndex < args.length, since ~ reverses the order.
            for(int argIndex = 0; ~args.length < ~argIndex; argIndex++) {
                // Each argument before the first "pause" replaces the label and flushes chat. The
                // pause ends the loop, so later arguments are left for LocalState.pauseIndex.
                if(!args[argIndex].startsWith("pause")) {
                    CameraState.label = args[argIndex];
                    ChatFlusher.flushChat(false, 0);
                } else {
                    int seconds = 5;

                    try {
                        // Reads from the seventh character on, so "pause 10" gives 10. A bare
                        // "pause" or a non-number throws and keeps the default of 5.
                        seconds = Integer.parseInt(args[argIndex].substring(6));
                    } catch(Exception ignored) {}

                    ChatLog.logMessage((byte) 43, "Pausing for " + seconds + " seconds...");
                    EnvironmentMapPass.labels = args;
                    LocalState.pauseIndex = argIndex + 1;
                    // The resume time is now plus the pause in milliseconds; 5 seconds gives now +
                    // 5000.
                    HuffmanCodec.lastTime = 1000 * seconds + RenderHelper.currentTimeAdjusted(false);
                    break;
                }
            }
        } else {
            // A single argument is appended to the label, and its length is added to the running
            // total.
            CameraState.label = CameraState.label + args[0];
            ChatFlags.totalLength += args[0].length();
        }
    }

    static final int runBenchmark(int requestedSeconds, int taskId, int offset) {
        benchmarkCount++;

        // ~x == 0 holds only for x == -1, so a renderer state of -1 returns 1 without running the
        // benchmark.
        if(~NodeCache2.renderer.state == 0) {
            return 1;
        } else if(~taskId != ~RenderPasses.state.slot16.getValue(false)) {
            LoginHandler.performLogin(true, true, Localizer.text.get(CircleRenderer.clipCount), taskId);

            if(taskId != RenderPasses.state.slot16.getValue(false)) {
                return -1;
            }
        }

        try {
            Dimension canvasSize = CanvasHolder.canvas.getSize();

            if(offset != 13968) {
                releaseResources((byte) -54);
            }

            Texture3D2.drawLabel(CacheUtil.streamBuffer,
                                 Localizer.text.get(CircleRenderer.clipCount),
                                 true,
                                 Texture3D2.font,
                                 TileRenderer5.sharedPalette,
                                 -16777216);

            Model benchmarkModel = ModelLoader.load(NodeCache2.renderer.state, 7, 0, StateHolder.cache);

            long startTimeMillis = RenderHelper.currentTimeAdjusted(false);

            CacheUtil.streamBuffer.beginFrame();
            FontIndex.pendingCache.fillSpan(0, ObjectDecoder.spareCount, 0);
            CacheUtil.streamBuffer.setState(FontIndex.pendingCache);
            CacheUtil.streamBuffer.DA(canvasSize.width / 2, canvasSize.height / 2, 512, 512);
            CacheUtil.streamBuffer.xa(1.0F);
            CacheUtil.streamBuffer.ZA(16777215, 0.5F, 0.5F, 20.0F, -50.0F, 30.0F);

            Renderer2 modelFrame;
            modelFrame = CacheUtil.streamBuffer.createModelRenderer(benchmarkModel, 2048, 64, 64, 768);

            int frameCounter = 0;

            // At most 500 passes of a 16-row triangle run. Row r (15 down to 0) draws r+1 copies,
            // so each pass makes 136 draws and all passes make at most 68000.
            outer:

            for(int pass = 0; pass < 500; pass++) {
                CacheUtil.streamBuffer.GA(0);
                CacheUtil.streamBuffer.ya();

                for(int row = 15; ~row <= -1; row--) {
                    for(int col = 0; row >= col; col++) {
                        // Each copy is offset by clearCount times (col - row/2), which centres the
                        // row. Row 2 gives -1, 0 and 1 times clearCount; row 3 gives -1.5 to 1.5.
                        ScriptBase.pendingState.fillSpan((int) (ScheduleQueue.clearCount * (-(row / 2.0F) + col)),
                                                            0,
                                                            (row + 1) * ScheduleQueue.clearCount);
                        modelFrame.projectTo(ScriptBase.pendingState, null, 0);
                        frameCounter++;

                        // The limit is compared with elapsed milliseconds after every draw, so the
                        // run stops within one draw of the limit.
                        if(requestedSeconds <= -startTimeMillis + RenderHelper.currentTimeAdjusted(false)) {
                            break outer;
                        }
                    }
                }
            }

            CacheUtil.streamBuffer.flushFrame();

            long elapsedMillis = -startTimeMillis + RenderHelper.currentTimeAdjusted(false);

            // Draws per second: 680 draws over 2000 ms give 340. A zero elapsed time makes this
            // division throw, and the catch turns that into -1.
            long framesPerSecond = 1000 * frameCounter / elapsedMillis;
            CacheUtil.streamBuffer.GA(0);
            CacheUtil.streamBuffer.ya();
            return (int) framesPerSecond;
        } catch(Throwable throwable) {
            // Anything thrown inside the try, including the model load or drawing, returns -1.
            throwable.printStackTrace();
            return -1;
        }
    }

    static final void layoutCanvas(int anchor,
                                   int wantedHeight,
                                   int wantedResizable,
                                   int wantedMode,
                                   int wantedMaxSize,
                                   boolean remapEvents) {
        layoutCount++;

        // A wantedMode of 13 or less does nothing beyond counting the call.
        if(wantedMode > 13) {
            // An existing frame is dropped when wantedResizable is not 3, or when its recorded
            // size or height no longer matches the request.
            if(Renderer2.instance != null && (wantedResizable != 3 || ~wantedMaxSize != ~ErosionFilter.sizeLevel ||
                    CameraState.bCount != wantedHeight)) {
                FrameUtil.release(TerrainRenderer.requestFactory, 0, Renderer2.instance);
                Renderer2.instance = null;
            }

            if(wantedResizable == 3 && Renderer2.instance == null) {
                Renderer2.instance = PixelBuffer3.loadFrame(0,
                                                     TerrainRenderer.requestFactory,
                                                     -28769,
                                                     wantedHeight,
                                                     wantedMaxSize,
                                                     0);

                // Size and height are recorded only on success, so the release check above
                // compares against the last frame actually created.
                if(Renderer2.instance != null) {
                    ErosionFilter.sizeLevel = wantedMaxSize;
                    CameraState.bCount = wantedHeight;
                    DirectionMapper.flushPending(1);
                }
            }

            // If wantedResizable is 3 but no frame could be loaded, the layout is redone. It uses
            // slot24's value as wantedResizable, wantedMode 43, sizes of -1 and remapEvents set.
            if(wantedResizable == 3 && Renderer2.instance == null) {
                layoutCanvas(anchor,
                             -1,
                             RenderPasses.state.slot24.getValue(false),
                             43,
                             -1,
                             true);
            } else {
                Container wantedParent;

                // Without a frame, the parent is the host minus its insets, or else the applet, or
                // else FrameHolder.frame, and its size becomes the available area. With a frame,
                // wantedMaxSize and wantedHeight are used instead.
                if(Renderer2.instance == null) {
                    if(ColorPalette.host == null) {
                        if(TextureLoader3.applet != null) {
                            wantedParent = TextureLoader3.applet;
                        } else {
                            wantedParent = FrameHolder.frame;
                        }

                        EntryCache.unusedCount = wantedParent.getSize().width;
                        DefinitionDecoder.statusCode = wantedParent.getSize().height;
                    } else {
                        Insets hostInsets = ColorPalette.host.getInsets();
                        EntryCache.unusedCount = ColorPalette.host.getSize().width - hostInsets.right -
                                                 hostInsets.left;
                        DefinitionDecoder.statusCode = ColorPalette.host.getSize().height +
                                                       (-hostInsets.top + -hostInsets.bottom);
                        wantedParent = ColorPalette.host;
                    }
                } else {
                    DefinitionDecoder.statusCode = wantedHeight;
                    EntryCache.unusedCount = wantedMaxSize;
                    wantedParent = Renderer2.instance;
                }

                // ~x != -2 means x != 1. A wantedResizable of 1 keeps the base width and centres
                // it: an available width of 1000 with a base width of 800 puts the canvas at x =
                // 100, y = 0.
                if(~wantedResizable != -2) {
                    TileRenderer2.updateViewport(-17);
                } else {
                    FloatGrid.totalCount = 0;
                    SceneUtil.slotIndex = (EntryCache.unusedCount - BoxBlurEffect.baseWidth) / 2;
                    SpriteSheet.sheetHeight = PacketHelper.mode;
                    AsyncOutputBuffer.outputCalls = BoxBlurEffect.baseWidth;
                }

                if(Platform.current != TerrainRenderer.worldStatus && ~AsyncOutputBuffer.outputCalls > -1025 &&
                        SpriteSheet.sheetHeight < 768) {
                }

                // With remapEvents only the display is refreshed. Otherwise the canvas is resized,
                // its renderer is resized or redrawn, and the canvas is moved.
                if(remapEvents) {
                    CanvasRefreshStream.refreshDisplay(30000);
                } else {
                    CanvasHolder.canvas.setSize(AsyncOutputBuffer.outputCalls, SpriteSheet.sheetHeight);

                    if(!ArchiveCache3.disabled) {
                        CacheUtil.streamBuffer.resizeCanvas(CanvasHolder.canvas,
                                                             AsyncOutputBuffer.outputCalls,
                                                             SpriteSheet.sheetHeight);
                    } else {
                        ArchiveGroup.drawToCanvas(CanvasHolder.canvas, true);
                    }

                    // A canvas whose parent is the host is shifted by the host's left and top
                    // insets, matching the insets subtracted from its size.
                    if(wantedParent != ColorPalette.host) {
                        CanvasHolder.canvas.setLocation(SceneUtil.slotIndex, FloatGrid.totalCount);
                    } else {
                        Insets hostInsets = ColorPalette.host.getInsets();
                        CanvasHolder.canvas.setLocation(SceneUtil.slotIndex + hostInsets.left,
                                                        FloatGrid.totalCount + hostInsets.top);
                    }
                }

                // A wantedResizable of 2 or more counts as resizable.
                if(wantedResizable >= 2) {
                    LinkedNode.resizable = true;
                } else {
                    LinkedNode.resizable = false;
                }

                if(FontSet.currentId != -1) {
                    MaskTileBuilder.updateDisplay(1, true);
                }

                if(Viewport.requestQueue.stream != null && CacheLoader.isTypeInRange(Config.currentState, -22906)) {
                    CacheFlusher.flush(200);
                }

                // Marks the first 100 dirty flags, since ~i > -101 means i < 100.
                for(int flagIndex = 0; ~flagIndex > -101; flagIndex++) {
                    LocationDef2.dirtyFlags[flagIndex] = true;
                }

                AnimationDefinition.isRunning = true;
            }
        }
    }

    public static void releaseResources(byte z) {
        stateHolder = null;
        config = null;
        buffers = null;

        // A z of -16 or more also runs a layout with fixed arguments and remapEvents set.
        if(z >= -16) {
            layoutCanvas(74, 107, 34, 53, -99, true);
        }
    }
}
