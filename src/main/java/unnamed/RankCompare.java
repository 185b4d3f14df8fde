package unnamed;

/**
 * The client's option set: one RenderPass for each graphics, sound, display and interface option.
 */
public class RankCompare {
	/** The format version written first by getBuffer. */
	static final int VERSION = 1;
	static int count;
	/** The game these options were made for. */
	NamedLevel game;
	/** The second constructor argument (every caller passes 0). */
	int mode;
	/** Options locked for this game (nothing sets it yet). */
	boolean locked;
	/** Read by IntNodeCache's default (nothing sets it yet). */
	boolean ready;
	/**
	 * What this machine allows, which the option defaults and ranges look at: hardware toolkits
	 * available (checkActive), heap size in megabytes (getPriority), processor count (getWeight).
	 */
	TimerState environment;
	/** The display mode option (0..3); 2 and 3 are the resizable and full-screen modes. */
	LoadingState displaySetting;
	RenderPass ambientVolume;
	RenderPass antiAliasing;
	RenderPass auxState;
	RenderPass bloom;
	RenderPass brightness;
	RenderPass buildArea;
	RenderPass cachedTextures;
	RenderPass channel;
	RenderPass characterShadows;
	RenderPass chatFilter;
	RenderPass cpuUsage;
	RenderPass current;
	RenderPass currentMode;
	RenderPass cursorOption;
	RenderPass customCursors;
	RenderPass detailLevel;
	RenderPass detailOption;
	RenderPass displayMode;
	RenderPass effectsVolume;
	RenderPass featureFlag;
	RenderPass flickering;
	RenderPass fog;
	RenderPass globalSetting;
	RenderPass groundBlending;
	RenderPass groundDecoration;
	RenderPass hdr;
	RenderPass header;
	RenderPass idleAnimations;
	RenderPass level;
	RenderPass lightDetail;
	RenderPass linkState;
	RenderPass localSetting;
	RenderPass mainView;
	RenderPass modeFlag;
	RenderPass modeSetting;
	RenderPass musicVolume;
	RenderPass option;
	RenderPass optionA;
	RenderPass optionB;
	RenderPass optionC;
	RenderPass optionD;
	RenderPass optionE;
	RenderPass optionF;
	RenderPass options;
	RenderPass overlay;
	RenderPass particles;
	RenderPass passState;
	RenderPass passes;
	RenderPass pending;
	RenderPass pendingState;
	RenderPass playFlag;
	RenderPass qualitySetting;
	RenderPass removeRoofs;
	RenderPass renderState;
	RenderPass renderMode;
	RenderPass rendererOption;
	RenderPass sceneFlags;
	SceneUpdateState sceneState;
	RenderPass sceneryShadows;
	RenderPass setting;
	RenderPass shadowQuality;
	RenderPass shadows;
	RenderPass skyboxes;
	RenderPass slot16;
	RenderPass slot24;
	RenderPass soundVolume;
	RenderPass stateValue;
	RenderPass switchSetting;
	RenderPass target;
	RenderPass textures;
	RenderPass toggleOption;
	RenderPass volumeOption;
	RenderPass waterDetail;

	/** The options at their defaults. */
	RankCompare(NamedLevel game, int mode) {
		this.game = game;
		this.mode = mode;
		this.environment = createEnvironment();
		this.createOptions(null);
	}

	/** The options read from a saved options file; missing values keep their defaults. */
	RankCompare(ByteBuffer buffer, NamedLevel game, int mode) {
		this.game = game;
		this.mode = mode;
		this.environment = createEnvironment();
		this.createOptions(buffer);
	}

	/**
	 * Makes each option: read from the buffer (a version byte, then one byte an option in the
	 * order getBuffer writes them) when it holds them, else at its default.
	 */
	private void createOptions(ByteBuffer buffer) {
		boolean read = buffer != null && buffer.data.length > 0 && buffer.readUnsignedByte() == VERSION;
		this.musicVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.soundVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.effectsVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.ambientVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.volumeOption = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.cpuUsage = read && buffer.position < buffer.data.length ? new ModeOneState(buffer.readUnsignedByte(), this) : new ModeOneState(this);
		this.sceneState = read && buffer.position < buffer.data.length ? new SceneUpdateState(buffer.readUnsignedByte(), this) : new SceneUpdateState(this);
		this.displaySetting = read && buffer.position < buffer.data.length ? new LoadingState(buffer.readUnsignedByte(), this) : new LoadingState(this);
	}

	/**
	 * The machine as the options see it: hardware toolkits are offered when the host allows
	 * hardware acceleration and is not limited to software; the heap is the runtime's limit in
	 * megabytes.
	 */
	private static TimerState createEnvironment() {
		Context host = TerrainRenderer.requestFactory;
		boolean hardware = host != null && host.hardwareAccel && !host.softwareOnly;
		int heap = (int) Math.min(Runtime.getRuntime().maxMemory() >> 20, Integer.MAX_VALUE);
		return new TimerState(hardware, heap, Runtime.getRuntime().availableProcessors(), false);
	}

	/** The options as createOptions reads them, for the options file and the preferences packet. */
	final ByteBuffer getBuffer(int guard) {
		ByteBuffer buffer = new ByteBuffer(9);
		buffer.writeByte(VERSION);
		buffer.writeByte(this.musicVolume.getValue(false));
		buffer.writeByte(this.soundVolume.getValue(false));
		buffer.writeByte(this.effectsVolume.getValue(false));
		buffer.writeByte(this.ambientVolume.getValue(false));
		buffer.writeByte(this.volumeOption.getValue(false));
		buffer.writeByte(this.cpuUsage.getValue(false));
		buffer.writeByte(this.sceneState.getValue(false));
		buffer.writeByte(this.displaySetting.getValue(false));
		return buffer;
	}

	/** The game the options are for (option classes compare it with NoiseFrameLoader.game). */
	final NamedLevel getCurrentMode(int guard) {
		return this.game;
	}

	/** The game the options are for (SceneLoadState compares it with Texture1D.defaultTheme). */
	final NamedLevel getStyle(int guard) {
		return this.game;
	}

	/** The machine's limits (option defaults and validate read them). */
	final TimerState getEnvironment(int guard) {
		return this.environment;
	}

	/** Whether the options are locked (option classes then force their locked values). */
	final boolean isLocked(int guard) {
		return this.locked;
	}

	final boolean isReady(int guard) {
		return this.ready;
	}

	/**
	 * Whether a menu group has a rank: an empty group's head key (NodeCache2.getHeadKey) and an
	 * unset rank are -1. BuildPanel.compareRank puts ranked groups first.
	 */
	static final boolean isRanked(int guard, int rank) {
		return rank != -1;
	}

	/**
	 * Gives the option a new value.
	 */
	final void set(int guard, int value, RenderPass option) {
		option.setValue(false, value);
	}
}
