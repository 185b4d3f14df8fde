package unnamed;

/**
 * An item definition: its name, ground options and their cursors, the ids that mark it as a
 * noted, lent or otherwise derived copy, its worn model ids, and a table of int and string params.
 * The definition loader fills it. Also the holder of a camera region key and a cleared cache.
 */
class RawModel {
	static Object data;
	static int regionKey;
	String name = "";
	String[] options;
	boolean tradeable;
	int templateId = -1;
	int variantId = -1;
	int parentId = -1;
	int category;
	int colorTag;
	int primaryCursorOption = -1;
	int primaryCursor = -1;
	int secondaryCursorOption = -1;
	int secondaryCursor = -1;
	int vertexA = -1;
	int vertexB = -1;
	int faceA = -1;
	int faceB = -1;
	int tileA = -1;
	int tileB = -1;
	/** Params by id: ViewState for an int, NamedArchive for a string. */
	HashTable params;
	/**
	 * The image ids shown after the item's name in a menu row (LayoutHelper.measureText puts them
	 * in as image tags), as an NPC definition's altIds.
	 */
	int[] colors;
	/**
	 * The int a ground pile's hit test takes with this item's model, and the pile's height is the
	 * largest of (SceneryObject).
	 */
	int anchor;
	/**
	 * The values the component item packet (PacketBuffer) queues for the component it puts this
	 * item in: frameSet, frameCount and loopStart its first entry (BaseLoader.sendCommand), soundId,
	 * priority and delay the model's offsets (ShopLoader.createNode).
	 */
	int frameSet;
	int frameCount;
	int loopStart;
	int soundId;
	int priority;
	int delay;
	/** The item's own (ground) model in modelArchive; -1 for none. */
	int modelId = -1;
	/** The sprite an inventory slot draws the item with (ComponentRenderer); -1 for none. */
	int spriteId = -1;

	/**
	 * Reads the definition (ItemLoader; the stand-in's server.SidePanel writes it): opcodes until
	 * 0, 1 the name (a string), 2 spriteId and 3 modelId (2 bytes each), 4 to 8 options 1 to 5
	 * (strings); 9 tradeable; 10 templateId, 11 variantId, 12 parentId, 13 category (2 bytes
	 * each, 65535 none); 14 colorTag (an int RGB); 15 and 16 the primary and the secondary ground
	 * cursor (the option's slot as a byte, the cursor as a short); 17 and 18 the male and the
	 * female worn models, 19 the male and the female head models (ints, -1 none: 17 maleModel,
	 * vertexA, faceA; 18 femaleModel, vertexB, faceB; 19 tileA, tileB); 20 colors (a smart count,
	 * then ints); 21 anchor (2 bytes); 22 frameSet, frameCount, loopStart and 23 soundId,
	 * priority, delay (signed 2 bytes each); 249 the params as ModelDef's.
	 */
	final void decode(ByteBuffer buffer) {
		this.options = new String[5];
		for (int opcode = buffer.readUnsignedByte(); opcode != 0; opcode = buffer.readUnsignedByte()) {
			if (opcode == 1) {
				this.name = buffer.readString();
			} else if (opcode == 2) {
				this.spriteId = buffer.readUnsignedShort();
			} else if (opcode == 3) {
				this.modelId = buffer.readUnsignedShort();
			} else if (opcode >= 4 && opcode <= 8) {
				this.options[opcode - 4] = buffer.readString();
			} else if (opcode == 9) {
				this.tradeable = true;
			} else if (opcode >= 10 && opcode <= 13) {
				int id = buffer.readUnsignedShort();
				id = id == 65535 && opcode != 13 ? -1 : id;
				if (opcode == 10) {
					this.templateId = id;
				} else if (opcode == 11) {
					this.variantId = id;
				} else if (opcode == 12) {
					this.parentId = id;
				} else {
					this.category = id;
				}
			} else if (opcode == 14) {
				this.colorTag = buffer.readInt();
			} else if (opcode == 15) {
				this.primaryCursorOption = buffer.readUnsignedByte();
				this.primaryCursor = buffer.readUnsignedShort();
			} else if (opcode == 16) {
				this.secondaryCursorOption = buffer.readUnsignedByte();
				this.secondaryCursor = buffer.readUnsignedShort();
			} else if (opcode == 17) {
				this.maleModel = buffer.readInt();
				this.vertexA = buffer.readInt();
				this.faceA = buffer.readInt();
			} else if (opcode == 18) {
				this.femaleModel = buffer.readInt();
				this.vertexB = buffer.readInt();
				this.faceB = buffer.readInt();
			} else if (opcode == 19) {
				this.tileA = buffer.readInt();
				this.tileB = buffer.readInt();
			} else if (opcode == 20) {
				this.colors = new int[buffer.readSmart()];
				for (int i = 0; i < this.colors.length; i++) {
					this.colors[i] = buffer.readInt();
				}
			} else if (opcode == 21) {
				this.anchor = buffer.readUnsignedShort();
			} else if (opcode == 22) {
				this.frameSet = buffer.readShort();
				this.frameCount = buffer.readShort();
				this.loopStart = buffer.readShort();
			} else if (opcode == 23) {
				this.soundId = buffer.readShort();
				this.priority = buffer.readShort();
				this.delay = buffer.readShort();
			} else if (opcode == 249) {
				this.params = ModelDef.readParams(buffer, this.params);
			}
		}
	}

	/**
	 * The item's ground model for the toolkit (SceneryObject draws and hit-tests a pile's three
	 * items with it): model modelId from modelArchive with the flags the pile asks for; null
	 * while the item has none or it is not loaded. Reading: the count and the two null
	 * arguments (stack models, overrides) are not used; no stack variants are held.
	 */
	final Renderer2 createModel(Object override, int flags, Object source, int count, RenderContext context, int guard) {
		if (this.modelId == -1 || modelArchive == null) {
			return null;
		}
		Model model = loadModel(this.modelId);
		if (model == null) {
			return null;
		}
		return context.createModelRenderer(model, flags, SceneRenderer4.loadCount, 64, 768);
	}

	/** Model id from modelArchive, an older one (version below 13) scaled by 4 as the other model loaders do; null while it is not in. */
	private static Model loadModel(int id) {
		Model model = ModelLoader.load(id, 7, 0, modelArchive);
		if (model != null && model.version < 13) {
			model.shiftCoords(2, 0);
		}
		return model;
	}

	/** The archive worn models are read from (archive 7, client.makeArchives). */
	static ArchiveGroup modelArchive;
	/**
	 * The first worn model for each gender; the second and third are vertexA/vertexB and
	 * faceA/faceB (ToneInstrument.readInstrument reads a replacement pair for each that is set).
	 */
	int maleModel = -1;
	int femaleModel = -1;

	/** The worn model ids for a gender, with the ids a part override (ModelData3's sub) puts in their place. */
	private final int[] wornModels(boolean female, VertexData sub) {
		int[] ids = female ? new int[] {this.femaleModel, this.vertexB, this.faceB} : new int[] {this.maleModel, this.vertexA, this.faceA};
		if (sub != null) {
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] != -1) {
					ids[i] = female ? sub.faceVerticesC[i] : sub.faceVerticesA[i];
				}
			}
		}
		return ids;
	}

	/** Whether every worn model of the gender is in (as EntityDefinition checks its models). */
	final boolean matches(boolean female, VertexData sub, int guard) {
		for (int id : this.wornModels(female, sub)) {
			if (id != -1 && (modelArchive == null || !modelArchive.isFileLoaded(0, id, 0))) {
				return false;
			}
		}
		return true;
	}

	final boolean matches(int guard, VertexData sub, boolean female) {
		return this.matches(female, sub, guard);
	}

	/** The worn models of the gender as one model; null when the item has none or one is missing. */
	final Model buildPart(VertexData sub, boolean female, int guard) {
		if (modelArchive == null) {
			return null;
		}
		Model[] parts = new Model[3];
		int count = 0;
		for (int id : this.wornModels(female, sub)) {
			if (id != -1) {
				Model part = loadModel(id);
				if (part == null) {
					return null;
				}
				parts[count++] = part;
			}
		}
		if (count == 0) {
			return null;
		}
		return count == 1 ? parts[0] : new Model(parts, count);
	}

	final Model buildPart(boolean female, VertexData sub, int guard) {
		return this.buildPart(sub, female, guard);
	}

	final int getIntParam(int paramId, int defaultValue, int guard) {
		if (this.params == null) {
			return defaultValue;
		}
		ViewState entry = (ViewState) this.params.get(3512, paramId);
		return entry == null ? defaultValue : entry.value;
	}

	final String getStringParam(String defaultValue, int guard, int paramId) {
		if (this.params == null) {
			return defaultValue;
		}
		NamedArchive entry = (NamedArchive) this.params.get(3512, paramId);
		return entry == null ? defaultValue : entry.name;
	}
}
