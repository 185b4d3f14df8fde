/*
 * Implements Formatter, which turns a Config plus a numeric value into display text, and adds a
 * static reset routine and a definition check. format picks its text source by comparing config by
 * reference (==) to known instances. Some configs get a string looked up through
 * LoginScreenBase.loader, some get an item name from ItemLoader, and any other config gets null.
 * resetState clears the cached slot's packet history and input position, then nulls or zeroes
 * static fields across many classes. Each call to these methods bumps a counter.
 */
package unnamed;

public class ChatManager implements Formatter {
	static RegistryEntry ENTRY;
	static int tickCount = 0;

	public static void clearStatics(boolean flag) {
		cacheEntry = null;
		if(flag) {
			cacheEntry = null;
		}
	}

	static int callCount;
	static int resetCount = 0;

	static final void resetState(int check) {
		// The slot reset receives check XOR 0x53f8, so the value passed in decides the argument
		// forwarded.
		NodeList.activeClient.resetSlots(check ^ 0x53f8);
		++resetCount;
		ModeThreeState.cachedSlot.updateState((byte) 52);
		ModeThreeState.cachedSlot.resetIndex = 0;
		LayoutHelper.lastE = 0;
		ModeThreeState.cachedSlot.lastPacket = null;
		ModeThreeState.cachedSlot.secondLastPacket = null;
		ModeThreeState.cachedSlot.thirdLastPacket = null;
		ModeThreeState.cachedSlot.inBuffer.position = 0;
		TerrainNoiseBlender.clearTiles((byte) -1);
		if(check != 19810) {
			clearStatics(false);
		}

		LocationDef.lastCode = 0;
		Texture1D.cachedKey = null;
		ModeCounter.count = 0;
		ShowFlag.flagCache = null;
		ChannelState.cache = null;
		ToneCurveFilter.unusedCount = 0;
		PanelTypeK.label = null;
	}

	/**
	 * A null definition is always refused. Without requirement checks, any non-null one passes.
	 * Otherwise it must be enabled and show under the current config values (isReady). Also, neither lookup may find an entry.
	 */
	static final boolean canUse(boolean checkRequirements, ObjectDefinition definition) {
		++callCount;
		if(null == definition) {
			return false;
		} else if(!checkRequirements) {
			return true;
		} else if(!definition.enabled) {
			return false;
		} else if(!definition.isReady((byte) 111, ShaderCompiler.cache)) {
			return false;
		} else if(null != ChatMessage.models.get(3512, definition.lookupId)) {
			return false;
		} else {
			return null == DataModel.items.get(3512, definition.itemId);
		}
	}

	static SizeClass cacheEntry = new SizeClass(102, -1);

	@Override
	public final String format(int mode, long value, Config config, int[] args) {
		++tickCount;
		if(Sentinel.styleSentinel == config) {
			return LoginScreenBase.loader.getCachedEntry(args[0], -752).getStringValue(mode - 3470, (int) value);
		}
		if(mode != 0) {
			cacheEntry = null;
		}
		// The default config or default panel returns the name of item number value. The bitmap,
		// pool or default-kind configs return the loader string. Every other config returns null.
		return TimedEntry2.defaultConfig != config && config != SystemInfo.defaultPanel
				? (CircleRenderer.bitmapConfig != config && ModelData2.pool != config
						&& WidgetKindC.defaultKind != config ? null
								: LoginScreenBase.loader.getCachedEntry(args[0], -752).getStringValue(-3470,
										(int) value))
				: ItemLoader.loader.get((int) value, 14434).name;
	}
}
