/*
 * Gathers details of the running platform into numeric codes and short strings, and writes them to
 * a ByteBuffer: operating system family and version, architecture, Java vendor and version
 * numbers, locale and CPU figures. The detecting constructor fills the fields, replaces null
 * strings with empty ones and then truncates them. writeTo emits the fields, and getEncodedSize
 * measures the same four strings. The class also holds two other static helpers: one resizes
 * widgets and queues change events, the other passes over PlaneTracker.cache and releases nodes
 * not marked active.
 */
package unnamed;

import jaclib.hardware_info.HardwareInfo;

public class SystemInfo extends BaseNode {

    static SystemInfo cachedInfo;

    /**
     * Writes a leading 5, then nine bytes' worth of basic fields and a short. Only when i is
     * -19819 does it append the CPU, string and GPU fields. The write order defines the byte
     * layout, and getEncodedSize counts the same four strings.
     */
    final void writeTo(ByteBuffer stream, int i) {
        stream.writeByte(5);
        ++writeCalls;
        stream.writeByte(osType);
        stream.writeByte(!is64Bit ? 0 : 1);
        stream.writeByte(osVersionLevel);
        stream.writeByte(javaVendorType);
        stream.writeByte(javaMajor);
        stream.writeByte(javaMinor);
        stream.writeByte(javaPatch);
        stream.writeByte(!displayFlag ? 0 : 1);
        stream.writeShort(localeCode);
        if (i == -19819) {
            stream.writeByte(clientFlag);
            stream.writeSized((byte) 95, cpuModel);
            stream.writeShort(cpuFamily);
            stream.writeByte(cpuCoreCount);
            stream.writeByte(cpuCacheSize);
            stream.writeByte(cpuStepping);
            stream.writeString(osVersion, 30);
            stream.writeString(javaVendor, -109);
            stream.writeString(cpuName, i + 19898);
            stream.writeString(osName, -120);
            stream.writeByte(gpuId);
            stream.writeShort(gpuMemory);
        }

    }

    /**
     * Nulls entities and lookupTable; all also nulls defaultPanel and cache. settings was copied
     * from cache at class init and keeps its own reference, so it is not cleared here.
     */
    public static void resetStatics(boolean all) {
        entities = null;
        lookupTable = null;
        if (all) {
            defaultPanel = null;
            cache = null;
        }

    }

    public SystemInfo() {
    }

    /**
     * With detect false, only the null-to-empty replacement and truncation run, so every code
     * stays 0. With detect true, the platform properties come from Context's static fields, and
     * context supplies displayEnabled.
     */
    SystemInfo(boolean detect, Context context) {
        if (detect) {
            // osType is 1 for names starting with win, 2 for mac, 3 for linux and 4 for anything
            // else; the prefix test is case-sensitive.
            if (!Context.osName.startsWith("win")) {
                if (!Context.osName.startsWith("mac")) {
                    if (Context.osName.startsWith("linux")) {
                        this.osType = 3;
                    } else {
                        this.osType = 4;
                    }
                } else {
                    this.osType = 2;
                }
            } else {
                this.osType = 1;
            }

            if (!Context.osArch.startsWith("amd64") && !Context.osArch.startsWith("x86_64")) {
                this.is64Bit = false;
            } else {
                this.is64Bit = true;
            }

            // Windows versions are matched by the first substring found, in the order 4.0, 4.1,
            // 4.9, 5.0, 5.1, 6.0, 6.1, giving levels 1 to 7. ~indexOf(..) == 0 means the substring
            // is absent. A version such as 6.2 matches none and leaves the level at 0.
            if (~this.osType == -2) {
                if (Context.osVersion.indexOf("4.0") != -1) {
                    this.osVersionLevel = 1;
                } else if (~Context.osVersion.indexOf("4.1") == 0) {
                    if (~Context.osVersion.indexOf("4.9") == 0) {
                        if (~Context.osVersion.indexOf("5.0") == 0) {
                            if (~Context.osVersion.indexOf("5.1") != 0) {
                                this.osVersionLevel = 5;
                            } else if (Context.osVersion.indexOf("6.0") != -1) {
                                this.osVersionLevel = 6;
                            } else if (Context.osVersion.indexOf("6.1") != -1) {
                                this.osVersionLevel = 7;
                            }
                        } else {
                            this.osVersionLevel = 4;
                        }
                    } else {
                        this.osVersionLevel = 3;
                    }
                } else {
                    this.osVersionLevel = 2;
                }
            } else if (~this.osType == -3) {
                // Mac versions: 10.4 gives 20, 10.5 gives 21, 10.6 gives 22 and 10.7 gives 23, so
                // 10.6.8 gives 22.
                if (Context.osVersion.indexOf("10.4") != -1) {
                    this.osVersionLevel = 20;
                } else if (~Context.osVersion.indexOf("10.5") != 0) {
                    this.osVersionLevel = 21;
                } else if (~Context.osVersion.indexOf("10.6") == 0) {
                    if (~Context.osVersion.indexOf("10.7") != 0) {
                        this.osVersionLevel = 23;
                    }
                } else {
                    this.osVersionLevel = 22;
                }
            }

            // javaVendorType is 1 if the lowercased vendor contains sun, otherwise 2 for
            // microsoft, 3 for apple and 4 for anything else.
            if (~Context.vendor.toLowerCase().indexOf("sun") == 0) {
                if (Context.vendor.toLowerCase().indexOf("microsoft") == -1) {
                    if (~Context.vendor.toLowerCase().indexOf("apple") == 0) {
                        this.javaVendorType = 4;
                    } else {
                        this.javaVendorType = 3;
                    }
                } else {
                    this.javaVendorType = 2;
                }
            } else {
                this.javaVendorType = 1;
            }

            // The major version skips a leading 1. and reads digits up to the first non-digit, so
            // 1.6.0_26 gives 6 and 11.0.2 gives 11.
            int index = Context.javaVersion.startsWith("1.") ? 2 : 0;
            int value = 0;

            try {
                for (; index < Context.javaVersion.length(); ++index) {
                    char charAt = Context.javaVersion.charAt(index);
                    if (~charAt > -49 || ~charAt < -58) {
                        break;
                    }

                    value = 10 * value - -charAt - 48;
                }
            } catch (Exception e) {
                // malformed version strings leave the parsed prefix
            }

            this.javaMajor = value;
            // The minor version starts after the first '.' (char 46) found from position 2, so
            // 1.6.0_26 gives 0. If no '.' is found, indexOf yields -1 and reading starts at
            // position 0.
            index = Context.javaVersion.indexOf(46, 2) - -1;
            int minorValue = 0;

            try {
                while (index < Context.javaVersion.length()) {
                    char charAt = Context.javaVersion.charAt(index);
                    if (~charAt > -49 || charAt > '9') {
                        break;
                    }

                    ++index;
                    minorValue = charAt - 48 + minorValue * 10;
                }
            } catch (Exception e) {
                // malformed version strings leave the parsed prefix
            }

            this.javaMinor = minorValue;
            int patchValue = 0;
            // The patch version starts after the first '_' (char 95) found from position 4, so
            // 1.6.0_26 gives 26. Without an underscore, reading starts at position 0, so 1.6.0
            // gives 1.
            int patchIndex = Context.javaVersion.indexOf(95, 4) + 1;

            try {
                for (; Context.javaVersion.length() > patchIndex; ++patchIndex) {
                    char c = Context.javaVersion.charAt(patchIndex);
                    if (c < '0' || ~c < -58) {
                        break;
                    }

                    patchValue = 10 * patchValue - -c - 48;
                }
            } catch (Exception e) {
                // malformed version strings leave the parsed prefix
            }

            this.javaPatch = patchValue;
            // clientFlag is TileGrid.generation only when javaMajor is above 3.
            if (~this.javaMajor < -4) {
                this.clientFlag = TileGrid.generation;
            } else {
                this.clientFlag = 0;
            }

            this.localeCode = RangeSettings.defaultLocale;
            // displayFlag is the inverse of context.displayEnabled.
            if (context.displayEnabled) {
                this.displayFlag = false;
            } else {
                this.displayFlag = true;
            }

            try {
                int[] cpuInfo = HardwareInfo.getCPUInfo();
                // CPU figures are taken only from a seven-element array, using indices 2 to 6; any
                // other result leaves them at 0. Any Throwable from the query sets cpuModel to 0.
                if (cpuInfo != null && ~cpuInfo.length == -8) {
                    this.cpuFamily = cpuInfo[2];
                    this.cpuStepping = cpuInfo[5];
                    this.cpuModel = cpuInfo[6];
                    this.cpuCacheSize = cpuInfo[4];
                    this.cpuCoreCount = cpuInfo[3];
                }
            } catch (Throwable e) {
                this.cpuModel = 0;
            }
        }

        // The four string fields are assigned nowhere else in this class, so they become empty
        // here. This step must precede truncateStrings, which calls length() on each of them.
        if (osName == null) {
            osName = "";
        }

        if (osVersion == null) {
            osVersion = "";
        }

        if (javaVendor == null) {
            javaVendor = "";
        }

        if (cpuName == null) {
            cpuName = "";
        }

        this.truncateStrings(false);
    }

    /**
     * Caps osVersion and javaVendor at 40 characters, and cpuName and osName at 10 (~length < -11
     * means length > 10). flush true also runs processPendingEvents(true), which with that
     * argument only increments its counter.
     */
    private final void truncateStrings(boolean flush) {
        if (osVersion.length() > 40) {
            osVersion = osVersion.substring(0, 40);
        }

        ++truncateCalls;
        if (javaVendor.length() > 40) {
            javaVendor = javaVendor.substring(0, 40);
        }

        if (flush) {
            processPendingEvents(true);
        }

        if (~cpuName.length() < -11) {
            cpuName = cpuName.substring(0, 10);
        }

        if (~osName.length() < -11) {
            osName = osName.substring(0, 10);
        }

    }

    /**
     * With b equal to 66, the size is 23 plus NameChangeBlock.measureLength of osVersion,
     * javaVendor, cpuName and osName, the four strings writeTo appends. Any other b returns 15.
     */
    final int getEncodedSize(byte b) {
        ++encodeCalls;
        if (b != 66) {
            return 15;
        }

        return 23 + NameChangeBlock.measureLength(osVersion, (byte) 65) + NameChangeBlock.measureLength(javaVendor, (byte) 103) + NameChangeBlock.measureLength(cpuName, (byte) 108) + NameChangeBlock.measureLength(osName, (byte) 106);
    }

    static int encodeCalls;

    protected int cpuModel;

    private int gpuId;

    private String osName;

    private int osType;

    private int clientFlag;

    private String javaVendor;

    private String cpuName;

    private int cpuFamily;

    private int javaVendorType;

    private String osVersion;

    protected int javaMajor;

    private int cpuCoreCount;

    private int localeCode;

    private boolean is64Bit;

    private int javaMinor;

    static int writeCalls;

    static int initCalls;

    private int cpuStepping;

    protected int javaPatch;

    private int gpuMemory;

    private boolean displayFlag;

    private int osVersionLevel;

    private int cpuCacheSize;

    /**
     * Recomputes widget.width and widget.height from base sizes. Mode 0 uses the base value, mode
     * 1 subtracts it from the available size, mode 2 scales the available size by base/16384, and
     * mode 4 derives one side from the other using contentWidth and contentHeight. Example:
     * widthMode 2 with baseWidth 8192 and screenSize 800 gives 400.
     */
    static final void updateWidgetSize(boolean fireEvent, int parentHeight, int guard, int screenSize, ItemTable widget) {
        ++initCalls;
        int previousWidth = widget.width;
        if (guard != 18815) {
            resetStatics(false);
        }

        int previousHeight = widget.height;
        if (widget.widthMode != 0) {
            if (widget.widthMode == 1) {
                widget.width = -widget.baseWidth + screenSize;
            } else if (widget.widthMode == 2) {
                widget.width = widget.baseWidth * screenSize >> 14;
            }
        } else {
            widget.width = widget.baseWidth;
        }

        if (~widget.heightMode == -1) {
            widget.height = widget.baseHeight;
        } else if (~widget.heightMode != -2) {
            if (widget.heightMode == 2) {
                widget.height = parentHeight * widget.baseHeight >> 14;
            }
        } else {
            widget.height = -widget.baseHeight + parentHeight;
        }

        // The aspect modes run after both sides are set, so widthMode 4 uses the new height. A
        // zero contentHeight or contentWidth throws ArithmeticException.
        if (~widget.widthMode == -5) {
            widget.width = widget.contentWidth * widget.height / widget.contentHeight;
        }

        if (widget.heightMode == 4) {
            widget.height = widget.width * widget.contentHeight / widget.contentWidth;
        }

        // When TextureTile.loaded holds and either the flag state is not 0 or clickMask is 0,
        // sizes are kept visible. If both sides are below 5 the widget becomes 5x5; otherwise only
        // a non-positive side is set to 5.
        if (TextureTile.loaded && (~client.getFlagHolder(widget).state != -1 || widget.clickMask == 0)) {
            if (~widget.height > -6 && ~widget.width > -6) {
                widget.height = 5;
                widget.width = 5;
            } else {
                if (~widget.width >= -1) {
                    widget.width = 5;
                }

                if (widget.height <= 0) {
                    widget.height = 5;
                }
            }
        }

        if (~BlendOff.selectedKey == ~widget.widgetId) {
            PlayerSyncUpdater.cachedState = widget;
        }

        // A change event is queued only if fireEvent is set, onChange exists, and either side
        // differs from its value on entry.
        if (fireEvent && widget.onChange != null && (~previousWidth != ~widget.width || previousHeight != widget.height)) {
            ActionEvent2 event = new ActionEvent2();
            event.callback = widget.onChange;
            event.source = widget;
            CursorState.pendingQueue.addLast((byte) -54, event);
        }

    }

    static IntPair cache = new IntPair(44, -1);
    static IntPair settings = cache;

    /**
     * With skip false, walks PlaneTracker.cache. A node marked active is only unmarked, and an
     * unmarked node has its layer released, so a node must be marked again between passes to keep
     * its layer.
     */
    static final void processPendingEvents(boolean skip) {
        ++flushCalls;
        if (!skip) {
            for (PathNode node = (PathNode) PlaneTracker.cache.first(skip); node != null; node = (PathNode) PlaneTracker.cache.next(71)) {
                if (node.active) {
                    node.active = false;
                } else {
                    ModelLoader.release(node.layer, 5);
                }
            }

        }
    }

    static Config defaultPanel = new Config(10, 2, 2, 0);

    static SceneEntity2[] entities;

    static int truncateCalls;

    static int[] lookupTable = new int[4096];

    /**
     * Index into StateHolder.maskValues used by SoundPanEffect.initGame to size its sprite cache.
     */
    static int bufferSize = 2;

    static int flushCalls;
}
