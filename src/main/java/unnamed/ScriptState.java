package unnamed;

/**
 * The client-script state the server steers: whether a script run is pending, and the run of a
 * script from its call arguments.
 */
class ScriptState {
	/** Set by the server's command -2 (argument 1) and cleared once command -1 has run. */
	static boolean scriptPending;
	/** The operand stacks of a run and how many values each holds. */
	static int[] intStack = new int[1000];
	static String[] stringStack = new String[1000];
	static int intStackSize;
	static int stringStackSize;

	/**
	 * Runs the script whose id is arguments[0] with the int and string arguments after it,
	 * loading (and caching) it through WidgetRenderer.loadCachedArchive; a script not loaded yet
	 * does not run. The arguments fill the first int and string locals, in order, as many as the
	 * script takes. Then its instructions run in order until op 4 or the last one (run).
	 */
	static final void runScript(Object[] arguments) {
		WidgetRenderer2 script = WidgetRenderer.loadCachedArchive(((Integer) arguments[0]).intValue(), -117);
		if (script == null) {
			return;
		}
		int[] intLocals = new int[script.intLocalCount];
		String[] stringLocals = new String[script.stringLocalCount];
		int intCount = 0;
		int stringCount = 0;
		for (int index = 1; index < arguments.length; index++) {
			if (arguments[index] instanceof String) {
				if (stringCount < script.stringArgumentCount) {
					stringLocals[stringCount++] = (String) arguments[index];
				}
			} else if (intCount < script.intArgumentCount) {
				intLocals[intCount++] = ((Integer) arguments[index]).intValue();
			}
		}
		intStackSize = 0;
		stringStackSize = 0;
		run(script, intLocals, stringLocals);
	}

	/**
	 * Runs the instructions of script over its locals. "Pops a, b" takes b from the top of the
	 * stack and a below it; the component of an op is the one whose full id (interface &lt;&lt;
	 * 16 | component) is the int operand. The ops:
	 * <ul>
	 * <li>0: push the int operand; 1: push the string operand;</li>
	 * <li>2: push the component's text ("" where it has none);</li>
	 * <li>3: log in (ChatMenuEntry.sendMenuAction): pops the strings name, password and the ints
	 * slot, value;</li>
	 * <li>4: return to the caller (what is left on the stacks is what it returns);</li>
	 * <li>5, 6: push int local operand, pop into it; 7, 8: the same for a string local;</li>
	 * <li>9, 10: push varp operand (ConfigManager.configs, which the server's varp packets set),
	 * pop into it; 11, 12: the same for varbit operand (CursorState.varbit: a varbit with no
	 * definition reads 0 and is not set); 13, 14: the same for client int operand
	 * (ClientState2.clientVars, which the server's client variable packets set);</li>
	 * <li>15: jump: the next instruction is the one operand + 1 on; 16 to 19: pop ints a, b and
	 * jump as 15 does where a != b, a == b, a &lt; b, a &gt; b;</li>
	 * <li>20: call script operand: pops its int and its string arguments into its first locals
	 * and runs it;</li>
	 * <li>21: pop a string, the component's new text;</li>
	 * <li>22: ArraySorter2.updateFlags on the component; 23: PanelLauncher.refreshComponent on it;
	 * 24: pops an index, pushes ItemSlot.getStackCount of the component at it;</li>
	 * <li>the component's timed entries (IntNodeCache), operand the component: 25 colour
	 * (RenderPass2.applyState), 26 text (NoopPass.openInterface), 27 position
	 * (CacheBuffer.refreshEntry), 28 animation (NetworkProcessor.queueFlush), 29 retexture
	 * (MapRenderer2.queueAction, pops the slot), 30 vertical flip (ResourceLoader.queueUpdate), 31
	 * pops the scroll (ParticleEmitter.spawn), 32 hidden (ParticleEmitter2.spawnEffect);</li>
	 * <li>33: pops a value, LoadingState.beginConnect; 34: MenuStateHandler.applyMenuAction;</li>
	 * <li>60: SlotValue.resetState, operand the frames: the login that follows goes on the
	 * lobby's session (Viewport.pendingBuffer);</li>
	 * <li>35: pops the name and the chat type, PlayerActions.sendMessageToPlayer; 36: pops a name,
	 * TextTable.findPlayerByName; 37: pops the query and the range (1 the extended one),
	 * SceneObjectEntity.searchNames; 38: pops the name and the mode,
	 * TextureSampler.removeFriend; 39: pops a message, TileRegistry.sendMessage;</li>
	 * <li>40: pops an entry, PlayerEntity.sendUpdatePacket; 41: pops an entry and the list (1
	 * SpriteBatcher.currentState), MapRegion.sendTileUpdate; 42: pops a name,
	 * ToneCurveFilter.sendChatMessage (add it as a friend); 43: the component takes the typed
	 * keys (Renderer2.focusedWidget, MapLocation.processInput) until enter; 44: pops the name
	 * and the text, ChatFlusher.sendPrivateChat;</li>
	 * <li>45: the detail preset of benchmark score operand on the toolkit in use
	 * (QualityTierMid.selectTier, which saves the options); 46: switches to toolkit operand
	 * (ModeSwitcher.switchMode) and saves the options; 47: pushes option operand's value as text
	 * (the options in the options file's order, RankCompare.getBuffer); 48: pushes key and value
	 * entry operand (ModeTwoState.cache, which the server's key and value packets set).</li>
	 * <li>61: TerrainBlender.applyConfig, the world map opened on area operand (-1: none); 62:
	 * WorldLoader.updateRegion, the world map closed (its state dropped).</li>
	 * <li>80: pops a volume, ModelLabels.requestResource: video operand (archive 35) starts; 81:
	 * SlotValue.toggleWidget, video operand pauses or resumes; 82: pushes video operand's
	 * subtitle now (CharFolder.lookupName, "" where none is shown).</li>
	 * </ul>
	 */
	static final void run(WidgetRenderer2 script, int[] intLocals, String[] stringLocals) {
		for (int pc = 0; pc < script.opcodes.length; pc++) {
			int opcode = script.opcodes[pc];
			int operand = script.intOperands[pc];
			if (opcode == 0) {
				intStack[intStackSize++] = operand;
			} else if (opcode == 1) {
				stringStack[stringStackSize++] = script.stringOperands[pc];
			} else if (opcode == 2) {
				ItemTable component = WidgetLinker.lookupEntry((byte) 107, operand);
				stringStack[stringStackSize++] = component == null || component.text == null ? "" : component.text;
			} else if (opcode == 3) {
				intStackSize -= 2;
				stringStackSize -= 2;
				ChatMenuEntry.sendMenuAction(stringStack[stringStackSize + 1], intStack[intStackSize], stringStack[stringStackSize], intStack[intStackSize + 1]);
			} else if (opcode == 4) {
				return;
			} else if (opcode == 5) {
				intStack[intStackSize++] = intLocals[operand];
			} else if (opcode == 6) {
				intLocals[operand] = intStack[--intStackSize];
			} else if (opcode == 7) {
				stringStack[stringStackSize++] = stringLocals[operand];
			} else if (opcode == 8) {
				stringLocals[operand] = stringStack[--stringStackSize];
			} else if (opcode == 9) {
				intStack[intStackSize++] = ConfigManager.configs.combine(operand, -107);
			} else if (opcode == 10) {
				ConfigManager.configs.setLarge(intStack[--intStackSize], operand, -1);
			} else if (opcode == 11) {
				intStack[intStackSize++] = ConfigManager.configs.transform(operand, (byte) -42);
			} else if (opcode == 12) {
				int value = intStack[--intStackSize];
				BufferDecoder varbit = CursorState.varbit(operand);
				if (varbit != null) {
					int span = varbit.height - varbit.width;
					int mask = (span >= 31 ? -1 : (1 << span + 1) - 1) << varbit.width;
					ConfigManager.configs.setLarge(ConfigManager.configs.combine(varbit.kind, -107) & ~mask | value << varbit.width & mask, varbit.kind, -1);
				}
			} else if (opcode == 13) {
				Object value = ClientState2.clientVars == null ? null : ClientState2.clientVars[operand];
				intStack[intStackSize++] = value instanceof Integer ? ((Integer) value).intValue() : 0;
			} else if (opcode == 14) {
				if (ClientState2.clientVars == null) {
					ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
				}
				ClientState2.clientVars[operand] = new Integer(intStack[--intStackSize]);
			} else if (opcode == 15) {
				pc += operand;
			} else if (opcode >= 16 && opcode <= 19) {
				intStackSize -= 2;
				int a = intStack[intStackSize];
				int b = intStack[intStackSize + 1];
				if (opcode == 16 ? a != b : opcode == 17 ? a == b : opcode == 18 ? a < b : a > b) {
					pc += operand;
				}
			} else if (opcode == 20) {
				WidgetRenderer2 callee = WidgetRenderer.loadCachedArchive(operand, -117);
				if (callee == null) {
					continue;
				}
				int[] calleeInts = new int[callee.intLocalCount];
				String[] calleeStrings = new String[callee.stringLocalCount];
				intStackSize -= callee.intArgumentCount;
				stringStackSize -= callee.stringArgumentCount;
				System.arraycopy(intStack, intStackSize, calleeInts, 0, callee.intArgumentCount);
				System.arraycopy(stringStack, stringStackSize, calleeStrings, 0, callee.stringArgumentCount);
				run(callee, calleeInts, calleeStrings);
			} else if (opcode == 21) {
				ItemTable component = WidgetLinker.lookupEntry((byte) 107, operand);
				component.text = stringStack[--stringStackSize];
				WidgetRenderer2.redraw(-1, component);
			} else if (opcode == 22) {
				ArraySorter2.updateFlags(0, WidgetLinker.lookupEntry((byte) 107, operand));
			} else if (opcode == 23) {
				PanelLauncher.refreshComponent(0, WidgetLinker.lookupEntry((byte) 107, operand));
			} else if (opcode == 24) {
				int index = intStack[--intStackSize];
				intStack[intStackSize++] = ItemSlot.getStackCount(index, WidgetLinker.lookupEntry((byte) 107, operand), 7113);
			} else if (opcode == 25) {
				RenderPass2.applyState(true, operand);
			} else if (opcode == 26) {
				NoopPass.openInterface(12000, operand);
			} else if (opcode == 27) {
				CacheBuffer.refreshEntry(operand, 1315);
			} else if (opcode == 28) {
				NetworkProcessor.queueFlush(operand, false);
			} else if (opcode == 29) {
				MapRenderer2.queueAction(operand, intStack[--intStackSize], -278174944);
			} else if (opcode == 30) {
				ResourceLoader.queueUpdate(-68, operand);
			} else if (opcode == 31) {
				ParticleEmitter.spawn((byte) 102, intStack[--intStackSize], operand);
			} else if (opcode == 32) {
				ParticleEmitter2.spawnEffect(-42, operand);
			} else if (opcode == 33) {
				LoadingState.beginConnect(-11055, intStack[--intStackSize]);
			} else if (opcode == 60) {
				SlotValue.resetState(operand);
			} else if (opcode == 34) {
				MenuStateHandler.applyMenuAction((byte) -119);
			} else if (opcode == 35) {
				PlayerActions.sendMessageToPlayer(stringStack[--stringStackSize], intStack[--intStackSize], -28537);
			} else if (opcode == 36) {
				TextTable.findPlayerByName(30482, stringStack[--stringStackSize]);
			} else if (opcode == 37) {
				SceneObjectEntity.searchNames(0, stringStack[--stringStackSize], intStack[--intStackSize] == 1);
			} else if (opcode == 38) {
				TextureSampler.removeFriend(intStack[--intStackSize], stringStack[--stringStackSize]);
			} else if (opcode == 39) {
				TileRegistry.sendMessage(16, stringStack[--stringStackSize]);
			} else if (opcode == 40) {
				PlayerEntity.sendUpdatePacket(7, intStack[--intStackSize]);
			} else if (opcode == 41) {
				boolean list = intStack[--intStackSize] == 1;
				MapRegion.sendTileUpdate(1420162185, list, intStack[--intStackSize]);
			} else if (opcode == 42) {
				ToneCurveFilter.sendChatMessage(stringStack[--stringStackSize], true);
			} else if (opcode == 43) {
				Renderer2.focusedWidget = WidgetLinker.lookupEntry((byte) 107, operand);
			} else if (opcode == 44) {
				stringStackSize -= 2;
				ChatFlusher.sendPrivateChat(stringStack[stringStackSize], stringStack[stringStackSize + 1]);
			} else if (opcode == 45) {
				QualityTierMid.selectTier(RenderPasses.state.sceneState.getValue(false), operand, (byte) -45);
			} else if (opcode == 46) {
				ModeSwitcher.switchMode(operand, true, false);
				DirectionMapper.flushPending(1);
			} else if (opcode == 47) {
				stringStack[stringStackSize++] = Integer.toString(RenderPasses.state.getBuffer(11665).data[operand + 1] & 0xff);
			} else if (opcode == 48) {
				intStack[intStackSize++] = ModeTwoState.cache[operand];
			} else if (opcode == 61) {
				TerrainBlender.applyConfig(operand, false, -1, -1, -11493);
			} else if (opcode == 62) {
				WorldLoader.updateRegion(97);
			} else if (opcode == 80) {
				ModelLabels.requestResource(false, operand, intStack[--intStackSize]);
			} else if (opcode == 81) {
				SlotValue.toggleWidget(operand, true);
			} else if (opcode == 82) {
				String subtitle = CharFolder.lookupName(225, operand);
				stringStack[stringStackSize++] = subtitle == null ? "" : subtitle;
			} else {
				throw new IllegalStateException("op " + opcode);
			}
		}
	}
}
