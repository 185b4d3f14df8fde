package unnamed;

/**
 * The client's option set: one RenderPass for each graphics, sound, display and interface option.
 */
public class RankCompare {
	/** The format version written first by getBuffer. */
	static final int VERSION = 3;
	static int count;
	/** The game these options were made for. */
	NamedLevel game;
	/** The second constructor argument (every caller passes 0). */
	int mode;
	/** Options locked for this game (nothing sets it yet). */
	boolean locked;
	/** Read by IntNodeCache's default (nothing sets it yet). */
	boolean ready;
	/** Whether the options were read from a saved options file; a first start has none (LocalState runs the benchmark). */
	boolean saved;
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
	 * order getBuffer writes them) when it holds them, else at its default. Each is the option
	 * class whose range and default fit what its readers and the quality presets do with it.
	 */
	private void createOptions(ByteBuffer buffer) {
		boolean read = buffer != null && buffer.data.length > 0 && buffer.readUnsignedByte() == VERSION;
		this.saved = read;
		this.musicVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.soundVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.effectsVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.ambientVolume = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.volumeOption = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.cpuUsage = read && buffer.position < buffer.data.length ? new ModeOneState(buffer.readUnsignedByte(), this) : new ModeOneState(this);
		this.sceneState = read && buffer.position < buffer.data.length ? new SceneUpdateState(buffer.readUnsignedByte(), this) : new SceneUpdateState(this);
		// The toolkit option, read under these names where the code checks or sets the toolkit.
		this.mainView = this.pending = this.option = this.target = this.stateValue = this.slot16 = this.header = this.rendererOption = this.sceneState;
		this.displaySetting = read && buffer.position < buffer.data.length ? new LoadingState(buffer.readUnsignedByte(), this) : new LoadingState(this);
		this.pendingState = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.setting = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.channel = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.globalSetting = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.localSetting = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.sceneFlags = read && buffer.position < buffer.data.length ? new IdleState(buffer.readUnsignedByte(), this) : new IdleState(this);
		this.brightness = read && buffer.position < buffer.data.length ? new ModeTwoState(buffer.readUnsignedByte(), this) : new ModeTwoState(this);
		this.level = read && buffer.position < buffer.data.length ? new ModeTwoState(buffer.readUnsignedByte(), this) : new ModeTwoState(this);
		this.slot24 = read && buffer.position < buffer.data.length ? new LoadingState(buffer.readUnsignedByte(), this) : new LoadingState(this);
		this.currentMode = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.displayMode = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.groundDecoration = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.textures = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.sceneryShadows = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.skyboxes = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.detailOption = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.renderMode = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.qualitySetting = read && buffer.position < buffer.data.length ? new SceneLoadState(buffer.readUnsignedByte(), this) : new SceneLoadState(this);
		this.particles = read && buffer.position < buffer.data.length ? new WaitState(buffer.readUnsignedByte(), this) : new WaitState(this);
		this.antiAliasing = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.bloom = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.hdr = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.modeFlag = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.featureFlag = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.playFlag = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.auxState = read && buffer.position < buffer.data.length ? new ModeZeroState(buffer.readUnsignedByte(), this) : new ModeZeroState(this);
		this.flickering = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.waterDetail = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.fog = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.shadows = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.groundBlending = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.idleAnimations = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.removeRoofs = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.passState = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.options = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.shadowQuality = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.toggleOption = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.passes = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionA = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionB = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionC = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionD = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionE = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.optionF = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.current = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.chatFilter = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.overlay = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.linkState = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.modeSetting = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.switchSetting = read && buffer.position < buffer.data.length ? new MovementState(buffer.readUnsignedByte(), this) : new MovementState(this);
		this.buildArea = read && buffer.position < buffer.data.length ? new IntNodeCache(buffer.readUnsignedByte(), this) : new IntNodeCache(this);
		this.renderState = read && buffer.position < buffer.data.length ? new IntNodeCache(buffer.readUnsignedByte(), this) : new IntNodeCache(this);
		this.customCursors = read && buffer.position < buffer.data.length ? new ConnectingState(buffer.readUnsignedByte(), this) : new ConnectingState(this);
		this.cursorOption = read && buffer.position < buffer.data.length ? new ConnectingState(buffer.readUnsignedByte(), this) : new ConnectingState(this);
		this.lightDetail = read && buffer.position < buffer.data.length ? new ModeThreeState(buffer.readUnsignedByte(), this) : new ModeThreeState(this);
		this.cachedTextures = read && buffer.position < buffer.data.length ? new ModeThreeState(buffer.readUnsignedByte(), this) : new ModeThreeState(this);
		this.characterShadows = read && buffer.position < buffer.data.length ? new ResetState(buffer.readUnsignedByte(), this) : new ResetState(this);
		this.detailLevel = read && buffer.position < buffer.data.length ? new ResetState(buffer.readUnsignedByte(), this) : new ResetState(this);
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

	/**
	 * The options as createOptions reads them, for the options file and the preferences packet:
	 * one byte an option after the version, in a buffer sized by the option fields.
	 */
	final ByteBuffer getBuffer(int guard) {
		ByteBuffer buffer = new ByteBuffer(SceneLinkReader.countFieldsOfType((byte) -16));
		buffer.writeByte(VERSION);
		buffer.writeByte(this.musicVolume.getValue(false));
		buffer.writeByte(this.soundVolume.getValue(false));
		buffer.writeByte(this.effectsVolume.getValue(false));
		buffer.writeByte(this.ambientVolume.getValue(false));
		buffer.writeByte(this.volumeOption.getValue(false));
		buffer.writeByte(this.cpuUsage.getValue(false));
		buffer.writeByte(this.sceneState.getValue(false));
		buffer.writeByte(this.displaySetting.getValue(false));
		buffer.writeByte(this.pendingState.getValue(false));
		buffer.writeByte(this.setting.getValue(false));
		buffer.writeByte(this.channel.getValue(false));
		buffer.writeByte(this.globalSetting.getValue(false));
		buffer.writeByte(this.localSetting.getValue(false));
		buffer.writeByte(this.sceneFlags.getValue(false));
		buffer.writeByte(this.brightness.getValue(false));
		buffer.writeByte(this.level.getValue(false));
		buffer.writeByte(this.slot24.getValue(false));
		buffer.writeByte(this.currentMode.getValue(false));
		buffer.writeByte(this.displayMode.getValue(false));
		buffer.writeByte(this.groundDecoration.getValue(false));
		buffer.writeByte(this.textures.getValue(false));
		buffer.writeByte(this.sceneryShadows.getValue(false));
		buffer.writeByte(this.skyboxes.getValue(false));
		buffer.writeByte(this.detailOption.getValue(false));
		buffer.writeByte(this.renderMode.getValue(false));
		buffer.writeByte(this.qualitySetting.getValue(false));
		buffer.writeByte(this.particles.getValue(false));
		buffer.writeByte(this.antiAliasing.getValue(false));
		buffer.writeByte(this.bloom.getValue(false));
		buffer.writeByte(this.hdr.getValue(false));
		buffer.writeByte(this.modeFlag.getValue(false));
		buffer.writeByte(this.featureFlag.getValue(false));
		buffer.writeByte(this.playFlag.getValue(false));
		buffer.writeByte(this.auxState.getValue(false));
		buffer.writeByte(this.flickering.getValue(false));
		buffer.writeByte(this.waterDetail.getValue(false));
		buffer.writeByte(this.fog.getValue(false));
		buffer.writeByte(this.shadows.getValue(false));
		buffer.writeByte(this.groundBlending.getValue(false));
		buffer.writeByte(this.idleAnimations.getValue(false));
		buffer.writeByte(this.removeRoofs.getValue(false));
		buffer.writeByte(this.passState.getValue(false));
		buffer.writeByte(this.options.getValue(false));
		buffer.writeByte(this.shadowQuality.getValue(false));
		buffer.writeByte(this.toggleOption.getValue(false));
		buffer.writeByte(this.passes.getValue(false));
		buffer.writeByte(this.optionA.getValue(false));
		buffer.writeByte(this.optionB.getValue(false));
		buffer.writeByte(this.optionC.getValue(false));
		buffer.writeByte(this.optionD.getValue(false));
		buffer.writeByte(this.optionE.getValue(false));
		buffer.writeByte(this.optionF.getValue(false));
		buffer.writeByte(this.current.getValue(false));
		buffer.writeByte(this.chatFilter.getValue(false));
		buffer.writeByte(this.overlay.getValue(false));
		buffer.writeByte(this.linkState.getValue(false));
		buffer.writeByte(this.modeSetting.getValue(false));
		buffer.writeByte(this.switchSetting.getValue(false));
		buffer.writeByte(this.buildArea.getValue(false));
		buffer.writeByte(this.renderState.getValue(false));
		buffer.writeByte(this.customCursors.getValue(false));
		buffer.writeByte(this.cursorOption.getValue(false));
		buffer.writeByte(this.lightDetail.getValue(false));
		buffer.writeByte(this.cachedTextures.getValue(false));
		buffer.writeByte(this.characterShadows.getValue(false));
		buffer.writeByte(this.detailLevel.getValue(false));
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
