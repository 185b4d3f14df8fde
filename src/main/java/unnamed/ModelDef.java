package unnamed;

/**
 * An NPC definition: its name, menu options with their cursors, models, recolour codes, morph
 * transforms, footprint size, turn rate and int/string params. ShopLoader.loadNode decodes and
 * caches it. Also the holder of the particle emitter settings loader (forId) and its cache.
 */
public class ModelDef {
	static int outputCount;
	/** Decoded particle emitter settings by id. */
	static LinkedCache cache = new LinkedCache(64);
	static int loadCount;
	static int decodeCount;
	ShopLoader owner;
	int id;
	String name;
	String[] options;
	int combatOptionMode;
	int combatCursor;
	int cursorOption = -1;
	int optionCursor;
	int secondCursorOption = -1;
	int secondOptionCursor;
	/** Whether the NPC gets its menu options; true until opcode 24 clears it. */
	boolean interactable = true;
	boolean displayEnabled;
	int[] modelIds;
	int[] headModelIds;
	int[] altIds;
	/** Morph definition ids by variable value; the last slot is the fallback. */
	int[] transforms;
	/** The variables whose value picks the morph; -1 when unused (see transform). */
	int varbitId = -1;
	int varpId = -1;
	/** Recolour pairs: primaryCodes[i] is replaced by secondaryCodes[i]. */
	short[] primaryCodes;
	short[] secondaryCodes;
	/** Retexture pairs: retextureTargets[i] is replaced by retextureReplacements[i]. */
	short[] retextureTargets;
	short[] retextureReplacements;
	/** Params by id: ViewState for an int, NamedArchive for a string. */
	HashTable params;
	int offsetX;
	int offsetY;
	/** The footprint in tiles; Mob's default of one tile until an opcode sets it. */
	int size = 1;
	int rotation;
	int scale;
	int zoom;
	/** Read scaled by 8 into the actor's turn speed. */
	int turnRate;
	/** The stand animation an actor returns to when its override is 65535. */
	int defaultStandAnimation = -1;
	/**
	 * The NPC's animation set (ObjectSource id, as a player's look has one: ModelData3 hands its
	 * ObjectSource on to buildVariant); -1 none.
	 */
	int animationSet = -1;
	/** Whether the NPC always takes the run step (RenderHelper2.moveMob). */
	boolean alwaysRun;

	/**
	 * The particle emitter settings 'id', from file id of group 0 of the particle archive
	 * (NormalMapper.currentNode, which SoundPanEffect.initGame sets through
	 * ConnectionPair.setActive; the effector definitions are group 1, see ViewFactory), kept in
	 * cache. Null while the archive lacks it.
	 */
	static final AnimationDefinition forId(byte guard, int id) {
		loadCount++;
		AnimationDefinition settings = (AnimationDefinition) cache.getEntry(id, 0);
		if (settings != null) {
			return settings;
		}
		byte[] data = NormalMapper.currentNode.getFileData(false, id, 0);
		if (data == null) {
			return null;
		}
		// AnimationDefinition has no decoder in the repo yet: the settings keep their defaults.
		settings = new AnimationDefinition();
		cache.put(settings, 25566, id);
		return settings;
	}

	/**
	 * Reads opcodes until 0, as EntityDefinition.decodeProperties does. An opcode not mapped below
	 * has a payload whose size is not known here, so decoding stops there rather than reading that
	 * payload as further opcodes; the fields read so far are kept.
	 */
	final void decode(byte guard, ByteBuffer buffer) {
		decodeCount++;
		while (true) {
			int opcode = buffer.readSmart();
			if (opcode == 0 || !this.decodeOpcode(buffer, opcode)) {
				return;
			}
		}
	}

	/**
	 * Applies one opcode, laid out as the same kind of field in EntityDefinition.decodeOpcode: 2
	 * the name, 30-34 the options, 40 recolour pairs, 41 retexture pairs, 77 and 92 the morphs,
	 * 249 the param table. The other fields have no such kind there and read plainly: 1 and 3 the
	 * body and head models (a count, then int ids), 12 size, 13 stand animation, 14 animation set,
	 * 15 turn rate (bytes; shorts for ids, 65535 none), 16 rotation, 17 scale, 18 zoom (unsigned
	 * shorts), 19 the signed x and y offsets, 20 combat option mode, 21 combat cursor, 22 and 23
	 * the two option cursors (the option's slot as a byte, the cursor as a short), 42 the icon ids
	 * (a count, then ints); 24 clears interactable, 25 to 29 set alwaysRun, membersOnly, solid,
	 * lowPriority and displayEnabled. Returns false for any other opcode.
	 */
	private final boolean decodeOpcode(ByteBuffer buffer, int opcode) {
		if (opcode == 1 || opcode == 3 || opcode == 42) {
			int count = buffer.readSmart();
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = buffer.readInt();
			}
			if (opcode == 1) {
				this.modelIds = ids;
			} else if (opcode == 3) {
				this.headModelIds = ids;
			} else {
				this.altIds = ids;
			}
		} else if (opcode == 12) {
			this.size = buffer.readUnsignedByte();
		} else if (opcode == 13 || opcode == 14) {
			int id = buffer.readUnsignedShort();
			if (id == 65535) {
				id = -1;
			}
			if (opcode == 13) {
				this.defaultStandAnimation = id;
			} else {
				this.animationSet = id;
			}
		} else if (opcode == 15) {
			this.turnRate = buffer.readUnsignedByte();
		} else if (opcode == 16) {
			this.rotation = buffer.readUnsignedShort();
		} else if (opcode == 17) {
			this.scale = buffer.readUnsignedShort();
		} else if (opcode == 18) {
			this.zoom = buffer.readUnsignedShort();
		} else if (opcode == 19) {
			this.offsetX = buffer.readByte();
			this.offsetY = buffer.readByte();
		} else if (opcode == 20) {
			this.combatOptionMode = buffer.readUnsignedByte();
		} else if (opcode == 21) {
			this.combatCursor = buffer.readUnsignedShort();
		} else if (opcode == 22) {
			this.cursorOption = buffer.readUnsignedByte();
			this.optionCursor = buffer.readUnsignedShort();
		} else if (opcode == 23) {
			this.secondCursorOption = buffer.readUnsignedByte();
			this.secondOptionCursor = buffer.readUnsignedShort();
		} else if (opcode == 24) {
			this.interactable = false;
		} else if (opcode == 25) {
			this.alwaysRun = true;
		} else if (opcode == 26) {
			this.membersOnly = true;
		} else if (opcode == 27) {
			this.solid = true;
		} else if (opcode == 28) {
			this.lowPriority = true;
		} else if (opcode == 29) {
			this.displayEnabled = true;
		} else if (opcode == 77 || opcode == 92) {
			// As EntityDefinition's: the varbit and varp (65535 none), for 92 an int fallback, then
			// count + 1 int morph ids; the last slot holds the fallback (-1 when not sent).
			this.varbitId = buffer.readUnsignedShort();
			if (this.varbitId == 65535) {
				this.varbitId = -1;
			}
			this.varpId = buffer.readUnsignedShort();
			if (this.varpId == 65535) {
				this.varpId = -1;
			}
			int fallbackId = opcode == 92 ? buffer.readInt() : -1;
			int count = buffer.readSmart();
			this.transforms = new int[count + 2];
			for (int i = 0; i <= count; i++) {
				this.transforms[i] = buffer.readInt();
			}
			this.transforms[count + 1] = fallbackId;
		} else if (opcode == 2) {
			this.name = buffer.readString();
		} else if (opcode >= 30 && opcode < 35) {
			// ShopLoader.loadNode allocates the six option slots before decoding.
			this.options[opcode - 30] = buffer.readString();
		} else if (opcode == 40) {
			int count = buffer.readSmart();
			this.primaryCodes = new short[count];
			this.secondaryCodes = new short[count];
			for (int i = 0; i < count; i++) {
				this.primaryCodes[i] = (short) buffer.readShort();
				this.secondaryCodes[i] = (short) buffer.readShort();
			}
		} else if (opcode == 41) {
			int count = buffer.readSmart();
			this.retextureTargets = new short[count];
			this.retextureReplacements = new short[count];
			for (int i = 0; i < count; i++) {
				this.retextureTargets[i] = (short) buffer.readShort();
				this.retextureReplacements[i] = (short) buffer.readShort();
			}
		} else if (opcode == 249) {
			this.params = readParams(buffer, this.params);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A param table block (opcode 249, also the item definition's): entries keyed by a var-int,
	 * holding a string or an int, chosen by a leading flag of 1. The table is sized from the first
	 * block's count and reused by later blocks.
	 */
	static HashTable readParams(ByteBuffer buffer, HashTable params) {
		int count = buffer.readSmart();
		if (params == null) {
			params = new HashTable(IntNodeCache.nextPowerOfTwo(count, -729073628));
		}
		for (int i = 0; i < count; i++) {
			boolean isString = buffer.readSmart() == 1;
			int key = buffer.readVarInt();
			BaseNode node;
			if (isString) {
				node = new NamedArchive(buffer.readString());
			} else {
				node = new ViewState(buffer.readIntLE());
			}
			params.put(key, node, -125);
		}
		return params;
	}

	/**
	 * The definition this NPC morphs into under the current variables, as
	 * EntityDefinition.getTransformed does for locations: the variable index picks a slot of
	 * transforms; slots 0 to length-2 are the morphs and the last slot is the fallback, and a
	 * fallback of -1 gives null (the NPC is not shown). Callers check transforms first.
	 */
	final ModelDef transform(int guard, Combiner combiner) {
		int index = -1;
		if (this.varbitId == -1) {
			if (this.varpId != -1) {
				index = combiner.combine(this.varpId, -3);
			}
		} else {
			index = combiner.transform(this.varbitId, (byte) -42);
		}
		if (index >= 0 && index < this.transforms.length - 1 && this.transforms[index] != -1) {
			return this.owner.loadNode(this.transforms[index], (byte) 107);
		}
		int fallbackId = this.transforms[this.transforms.length - 1];
		return fallbackId != -1 ? this.owner.loadNode(fallbackId, (byte) 107) : null;
	}

	/** Whether the NPC takes up its tiles for the others (queued with EntityRenderer.queueSprite). */
	boolean solid;
	/** Whether its options go below walking (EntityUpdater2). */
	boolean lowPriority;
	/** Members-only NPC. */
	boolean membersOnly;

	final boolean occupiesTile(byte guard) {
		return this.solid;
	}

	final boolean isLowPriority() {
		return this.lowPriority;
	}

	/**
	 * After decoding (ShopLoader.loadNode). Every field is used as its opcode (decodeOpcode) reads
	 * it, and an unsent one keeps its default, so nothing is left to settle.
	 */
	final void finish(byte guard) {
	}

	/** A members-only NPC while the loader is not in members mode: ShopLoader blanks options 1 to 4. */
	final boolean isReady() {
		return this.membersOnly && !this.owner.membersFlag;
	}

	/** Resets the count that PathingController.resetState also zeroes (after a new route). */
	static final void reset(byte guard) {
		outputCount = 0;
	}

	/**
	 * The NPC's models (modelIds from the owner's model archive, ShopLoader.fallbackStore) as one
	 * model with its recolours and retextures, built for flags and kept in the owner's
	 * secondaryCache under the NPC id. Null while a part is missing or when it has no models.
	 */
	private final Renderer2 baseModel(RenderContext context, int flags) {
		if (this.modelIds == null) {
			return null;
		}
		Renderer2 model;
		synchronized (this.owner.secondaryCache) {
			model = (Renderer2) this.owner.secondaryCache.getEntry(this.id, 0);
		}
		if (model == null || context.maskBits(model.getFlags(), flags) != 0) {
			if (model != null) {
				flags = context.combineFlags(flags, model.getFlags());
			}
			Model[] parts = new Model[this.modelIds.length];
			for (int i = 0; i < parts.length; i++) {
				parts[i] = ModelLoader.load(this.modelIds[i], 7, 0, this.owner.fallbackStore);
				if (parts[i] == null) {
					return null;
				}
			}
			model = context.createModelRenderer(parts.length == 1 ? parts[0] : new Model(parts, parts.length), flags | 16384, SceneRenderer4.loadCount, 64, 768);
			if (this.primaryCodes != null) {
				for (int i = 0; i < this.primaryCodes.length; i++) {
					model.replaceColor(this.primaryCodes[i], this.secondaryCodes[i]);
				}
			}
			if (this.retextureTargets != null) {
				for (int i = 0; i < this.retextureTargets.length; i++) {
					model.replaceFaceTexture(this.retextureTargets[i], this.retextureReplacements[i]);
				}
			}
			model.setFlags(flags);
			synchronized (this.owner.secondaryCache) {
				this.owner.secondaryCache.put(model, 25566, this.id);
			}
		}
		return model;
	}

	/**
	 * The NPC's model (through its morph) posed for drawing: the slot channels, then the
	 * movement animation and the action animation over it. Reading to check: the part turns
	 * (angles against baseAngle), the animation set and the null slot argument are not applied.
	 */
	final Renderer2 buildVariant(Combiner combiner, RenderContext context, ObjectSource objects, byte guard, BaseLoader primary, int baseAngle, int[] angles, Crc32 slots, BaseLoader secondary, int flags, BaseLoader[] channels) {
		if (this.transforms != null) {
			ModelDef morph = this.transform(65535, combiner);
			return morph == null ? null : morph.buildVariant(combiner, context, objects, guard, primary, baseAngle, angles, slots, secondary, flags, channels);
		}
		int modelFlags = flags;
		if (channels != null) {
			for (BaseLoader channel : channels) {
				if (channel != null) {
					modelFlags |= channel.getFlags((byte) -128);
				}
			}
		}
		if (primary != null) {
			modelFlags |= primary.getFlags((byte) -127);
		}
		if (secondary != null) {
			modelFlags |= secondary.getFlags((byte) -126);
		}
		Renderer2 model = this.baseModel(context, modelFlags);
		if (model == null) {
			return null;
		}
		Renderer2 instance = model.copyModel((byte) 4, modelFlags, true);
		if (channels != null) {
			for (int r = 0, bit = 1; r < channels.length; r++, bit <<= 1) {
				if (channels[r] != null) {
					channels[r].renderAll(bit, 0, true, instance);
				}
			}
		}
		if (secondary != null) {
			secondary.render(0, instance, 0);
		}
		if (primary != null) {
			primary.render(0, instance, 0);
		}
		return instance;
	}

	/** The NPC's model (through its morph) posed by channel alone, as ModelData3.buildModelInstance does. */
	final Renderer2 buildInstance(int flags, BaseLoader channel, Crc32 slots, int guard, RenderContext context, Combiner combiner) {
		if (this.transforms != null) {
			ModelDef morph = this.transform(65535, combiner);
			return morph == null ? null : morph.buildInstance(flags, channel, slots, guard, context, combiner);
		}
		int modelFlags = channel == null ? flags : flags | channel.getFlags((byte) -126);
		Renderer2 model = this.baseModel(context, modelFlags);
		if (model == null || channel == null) {
			return model;
		}
		Renderer2 instance = model.copyModel((byte) 4, modelFlags, true);
		channel.render(0, instance, 0);
		return instance;
	}

	/** The int param paramId, or defaultValue when the definition has none. */
	final int getParam(int guard, int paramId, int defaultValue) {
		if (this.params == null) {
			return defaultValue;
		}
		ViewState entry = (ViewState) this.params.get(3512, paramId);
		return entry == null ? defaultValue : entry.value;
	}
}
