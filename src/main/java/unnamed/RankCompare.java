package unnamed;

/**
 * The client's option set: one RenderPass for each graphics, sound, display and interface option.
 */
public class RankCompare {
	static int count;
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
	RenderPass currentMode;
	RenderPass cursorOption;
	RenderPass customCursors;
	RenderPass decorationOption;
	RenderPass depthOption;
	RenderPass detailLevel;
	RenderPass detailOption;
	RenderPass displayMode;
	RenderPass displayModeOption;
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
	RenderPass slot18;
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

	/**
	 * Gives the option a new value.
	 */
	final void set(int guard, int value, RenderPass option) {
		option.setValue(false, value);
	}
}
