package unnamed;

/**
 * A spot-animation definition: the sprite it shows, its animation and how it follows its owner;
 * and the holder of a loading font and per-index flag tables.
 */
public class LocationDef2 {
	static CanvasFont frame;
	/** One flag a screen rectangle (DirtyRegions.rects): draw it again at the next refresh. */
	static boolean[] dirtyFlags = new boolean[100];
	static double m02;
	SpriteLoader owner;
	int spriteId;
	int animationId = -1;
	boolean animationFlag;
	boolean followsMovement;
	/** Whether the animation holds the mob's steps back while it plays (RenderHelper2). */
	boolean hasSlot;
	/** The model shown. */
	int modelId = -1;

	/**
	 * Reads the definition's opcodes until the 0 that ends them, one byte each. The repo holds no
	 * spot-animation layout, so each field reads plainly: 1 the model (an int), 2 the animation
	 * (a short, 65535 none), 3 animationFlag, 4 followsMovement and 5 hasSlot (no payload). An
	 * unknown opcode ends the read, its payload size not being known.
	 */
	final void decode(ByteBuffer buffer, boolean guard) {
		while (true) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 1) {
				this.modelId = buffer.readInt();
			} else if (opcode == 2) {
				this.animationId = buffer.readUnsignedShort();
				if (this.animationId == 65535) {
					this.animationId = -1;
				}
			} else if (opcode == 3) {
				this.animationFlag = true;
			} else if (opcode == 4) {
				this.followsMovement = true;
			} else if (opcode == 5) {
				this.hasSlot = true;
			} else {
				return;
			}
		}
	}

	/**
	 * Called by SpriteLoader for each new definition before it is cached. What it records is
	 * shown by no reader in the repo, so it records nothing.
	 */
	static final void register(int id, LocationDef2 definition) {
	}

	/**
	 * The definition's model (modelId from the owner's model archive, an older one scaled by 4 as the other model loaders do, built once and kept in its
	 * frameCache under this definition's id), copied and posed by the animator when one is given.
	 */
	final Renderer2 load(BaseLoader animator, byte guard, int flags, byte guard2, RenderContext context) {
		if (this.modelId == -1) {
			return null;
		}
		int modelFlags = animator != null ? flags | animator.getFlags((byte) -128) : flags;
		Renderer2 cached;
		synchronized (this.owner.frameCache) {
			cached = (Renderer2) this.owner.frameCache.getEntry(this.spriteId, 0);
		}
		if (cached == null || context.maskBits(cached.getFlags(), modelFlags) != 0) {
			int buildFlags = cached == null ? modelFlags : context.combineFlags(modelFlags, cached.getFlags());
			Model model = ModelLoader.load(this.modelId, 7, 0, this.owner.fallbackArchive);
			if (model == null) {
				return null;
			}
			if (model.version < 13) {
				model.shiftCoords(2, 0);
			}
			cached = context.createModelRenderer(model, buildFlags, ArbTexturePass.flushCount, 64, 768);
			synchronized (this.owner.frameCache) {
				this.owner.frameCache.put(cached, 25566, this.spriteId);
			}
		}
		Renderer2 model = cached.copyModel((byte) 1, modelFlags, true);
		if (animator != null) {
			animator.render(0, model, 0);
		}
		return model;
	}

	/**
	 * The model as placed in the scene (SceneObjectEntity). Reading to check: the tile position
	 * and the planes below and above are not used (fitting to the ground needs a mode the
	 * decoder would set).
	 */
	final Renderer2 getModel(byte guard, boolean option, int worldZ, BaseLoader animator, Rasterizer2 child, byte guard2, int worldX, Rasterizer2 parent, int flags, int worldY, RenderContext context) {
		return this.load(animator, guard, flags, guard2, context);
	}
}
