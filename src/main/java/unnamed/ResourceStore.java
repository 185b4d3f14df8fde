/*
 * Serves one store of files whose index is decoded into a ModelData4. The index comes from a local
 * copy (indexRef) or from archive, and each file comes from a local copy (masterRef) through
 * loader or from archive. File bytes must match the index CRC in groupKeys and, where groupExtra
 * is set, 64 bytes of GlRenderer.transformBytes output. Local copies must also carry the index
 * version, which archive downloads are stamped with before being written locally. pump and
 * flushDirty do nothing until createSource yields the index, which also sizes fileStates, the
 * per-file record (0 unchecked, 1 verified, -1 local copy failed) that completedCount tallies.
 * pump first tries every group locally and, after markDirty, refetches failed ones from archive.
 * The static methods layoutPanel, processUpdate and sortByValue use no instance state.
 */
package unnamed;

public class ResourceStore extends SceneBuilder {

    /**
     * Each counter is incremented once per call of a single method: requestCalls by setPoint,
     * getCalls by getIndex, getBytesCalls by readBytes, getReadyCalls by createSource, statusCalls
     * by getStatus, getLengthCalls by getFlags, lengthCalls by getLength, pumpCalls by pump,
     * stateCalls by getState, loadCalls by loadFile, flushCalls by flushDirty, markCalls by
     * markDirty, drawCalls by layoutPanel and clearCalls by processUpdate.
     */
    static int requestCalls;
    static int drawCalls;
    static int stateCalls;
    static int flushCalls;
    static int lengthCalls;
    static int clearCalls;
    static int getCalls;
    static int getLengthCalls;
    static int getReadyCalls;
    static int getBytesCalls;
    static int statusCalls;
    static int loadCalls;
    static int pumpCalls;
    static int markCalls;
    static int[] nodeTable = new int[25];
    /**
     * Requests still held, keyed by file id; getIndex reads their progress and the autoSync sweep
     * in pump removes finished ones.
     */
    private HashTable nodeTable2;
    /**
     * The index request in flight; createSource clears it once the index is decoded, or after a
     * failure when archive.isIdle returns true.
     */
    private ResourceBase currentFile;
    private Surface indexRef;
    private int fileFlags;
    private int storeId;
    /**
     * Per-file state indexed by file id, created only when masterRef is set: 0 unchecked, 1
     * verified, -1 the local copy failed its checks and the file must come from archive.
     */
    private byte[] fileStates;
    private byte[] rawIndex;
    private AsyncLoader loader;
    private StreamLoader archive;
    private int expectedCrc;
    /**
     * Counts files that moved to state 1; loadFile raises it only on that change, so a file
     * verified twice counts once.
     */
    private int completedCount;
    private Surface masterRef;
    private ModelData4 decodedIndex;
    private NodeList2 pendingQueue;
    /**
     * Next index into decodedIndex.groupSizes for the scans in pump; a scan that finishes sets it
     * back to 0.
     */
    private int scanCursor;
    /**
     * True until pump has tried every non-empty group against the local copy.
     */
    private boolean hasMaster;
    /**
     * File ids the current pump pass is still waiting for; it is null when no pass is pending.
     */
    private NodeList2 dirtyQueue;
    /**
     * Set by markDirty to ask pump for the archive pass once the local pass is over.
     */
    private boolean resyncPending;
    private boolean autoSync;
    /**
     * Earliest RenderHelper.currentTimeAdjusted value at which the autoSync sweep in pump may run.
     */
    private long nextSyncTime;

    public static void clearTable(int check) {
        nodeTable = null;
        if(check != -21352) {
            nodeTable = null;
        }

    }

    ResourceStore(int storeId, Surface masterRef, Surface indexRef, StreamLoader archive, AsyncLoader loader, int fileFlags, byte[] rawIndex, int expectedCrc, boolean autoSync) {
        this.completedCount = 0;
        this.nodeTable2 = new HashTable(16);
        this.scanCursor = 0;
        this.pendingQueue = new NodeList2();
        this.nextSyncTime = 0L;
        this.storeId = storeId;
        this.masterRef = masterRef;
        // With a local copy, dirtyQueue exists from the start, so pump begins the local scan
        // without needing a markDirty call.
        if(this.masterRef != null) {
            this.hasMaster = true;
            this.dirtyQueue = new NodeList2();
        } else {
            this.hasMaster = false;
        }

        this.autoSync = autoSync;
        this.archive = archive;
        this.fileFlags = fileFlags;
        this.expectedCrc = expectedCrc;
        this.loader = loader;
        this.rawIndex = rawIndex;
        this.indexRef = indexRef;
        // The index is first read from the local copy; createSource queues it from archive only
        // when currentFile is null.
        if(this.indexRef != null) {
            this.currentFile = this.loader.createRequest(this.indexRef, this.storeId, true);
        }

    }

    @Override
    final void setPoint(int check, int fileId) {
        ++requestCalls;
        if(this.masterRef != null) {
            if(check != 0) {
                this.getState((byte)122);
            }

            // A linear scan keeps a file id from being queued twice; the ~ on both sides leaves
            // the test as plain equality.
            for(BaseNode node = this.pendingQueue.getFirst(65280); node != null; node = this.pendingQueue.next(16776960)) {
                if(~node.key == ~(long)fileId) {
                    return;
                }
            }

            BaseNode request = new BaseNode();
            request.key = (long)fileId;
            this.pendingQueue.addLast((byte)-54, request);
        }

    }

    @Override
    final int getIndex(byte check, int fileId) {
        if(check != -4) {
            this.rawIndex = null;
        }

        ++getCalls;
        ResourceBase request = (ResourceBase)this.nodeTable2.get(3512, fileId);
        // Returns 0 when no request for the file is held.
        return request != null?request.getProgress((byte)-40):0;
    }

    @Override
    final byte[] readBytes(int fileId, byte check) {
        ++getBytesCalls;
        ResourceBase request = this.loadFile(fileId, 0, -1);
        if(request == null) {
            return null;
        } else {
            if(check < 46) {
                this.completedCount = 39;
            }

            byte[] data = request.getData(15);
            // The request leaves nodeTable2 once its bytes are taken, so the next call for the
            // same file loads it again.
            request.unlink((byte)100);
            return data;
        }
    }

    @Override
    final ModelData4 createSource(byte check) {
        ++getReadyCalls;
        if(this.decodedIndex != null) {
            return this.decodedIndex;
        } else if(check != 0) {
            return null;
        } else {
            if(this.currentFile == null) {
                // When archive.isIdle returns true nothing is queued and null is returned, so a
                // later call tries again.
                if(this.archive.isIdle(24365)) {
                    return null;
                }

                this.currentFile = this.archive.queueRequest(255, this.storeId, (byte) -79, true, (byte)0);
            }

            // While the request is still running this returns null, and the same request is
            // checked again on the next call.
            if(this.currentFile.running) {
                return null;
            } else {
                byte[] data = this.currentFile.getData(15);
                // A request that is not a RenderState is decoded and, if indexRef is set, its
                // bytes are written there through loader.queueWrite. A failure closes the archive
                // connection and asks archive for the index again unless archive.isIdle returns
                // true.
                if(!(this.currentFile instanceof RenderState)) {
                    try {
                        if(data == null) {
                            throw new RuntimeException();
                        }

                        this.decodedIndex = new ModelData4(data, this.fileFlags, this.rawIndex);
                    } catch (RuntimeException e) {
                        this.archive.closeConnection((byte)98);
                        this.decodedIndex = null;
                        if(!this.archive.isIdle(check ^ 0x5f2d)) {
                            this.currentFile = this.archive.queueRequest(255, this.storeId, (byte) -79, true, (byte)0);
                        } else {
                            this.currentFile = null;
                        }

                        return null;
                    }

                    if(this.indexRef != null) {
                        this.loader.queueWrite((byte) -124, data, this.storeId, this.indexRef);
                    }
                } else {
                    try {
                        if(data == null) {
                            throw new RuntimeException();
                        }

                        this.decodedIndex = new ModelData4(data, this.fileFlags, this.rawIndex);
                        // A RenderState copy must also carry expectedCrc in headerFlags; otherwise
                        // it is handled like a decode failure and the index is requested from
                        // archive.
                        if(-this.expectedCrc != -this.decodedIndex.headerFlags) {
                            throw new RuntimeException();
                        }
                    } catch (RuntimeException e) {
                        this.decodedIndex = null;
                        if(!this.archive.isIdle(24365)) {
                            this.currentFile = this.archive.queueRequest(255, this.storeId, (byte) -79, true, (byte)0);
                        } else {
                            this.currentFile = null;
                        }

                        return null;
                    }
                }

                // fileStates needs groupRange from the decoded index, so it can only be created
                // here, and completedCount restarts along with it.
                if(this.masterRef != null) {
                    this.fileStates = new byte[this.decodedIndex.groupRange];
                    this.completedCount = 0;
                }

                this.currentFile = null;
                return this.decodedIndex;
            }
        }
    }

    final int getStatus(int check) {
        ++statusCalls;
        if(check != 100) {
            return 111;
        } else {
            // Returns 100 once the index is decoded, otherwise the progress of currentFile, or 0
            // when none is queued. Calling it also advances index loading through createSource.
            return this.createSource((byte)0) == null?(this.currentFile == null?0:this.currentFile.getProgress((byte)-40)):100;
        }
    }

    final int getFlags(int check) {
        ++getLengthCalls;
        // Returns 0 until createSource has decoded the index.
        return this.decodedIndex == null?0:this.decodedIndex.groupCount;
    }

    final int getLength(int check) {
        ++lengthCalls;
        if(check != 0) {
            this.scanCursor = 2;
        }

        if(this.decodedIndex == null) {
            return 0;
        } else if(!this.hasMaster) {
            return this.decodedIndex.groupCount;
        } else {
            BaseNode node = this.dirtyQueue.getFirst(65280);
            return node == null?0:(int)node.key;
        }
    }

    final void pump(int check) {
        ++pumpCalls;
        ResourceBase request;
        int done;
        if(this.dirtyQueue != null) {
            // Nothing is scanned until the index is decoded.
            if(this.createSource((byte)0) == null) {
                return;
            }

            BaseNode node;
            // Local pass: queued ids are retried through loadFile mode 1 while their state is 0
            // (~x == -1 means x == 0) and leave the queue once the state changes. done stays 1
            // only if no file is still at state 0.
            if(this.hasMaster) {
                done = 1;

                for(node = this.dirtyQueue.getFirst(65280); node != null; node = this.dirtyQueue.next(16776960)) {
                    int fileId = (int)node.key;
                    if(this.fileStates[fileId] == 0) {
                        this.loadFile(fileId, 1, -1);
                    }

                    if(~this.fileStates[fileId] == -1) {
                        done = 0;
                    } else {
                        node.unlink((byte)122);
                    }
                }

                // Groups are scanned from scanCursor and empty ones are skipped. The scan stops
                // early while loader.pendingCount is 250 or more and resumes at the same cursor on
                // the next call. Ids still at state 0 after one try are added to dirtyQueue.
                while(this.decodedIndex.groupSizes.length > this.scanCursor) {
                    if(~this.decodedIndex.groupSizes[this.scanCursor] == -1) {
                        ++this.scanCursor;
                    } else {
                        if(this.loader.pendingCount >= 250) {
                            done = 0;
                            break;
                        }

                        if(~this.fileStates[this.scanCursor] == -1) {
                            this.loadFile(this.scanCursor, 1, -1);
                        }

                        if(~this.fileStates[this.scanCursor] == -1) {
                            node = new BaseNode();
                            node.key = (long)this.scanCursor;
                            done = 0;
                            this.dirtyQueue.addLast((byte)-54, node);
                        }

                        ++this.scanCursor;
                    }
                }

                // Every group has been tried and none is still waiting, so the archive pass can
                // start on a later call if markDirty asked for it.
                if(done != 0) {
                    this.scanCursor = 0;
                    this.hasMaster = false;
                }
            } else if(this.resyncPending) {
                done = 1;

                for(node = this.dirtyQueue.getFirst(65280); node != null; node = this.dirtyQueue.next(16776960)) {
                    int fileId = (int)node.key;
                    if(this.fileStates[fileId] != 1) {
                        this.loadFile(fileId, 2, -1);
                    }

                    if(this.fileStates[fileId] != 1) {
                        done = 0;
                    } else {
                        node.unlink((byte)108);
                    }
                }

                while(this.decodedIndex.groupSizes.length > this.scanCursor) {
                    if(this.decodedIndex.groupSizes[this.scanCursor] == 0) {
                        ++this.scanCursor;
                    } else {
                        // When archive.isReady returns true the scan halts for this call and
                        // scanCursor is kept.
                        if(this.archive.isReady(255)) {
                            done = 0;
                            break;
                        }

                        if(~this.fileStates[this.scanCursor] != -2) {
                            // When pump is called with 0, check - 1 is the -1 that loadFile
                            // requires.
                            this.loadFile(this.scanCursor, 2, check - 1);
                        }

                        if(~this.fileStates[this.scanCursor] != -2) {
                            node = new BaseNode();
                            node.key = (long)this.scanCursor;
                            this.dirtyQueue.addLast((byte)-54, node);
                            done = 0;
                        }

                        ++this.scanCursor;
                    }
                }

                if(done != 0) {
                    this.scanCursor = 0;
                    this.resyncPending = false;
                }
            } else {
                // Both passes are done, so the queue is dropped; flushDirty then does nothing
                // until markDirty creates a new queue.
                this.dirtyQueue = null;
            }
        }

        // ~a <= ~b is a >= b, so the sweep runs once the time reaches nextSyncTime and is then put
        // off by 1000 ms. A finished request is first marked ready and removed on a later sweep. A
        // finished request that is ready but not loaded throws.
        if(this.autoSync && ~RenderHelper.currentTimeAdjusted(false) <= ~this.nextSyncTime) {
            request = (ResourceBase)this.nodeTable2.first(false);

            while(request != null) {
                if(!request.running) {
                    if(request.ready) {
                        if(!request.loaded) {
                            throw new RuntimeException();
                        }

                        request.unlink((byte)121);
                    } else {
                        request.ready = true;
                    }
                }

                request = (ResourceBase)this.nodeTable2.next(99);
            }

            this.nextSyncTime = 1000L + RenderHelper.currentTimeAdjusted(false);
        }

        if(check != 0) {
            this.pump(-72);
        }

    }

    final int getState(byte check) {
        if(check != 29) {
            nodeTable = null;
        }

        ++stateCalls;
        return this.completedCount;
    }

    private final ResourceBase loadFile(int fileId, int mode, int check) {
        loadCalls++;
        // Any check other than -1 makes this return null without loading anything.
        if(check != -1)
            return null;
        ResourceBase request = (ResourceBase) nodeTable2.get(3512, fileId);
        // In mode 0, a held request that is still running and not loaded is dropped, and a new one
        // is made below.
        if(request != null && mode == 0 && !request.loaded
                && request.running) {
            request.unlink((byte) 57);
            request = null;
        }
        if(request == null) {
            // mode 0 prefers the local copy, mode 1 reads only the local copy, mode 2 fetches from the archive
            if(~mode == -1) {
                // The local copy is used unless the file has already failed there (state -1), in
                // which case archive is used. When archive.isIdle returns true nothing can be
                // queued now.
                if(masterRef != null && -1 != fileStates[fileId])
                    request = loader.createRequest(masterRef, fileId, true);
                else {
                    if(archive.isIdle(24365))
                        return null;
                    request = archive.queueRequest(storeId, fileId,
                            (byte) -79, true, (byte) 2);
                }
            } else if(~mode == -2) {
                if(masterRef == null)
                    throw new RuntimeException();
                request = loader.queueLoad(masterRef, 13006, fileId);
            } else {
                if(~mode != -3)
                    throw new RuntimeException();
                if(masterRef == null)
                    throw new RuntimeException();
                if(-1 != fileStates[fileId])
                    throw new RuntimeException();
                // With check -1, check ^ 0xffffff00 is 0xff = 255, the same argument pump passes
                // to isReady.
                if(archive.isReady(check ^ 0xffffff00))
                    return null;
                request = archive.queueRequest(storeId, fileId,
                        (byte) -79, false, (byte) 2);
            }
            // The new request is stored under the file id; with check -1, check - 125 is -126.
            nodeTable2.put(fileId, request, check - 125);
        }
        // A running request gives null; the caller retries on a later call and finds the request
        // in nodeTable2.
        if(request.running)
            return null;
        byte[] data = request.getData(15);
        // RenderState branch: bytes from the local copy are checked and marked verified. Any
        // failure marks the file -1 and, for a loaded request, queues a fresh archive fetch under
        // the same id.
        if(request instanceof RenderState) {
            try {
                if(data == null || data.length <= 2)
                    throw new RuntimeException();
                // The checksum covers every byte except the last two. File 2498 of store 8 skips
                // this check and the version check.
                ModelDefinition2.checksum.reset();
                ModelDefinition2.checksum.update(data, 0, data.length - 2);
                int crc = (int) ModelDefinition2.checksum.getValue();
                if(!(storeId == 8 & fileId == 2498)
                        && crc != decodedIndex.groupKeys[fileId])
                    throw new RuntimeException();
                if(decodedIndex.groupExtra != null
                        && decodedIndex.groupExtra[fileId] != null) {
                    byte[] expected = decodedIndex.groupExtra[fileId];
                    byte[] actual = GlRenderer.transformBytes((byte) 126, data,
                            -2 + data.length, 0);
                    // ~index > -65 means index < 64, so the first 64 bytes of the transformBytes
                    // output are compared with groupExtra.
                    for (int index = 0; -65 < ~index; index++) {
                        if (actual[index] != expected[index])
                            throw new RuntimeException();
                    }
                }
                // the last two bytes hold the file version
                int version = ((data[data.length - 1] & 0xff)
                        + (data[data.length - 2] << 8 & 0xff00));
                // ~a != ~b is a != b, so the version must match the low 16 bits of groupTypes.
                // Example: trailer bytes 0x01 0x2C give 0x012C = 300.
                if(!(storeId == 8 & fileId == 2498)
                        && ~version != ~(0xffff & decodedIndex.groupTypes[fileId]))
                    throw new RuntimeException();
                if(1 != fileStates[fileId]) {
                    completedCount++;
                    fileStates[fileId] = (byte) 1;
                }
                // Requests not marked loaded are not kept once their bytes are read; loaded ones
                // stay until the autoSync sweep removes them.
                if(!request.loaded)
                    request.unlink((byte) 81);
                return request;
            } catch (Exception e) {
                fileStates[fileId] = (byte) -1;
                request.unlink((byte) 67);
                if(request.loaded && !archive.isIdle(24365)) {
                    BufferedResource retry = archive.queueRequest(storeId,
                            fileId, (byte) -79, true, (byte) 2);
                    nodeTable2.put(fileId, retry, -123);
                }
                return null;
            }
        }
        try {
            // ~length >= -3 means length <= 2, so at least one byte must come before the two-byte
            // version trailer.
            if(data == null || ~data.length >= -3)
                throw new RuntimeException();
            ModelDefinition2.checksum.reset();
            ModelDefinition2.checksum.update(data, 0, -2 + data.length);
            int crc = (int) ModelDefinition2.checksum.getValue();
            if(!(storeId == 8 & fileId == 2498)
                    && decodedIndex.groupKeys[fileId] != crc)
                throw new RuntimeException();
            if(decodedIndex.groupExtra != null
                    && decodedIndex.groupExtra[fileId] != null) {
                byte[] expected = decodedIndex.groupExtra[fileId];
                byte[] actual = GlRenderer.transformBytes((byte) 127, data,
                        -2 + data.length, 0);
                for (int index = 0; -65 < ~index; index++) {
                    if(~expected[index] != ~actual[index])
                        throw new RuntimeException();
                }
            }
            // A verified archive download resets archive.errorCount and archive.status.
            archive.errorCount = 0;
            archive.status = 0;
        } catch (RuntimeException e) {
            // A bad download closes the archive connection, and a loaded request is queued again
            // under the same id.
            archive.closeConnection((byte) 98);
            request.unlink((byte) 118);
            if(request.loaded && !archive.isIdle(24365)) {
                BufferedResource retry = archive.queueRequest(storeId, fileId,
                        (byte) -79, true, (byte) 2);
                nodeTable2.put(fileId, retry, -124);
            }
            return null;
        }
        // The trailer is overwritten with the index version before the bytes are written to
        // masterRef; the RenderState branch later reads this trailer back and checks it.
        data[data.length - 2] = (byte) (decodedIndex.groupTypes[fileId] >>> 8);
        data[data.length - 1] = (byte) decodedIndex.groupTypes[fileId];
        // Without a local copy nothing is written and fileStates, which was never created, is left
        // alone.
        if(masterRef != null) {
            loader.queueWrite((byte) -124, data, fileId, masterRef);
            if(1 != fileStates[fileId]) {
                completedCount++;
                fileStates[fileId] = (byte) 1;
            }
        }
        if(!request.loaded)
            request.unlink((byte) 112);
        return request;
    }

    final void flushDirty(boolean sort) {
        ++flushCalls;
        if(this.dirtyQueue != null && this.createSource((byte)0) != null) {
            // This walks pendingQueue, which setPoint fills, rather than dirtyQueue. Ids outside
            // 0..groupRange-1, or belonging to an empty group, are dropped.
            for(BaseNode node = this.pendingQueue.getFirst(65280); node != null; node = this.pendingQueue.next(16776960)) {
                int fileId = (int)node.key;
                if(fileId >= 0 && fileId < this.decodedIndex.groupRange && this.decodedIndex.groupSizes[fileId] != 0) {
                    // State 0 tries the local copy first. If that leaves the state at -1 (~x ==
                    // 0), archive is tried in the same call. The id leaves the queue once its
                    // state reaches 1 (~x == -2).
                    if(this.fileStates[fileId] == 0) {
                        this.loadFile(fileId, 1, -1);
                    }

                    if(~this.fileStates[fileId] == 0) {
                        this.loadFile(fileId, 2, -1);
                    }

                    if(~this.fileStates[fileId] == -2) {
                        node.unlink((byte)67);
                    }
                } else {
                    node.unlink((byte)98);
                }
            }

            if(sort) {
                sortByValue((Actor[])null, -92, -16);
            }
        }

    }

    final void markDirty(byte check) {
        ++markCalls;
        if(this.masterRef != null) {
            this.resyncPending = true;
            // Any check other than 119 also sets nextSyncTime to -99, which brings the next
            // autoSync sweep forward.
            if(check != 119) {
                this.nextSyncTime = -99L;
            }

            // The queue is recreated if pump had dropped it, so the archive pass can run.
            if(this.dirtyQueue == null) {
                this.dirtyQueue = new NodeList2();
            }
        }

    }

    static final void layoutPanel(int pageIndex, boolean enableDragging, int x, int y, byte check, int width) {
        ++ResourceStore.drawCalls;
        // ~width > -2 means width < 1. Width and y are kept at 1 or more, so the divisions by
        // width and y below never divide by zero.
        if(~width > -2) {
            width = 1;
        }

        if(~y > -2) {
            y = 1;
        }

        // Only check values of -80 or below do anything beyond the counter.
        if(check <= -80) {
            // y - 334 is clamped to 0..100 and used as a percentage between
            // MaskTileBuilder.sizeLimit and lastFlag. Example: y 384 gives 50, and limits 256 and
            // 512 then give a zoom of 384.
            int percent = y - 334;
            if(percent < 0) {
                percent = 0;
            } else if(~percent < -101) {
                percent = 100;
            }

            int zoom = (MaskTileBuilder.lastFlag - MaskTileBuilder.sizeLimit) * percent / 100 + MaskTileBuilder.sizeLimit;
            // zoom is kept between SceneManager.sceneId and IntPair.limit, and sceneId wins if
            // they cross.
            if(SceneManager.sceneId <= zoom) {
                if(IntPair.limit < zoom) {
                    zoom = IntPair.limit;
                }
            } else {
                zoom = SceneManager.sceneId;
            }

            // If ratio exceeds SceneLocation4.spanLimit, zoom is worked back from that cap. When
            // the result falls below SceneManager.sceneId, zoom becomes sceneId, y shrinks by
            // twice the border and x grows by one border. When enableDragging is set, both border
            // bands are filled through CacheUtil.streamBuffer.
            int ratio = y * (zoom * 512) / (334 * width);
            if(~ratio <= ~RenderStateBase.sharedShort) {
                if(SceneLocation4.spanLimit < ratio) {
                    short maxRatio = SceneLocation4.spanLimit;
                    zoom = 334 * (maxRatio * width) / (512 * y);
                    if(~SceneManager.sceneId < ~zoom) {
                        zoom = SceneManager.sceneId;
                        int border = (y - 334 * (width * maxRatio) / (zoom * 512)) / 2;
                        if(enableDragging) {
                            CacheUtil.streamBuffer.la();
                            CacheUtil.streamBuffer.fillRectangle(width, border, x, (byte)116, pageIndex, -16777216);
                            CacheUtil.streamBuffer.fillRectangle(width, border, x - -y - border, (byte)116, pageIndex, -16777216);
                        }

                        y -= 2 * border;
                        x += border;
                    }
                }
            } else {
                // Below RenderStateBase.sharedShort the same is done across the width: zoom is
                // worked back and capped at IntPair.limit, and pageIndex and width absorb the
                // border instead.
                short minRatio = RenderStateBase.sharedShort;
                zoom = minRatio * width * 334 / (512 * y);
                if(IntPair.limit < zoom) {
                    zoom = IntPair.limit;
                    int border = (width - zoom * y * 512 / (minRatio * 334)) / 2;
                    if(enableDragging) {
                        CacheUtil.streamBuffer.la();
                        CacheUtil.streamBuffer.fillRectangle(border, y, x, (byte)116, pageIndex, -16777216);
                        CacheUtil.streamBuffer.fillRectangle(border, y, x, (byte)116, width - border + pageIndex, -16777216);
                    }

                    pageIndex += border;
                    width -= 2 * border;
                }
            }

            // pageIndex becomes viewportX, y the viewport height, x viewportY and width the
            // viewport width; the scale is zoom * y / 334.
            ScreenLayout.viewportX = pageIndex;
            ViewSize.viewportHeight = (short)y;
            ProjectionScale.scale = zoom * y / 334;
            ViewOffset.viewportY = x;
            ViewDimensions.viewportWidth = (short)width;
        }

    }

    static final void processUpdate(int check) {
        TerrainSprite.resetAll(-1);
        ++ResourceStore.clearCalls;
        if(check != -4) {
            sortByValue((Actor[])null, -11, 36);
        }

        // Display code 2 applies the windowed layout and code 3 (~mode == -4) loads the fullscreen
        // state with ScreenLayout.fullscreenWidth and ClientState3.fullscreenHeight; any other
        // code changes neither.
        int mode = RenderPasses.state.displaySetting.getStateCode(false);
        if(mode != 2) {
            if(~mode == -4) {
                ConfigArch.loadState(CacheUtil.streamBuffer, 2, AsyncOutputBuffer.displayHandle, ScreenLayout.fullscreenWidth, ClientState3.fullscreenHeight, 2, (byte) -128, ConfigArchive.displayContainer);
            }
        } else {
            WindowedDisplay.apply(-1, ConfigArchive.displayContainer, 100, AsyncOutputBuffer.displayHandle, 100, CacheUtil.streamBuffer);
        }

        if(RenderPasses.state.displaySetting.canProceed((byte)122)) {
            ArchiveGroup.drawToCanvas(CanvasHolder.canvas, true);
        }

        // A toolkit that is not ready (GL, Direct3D) is made anew by refreshDisplay, which ends in
        // here again: only a ready one is refreshed on its canvas.
        if(CacheUtil.streamBuffer != null && CacheUtil.streamBuffer.isReady()) {
            CanvasRefreshStream.refreshDisplay(30000);
        }

        // The setting is read again here, so pendingFlag is true for any display code other than 0
        // at this point.
        AnimationBlock.pendingFlag = RenderPasses.state.displaySetting.getStateCode(false) != 0;
        ArchiveCache3.disabled = RenderPasses.state.displaySetting.canProceed((byte)125);
    }

    // Quicksort in descending order of sortKey.
    static final void sortByValue(Actor[] actors, int low, int high) {
        // Ranges with fewer than two elements return at once. The middle element is swapped to
        // high as the pivot, and elements that pass the depth test are moved ahead of store. The
        // pivot then goes to store before each side is sorted recursively.
        if(low < high) {
            int mid = (low + high) / 2;
            int store = low;
            Actor pivot = actors[mid];
            actors[mid] = actors[high];
            actors[high] = pivot;
            int pivotKey = pivot.depth;

            for(int index = low; index < high; ++index) {
                // (index & 1) raises the bar by 1 at odd indices: with pivotKey 10, a depth of 11
                // moves left at index 2 but stays right at index 3.
                if(actors[index].depth > pivotKey + (index & 1)) {
                    Actor swap = actors[index];
                    actors[index] = actors[store];
                    actors[store++] = swap;
                }
            }

            actors[high] = actors[store];
            actors[store] = pivot;
            sortByValue(actors, low, store - 1);
            sortByValue(actors, store + 1, high);
        }

    }
}
