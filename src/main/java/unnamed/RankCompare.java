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
	RenderPass ambientVolume;
	RenderPass antiAliasOption;
	RenderPass antiAliasing;
	RenderPass auxState;
	RenderPass bloom;
	RenderPass bloomOption;
	RenderPass brightness;
	RenderPass buildArea;
	RenderPass cachedTextures;
	RenderPass channel;
	RenderPass characterShadowOption;
	RenderPass characterShadows;
	RenderPass chatFilter;
	RenderPass cpuUsage;
	RenderPass current;
	RenderPass currentMode;
	RenderPass cursorOption;
	RenderPass customCursors;
	RenderPass decorationOption;
	RenderPass depthOption;
	RenderPass detailLevel;
	RenderPass detailOption;
	RenderPass displayMode;
	RenderPass drawDistanceOption;
	RenderPass effectsVolume;
	RenderPass featureFlag;
	RenderPass flickerOption;
	RenderPass flickering;
	RenderPass fog;
	RenderPass fogOption;
	RenderPass globalSetting;
	RenderPass groundBlendOption;
	RenderPass groundBlending;
	RenderPass groundDecoration;
	RenderPass hdr;
	RenderPass hdrOption;
	RenderPass header;
	RenderPass idleAnimationOption;
	RenderPass idleAnimations;
	RenderPass level;
	RenderPass lightDetail;
	RenderPass lightingOption;
	RenderPass linkState;
	RenderPass localSetting;
	RenderPass mainView;
	RenderPass maxScreenOption;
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
	RenderPass particleOption;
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
	RenderPass sceneryShadowOption;
	RenderPass sceneryShadows;
	RenderPass setting;
	RenderPass shadowOption;
	RenderPass shadowQuality;
	RenderPass shadows;
	RenderPass skyboxOption;
	RenderPass skyboxes;
	RenderPass slot12;
	RenderPass slot13;
	RenderPass slot15;
	RenderPass slot16;
	RenderPass slot17;
	RenderPass slot19;
	RenderPass slot20;
	RenderPass slot21;
	RenderPass slot22;
	RenderPass slot23;
	RenderPass slot24;
	RenderPass slot25;
	RenderPass slot28;
	RenderPass slot32;
	RenderPass slot33;
	RenderPass slot34;
	RenderPass slot35;
	RenderPass slot36;
	RenderPass slot39;
	RenderPass slot40;
	RenderPass slot4;
	RenderPass slot6;
	RenderPass slot7;
	RenderPass soundVolume;
	RenderPass stateRef;
	RenderPass stateValue;
	RenderPass switchSetting;
	RenderPass target;
	RenderPass textureFilterOption;
	RenderPass textureOption;
	RenderPass textures;
	RenderPass toggleOption;
	RenderPass toolkit;
	RenderPass volumeOption;
	RenderPass waterDetail;
	RenderPass waterOption;

	/** The options at their defaults. */
	RankCompare(NamedLevel game, int mode) {
		this.game = game;
		this.mode = mode;
		this.createOptions(null);
	}

	/** The options read from a saved options file; missing values keep their defaults. */
	RankCompare(ByteBuffer buffer, NamedLevel game, int mode) {
		this.game = game;
		this.mode = mode;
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
	}

	/** The options as createOptions reads them, for the options file and the preferences packet. */
	final ByteBuffer getBuffer(int guard) {
		ByteBuffer buffer = new ByteBuffer(8);
		buffer.writeByte(VERSION);
		buffer.writeByte(this.musicVolume.getValue(false));
		buffer.writeByte(this.soundVolume.getValue(false));
		buffer.writeByte(this.effectsVolume.getValue(false));
		buffer.writeByte(this.ambientVolume.getValue(false));
		buffer.writeByte(this.volumeOption.getValue(false));
		buffer.writeByte(this.cpuUsage.getValue(false));
		buffer.writeByte(this.sceneState.getValue(false));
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

	/** Whether the options are locked (option classes then force their locked values). */
	final boolean isLocked(int guard) {
		return this.locked;
	}

	final boolean isReady(int guard) {
		return this.ready;
	}

	/**
	 * Gives the option a new value.
	 */
	final void set(int guard, int value, RenderPass option) {
		option.setValue(false, value);
	}
}
