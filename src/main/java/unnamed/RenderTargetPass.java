/*
 * Renders a scene into an offscreen framebuffer, runs a chain of post-process elements over it,
 * and draws the result to the screen. Submitted ComponentBase elements go into pendingList. From
 * them, updateAttachments derives the colour format, the pass count and whether depth is needed,
 * and sets flags that ensureTargets acts on in order: depth storage, colour textures, attachments,
 * then a completeness check. With multisampling, drawing goes to primaryPass, and drawOutput first
 * blits it into drawPass. drawOutput does nothing until updateViewport has succeeded, because only
 * updateViewport sets dirty.
 */
package unnamed;

import jaggl.OpenGL;

import java.util.Calendar;
import java.util.TimeZone;

public class RenderTargetPass {
	static RegistryEntry ENTRY;
	static Connection bufferRef;
	static int bindCount;
	static int resetCount;
	static int passCount;
	static int checkCount;
	static boolean enabled = false;
	static SizeClass vertexCache = new SizeClass(110, -1);
	static int viewportCount;
	static int allocCount;
	static int releaseCount;
	static int submitCount;
	static IntPair shaderCache = new IntPair(70, -1);
	static ShapeRenderer shaderProgram;
	static ArchiveGroup shaderLink;
	static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	/**
	 * Multisampled framebuffer that the scene draws into when multisampling is supported; null
	 * otherwise.
	 */
	private Framebuffer primaryPass;
	private boolean dirty;
	private int originX;
	private NodeList2 pendingList;
	private int heightPx;
	private int widthPx = 1;
	private int originY;
	private PanelHost context;
	/**
	 * Single-sample framebuffer holding the colour textures that the element passes read and
	 * write.
	 */
	private Framebuffer drawPass;
	/**
	 * Framebuffer bound for scene drawing: primaryPass if it exists, else drawPass. It is null
	 * when the context lacks framebuffer or blit support, and then every entry point returns false
	 * or does nothing.
	 */
	private Framebuffer activePass;
	private boolean needsRebuild;
	/**
	 * The two textures that passes alternate between. Index 1 exists only when the passes total
	 * more than one, which is the only case where a pass writes to attachment 1.
	 */
	private Texture2D2[] colorTargets;
	private boolean needsBind;
	private boolean needsRebuildColor;
	private Texture2D2 depthTarget;
	/**
	 * Total pass count of all pending elements. It is stored uncapped, but only its value capped
	 * at 2 decides rebuilds.
	 */
	private int attachmentCount;
	/**
	 * Renderbuffer attached at slot 8. It is multisampled on primaryPass, or single-sample on
	 * drawPass when no depth texture is used.
	 */
	private Renderbuffer colorBuffer;
	/**
	 * Multisampled colour renderbuffer on primaryPass; the blit resolves it into colorTargets[0].
	 */
	private Renderbuffer blitBuffer;
	private boolean needsAllocate;
	/**
	 * Set when some element has pending input. It switches slot 8 of drawPass from colorBuffer to
	 * the depthTarget texture and adds depth to the blit.
	 */
	private boolean useDepth;
	/**
	 * Starts at -1, so the first updateAttachments call always records a real format.
	 */
	private int internalFormat;

	public static void releaseAll(boolean dummy) {
		shaderLink = null;
		shaderProgram = null;
		if (dummy) {
			releaseAll(true);
		}

		gmtCalendar = null;
		shaderCache = null;
		vertexCache = null;
		bufferRef = null;
	}

	RenderTargetPass(PanelHost context) {
		heightPx = 1;
		originY = 0;
		originX = 0;
		pendingList = new NodeList2();
		colorTargets = new Texture2D2[2];
		needsRebuild = true;
		needsBind = true;
		attachmentCount = 0;
		useDepth = false;
		needsAllocate = true;
		needsRebuildColor = true;
		internalFormat = -1;
		this.context = context;
		if (this.context.supportsFramebuffer && this.context.supportsBlit) {
			activePass = drawPass = new Framebuffer(this.context);
			// Multisampling is used only when more than one sample is configured and both
			// multisample storage and multisample blits are supported.
			if (~this.context.sampleCount < -2 && this.context.supportsMultisample
					&& this.context.supportsMultisampleBlit) {
				activePass = primaryPass = new Framebuffer(this.context);
			}
		}
	}

	private final boolean ensureTargets(byte dummy) {
		// Stage one, depth storage. With multisampling, a multisampled renderbuffer is made. A
		// depth texture is made when useDepth is set; otherwise, if no renderbuffer exists yet, a
		// plain one is made. With both multisampling and useDepth, the two coexist and the blit
		// resolves one into the other.
		if (needsAllocate) {
			if (colorBuffer != null) {
				colorBuffer.release((byte) 127);
				colorBuffer = null;
			}
			if (depthTarget != null) {
				depthTarget.release((byte) -53);
				depthTarget = null;
			}
			if (primaryPass != null) {
				colorBuffer = new Renderbuffer(this.context, 6402, widthPx, heightPx, this.context.sampleCount);
			}
			if (!useDepth) {
				if (colorBuffer == null) {
					colorBuffer = new Renderbuffer(this.context, 6402, widthPx, heightPx);
				}
			} else {
				depthTarget = new Texture2D2(this.context, 34037, 6402, widthPx, heightPx);
			}
			needsBind = true;
			needsRebuild = true;
			needsAllocate = false;
		}
		bindCount++;
		// Only callers passing 81 get past storage allocation; any other value returns false here.
		if (dummy != 81) {
			return false;
		}
		// Stage two: the colour textures and the multisampled colour buffer, all in internalFormat
		// and sized widthPx by heightPx.
		if (needsRebuildColor) {
			if (blitBuffer != null) {
				blitBuffer.release((byte) 124);
				blitBuffer = null;
			}
			if (colorTargets[0] != null) {
				colorTargets[0].release((byte) -53);
				colorTargets[0] = null;
			}
			if (colorTargets[1] != null) {
				colorTargets[1].release((byte) -53);
				colorTargets[1] = null;
			}
			if (primaryPass != null) {
				blitBuffer = new Renderbuffer(this.context, internalFormat, widthPx, heightPx,
						this.context.sampleCount);
			}
			colorTargets[0] = new Texture2D2(this.context, 34037, internalFormat, widthPx, heightPx);
			colorTargets[1] = attachmentCount <= 1 ? (Texture2D2) null
					: new Texture2D2(this.context, 34037, internalFormat, widthPx, heightPx);
			needsBind = true;
			needsRebuild = true;
			needsRebuildColor = false;
		}
		// Stage three. Old attachments are detached first, so a slot left from the previous
		// layout, such as a second texture or depth, does not stay attached.
		if (needsRebuild) {
			if (primaryPass != null) {
				this.context.bindTarget(15, drawPass);
				drawPass.detachSlot(0, -25845);
				drawPass.detachSlot(1, -25845);
				drawPass.detachSlot(8, -25845);
				drawPass.attachRenderbuffer(18264, colorTargets[0], 0);
				if (~attachmentCount < -2) {
					drawPass.attachRenderbuffer(dummy + 18183, colorTargets[1], 1);
				}
				if (useDepth) {
					drawPass.attachRenderbuffer(18264, depthTarget, 8);
				}
				this.context.unbind(drawPass, (byte) 23);
				this.context.bindTarget(15, primaryPass);
				primaryPass.detachSlot(0, -25845);
				primaryPass.detachSlot(8, -25845);
				primaryPass.attachBuffer(blitBuffer, 0, dummy - 80);
				primaryPass.attachBuffer(colorBuffer, 8, 1);
				this.context.unbind(primaryPass, (byte) 82);
			} else {
				this.context.bindTarget(15, drawPass);
				drawPass.detachSlot(0, -25845);
				drawPass.detachSlot(1, -25845);
				drawPass.detachSlot(8, dummy ^ 0xffff9b5a);
				drawPass.attachRenderbuffer(18264, colorTargets[0], 0);
				if (~attachmentCount < -2) {
					drawPass.attachRenderbuffer(18264, colorTargets[1], 1);
				}
				if (useDepth) {
					drawPass.attachRenderbuffer(18264, depthTarget, 8);
				} else {
					drawPass.attachBuffer(colorBuffer, 8, 1);
				}
				this.context.unbind(drawPass, (byte) 13);
			}
			needsRebuild = false;
			needsBind = true;
		}
		// Stage four. needsBind stays true while activePass is incomplete, so the call returns
		// false and the next call checks again.
		if (needsBind) {
			this.context.bindTarget(15, activePass);
			needsBind = !activePass.isComplete(10785);
			this.context.unbind(activePass, (byte) 90);
		}
		if (needsBind) {
			return false;
		}
		return true;
	}

	final void drawOutput(byte dummy) {
		passCount++;
		if (dirty) {
			if (primaryPass != null) {
				this.context.prepareBlit(primaryPass, false);
				// Blits the multisampled image into drawPass with GL_COLOR_BUFFER_BIT, adding the
				// depth bit 0x100 when useDepth is set, using nearest filtering.
				int bits = 16384;
				this.context.bindReadFramebuffer(29630, drawPass);
				primaryPass.setReadBuffer(0, (byte) 108);
				drawPass.setDrawBuffer(0, (byte) 16);
				if (useDepth) {
					bits |= 0x100;
				}
				OpenGL.glBlitFramebufferEXT(0, 0, widthPx, heightPx, 0, 0, widthPx, heightPx, bits, 9728);
				this.context.bindDrawFramebuffer(-10785, primaryPass);
				this.context.releaseBlitTarget(drawPass, 32760);
			}
			this.context.bindBuffer(34962);
			this.context.setBlendMode(0, 3);
			this.context.activeTexture((byte) 69, 1);
			this.context.syncState();
			int colorIndex = 0;
			if (dummy <= 46) {
				releaseAll(false);
			}
			// colorIndex is the texture a pass reads and attachSlot is the attachment it writes.
			// Both flip after each pass, so the first pass reads texture 0 and writes attachment
			// 1, and the second reads texture 1 and writes attachment 0.
			int attachSlot = 1;
			ComponentBase next;
			for (ComponentBase current = (ComponentBase) this.pendingList.getFirst(65280); current != null; current = next) {
				// next is fetched before the inner loop so that the last element can be
				// recognised.
				next = (ComponentBase) this.pendingList.next(16776960);
				int count = current.getBytesPerPixel(1);
				for (int column = 0; ~count < ~column; column++) {
					current.transition(this.depthTarget, this.colorTargets[colorIndex], 0, column);
					// Only the last pass of the last element draws to the default framebuffer at
					// originX, originY; every other pass fills drawPass. Texture unit 0 is
					// addressed in pixels up to widthPx and heightPx, and unit 1 in 0..1.
					if (next == null && ~(-1 + count) == ~column) {
						this.context.unbind(this.drawPass, (byte) 114);
						this.context.setScissor(0, 0, 16053);
						OpenGL.glBegin(7);
						OpenGL.glTexCoord2f(0.0F, heightPx);
						OpenGL.glMultiTexCoord2f(33985, 0.0F, 1.0F);
						OpenGL.glVertex2i(this.originX, originY);
						OpenGL.glTexCoord2f(0.0F, 0.0F);
						OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
						OpenGL.glVertex2i(this.originX, originY + heightPx);
						OpenGL.glTexCoord2f(widthPx, 0.0F);
						OpenGL.glMultiTexCoord2f(33985, 1.0F, 0.0F);
						OpenGL.glVertex2i(widthPx + this.originX, heightPx + originY);
						OpenGL.glTexCoord2f(widthPx, heightPx);
						OpenGL.glMultiTexCoord2f(33985, 1.0F, 1.0F);
						OpenGL.glVertex2i(this.originX - -widthPx, originY);
						OpenGL.glEnd();
					} else {
						this.drawPass.setDrawBuffer(attachSlot, (byte) 7);
						OpenGL.glBegin(7);
						OpenGL.glTexCoord2f(0.0F, heightPx);
						OpenGL.glMultiTexCoord2f(33985, 0.0F, 1.0F);
						OpenGL.glVertex2i(0, 0);
						OpenGL.glTexCoord2f(0.0F, 0.0F);
						OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
						OpenGL.glVertex2i(0, heightPx);
						OpenGL.glTexCoord2f(widthPx, 0.0F);
						OpenGL.glMultiTexCoord2f(33985, 1.0F, 0.0F);
						OpenGL.glVertex2i(widthPx, heightPx);
						OpenGL.glTexCoord2f(widthPx, heightPx);
						OpenGL.glMultiTexCoord2f(33985, 1.0F, 1.0F);
						OpenGL.glVertex2i(widthPx, 0);
						OpenGL.glEnd();
					}
					current.setValue((byte) 113, column);
					colorIndex = 1 & 1 + colorIndex;
					attachSlot = 1 + attachSlot & 1;
				}
			}
			dirty = false;
		}
	}

	final boolean submitSprite(ComponentBase element, byte dummy) {
		submitCount++;
		if (activePass != null) {
			// Only elements that are ready, or that pass checkStatus, are queued. On success the
			// element gets the current size and is marked visible; an element that fails any step
			// goes through releaseSprite.
			if (element.isReady((byte) -116) || element.checkStatus((byte) 87)) {
				this.pendingList.addLast((byte) -54, element);
				updateAttachments(-17454);
				if (ensureTargets((byte) 81)) {
					// ~widthPx != 0 means widthPx is not -1.
					if (~widthPx != 0 && heightPx != -1) {
						element.applyParams(widthPx, 0, heightPx);
					}
					element.visible = true;
					return true;
				}
			}
			releaseSprite(30543, element);
		}
		if (dummy >= -95) {
			ensureTargets((byte) 1);
		}
		return false;
	}

	private final void updateAttachments(int dummy) {
		allocCount++;
		if (dummy != -17454) {
			heightPx = -76;
		}
		boolean anyPending = false;
		int maxIndex = 0;
		int total = 0;
		// Collects the highest getIndex, the total pass count, and whether any element has pending
		// input.
		for (ComponentBase current = (ComponentBase) this.pendingList.getFirst(dummy + 82734); current != null; current = (ComponentBase) this.pendingList
				.next(16776960)) {
			int index = current.getIndex(dummy ^ 0xffffbbd3);
			if (maxIndex < index) {
				maxIndex = index;
			}
			total += current.getBytesPerPixel(1);
			anyPending |= current.hasPendingInput((byte) -100);
		}
		int format;
		// maxIndex 2 and maxIndex 1 each select their own format; any other value uses a third.
		if (-3 != ~maxIndex) {
			if (maxIndex == 1) {
				format = 34842;
			} else {
				format = 6408;
			}
		} else {
			format = 34836;
		}
		if (~format != ~internalFormat) {
			internalFormat = format;
			needsRebuildColor = true;
		}
		// Counts are capped at 2 because at most two colour textures exist. Going from 3 passes to
		// 5 triggers no rebuild, while going from 1 to 2 does.
		int oldCount = ~attachmentCount >= -3 ? attachmentCount : 2;
		int newCount = ~total >= -3 ? total : 2;
		attachmentCount = total;
		// useDepth equal to !anyPending means the two differ, so depth storage is reallocated with
		// the new setting.
		if (useDepth == !anyPending) {
			needsAllocate = true;
			useDepth = anyPending;
		}
		if (oldCount != newCount) {
			needsRebuildColor = true;
			needsRebuild = true;
		}

	}

	final boolean hasPass(int dummy) {
		if (dummy != -2) {
			return false;
		}
		checkCount++;
		if (activePass == null) {
			return false;
		}
		return true;
	}

	final void resetTargets(boolean dummy) {
		// Drops every framebuffer, texture and renderbuffer reference and lets each pending
		// element update, but keeps the pending list. With activePass null, hasPass, submitSprite
		// and updateViewport all return false afterwards.
		colorBuffer = null;
		if (dummy) {
			releaseAll(true);
		}

		resetCount++;
		blitBuffer = null;
		drawPass = null;
		primaryPass = null;
		activePass = null;
		colorTargets = null;
		depthTarget = null;
		if (!pendingList.isEmpty(0)) {
			for (BaseNode node = pendingList.getFirst(65280); node != pendingList.sentinel; node = node.next) {
				((ComponentBase) node).update((byte) -127);
			}
		}

		heightPx = 1;
		widthPx = 1;

	}

	final boolean updateViewport(int dummy, int newWidth, int originX, int newHeight, int originY) {
		viewportCount++;
		if (activePass == null || pendingList.isEmpty(0)) {
			return false;
		}
		// A size change is pushed to every element and flags all storage for reallocation at the
		// new size.
		if (newWidth != widthPx || ~newHeight != ~heightPx) {
			widthPx = newWidth;
			heightPx = newHeight;
			for (BaseNode node = pendingList.getFirst(65280); pendingList.sentinel != node; node = node.next) {
				((ComponentBase) node).applyParams(widthPx, 0, heightPx);
			}
			needsRebuildColor = true;
			needsAllocate = true;
			needsRebuild = true;
		}
		// On success the origin is stored for drawOutput's final quad, and activePass is bound
		// with draw buffer 0, ready for scene drawing.
		if (ensureTargets((byte) 81)) {
			this.originY = originY;
			dirty = true;
			this.originX = originX;
			context.bindTarget(15, activePass);
			activePass.setDrawBuffer(0, (byte) 121);
			context.setScissor(heightPx - ((-this.originY) + context.canvasHeight), -this.originX, dummy + 16053);
			return true;
		} else {
			if (dummy == 0)
				;
			else
				ensureTargets((byte) -6);
			return false;
		}
	}

	final void releaseSprite(int dummy, ComponentBase element) {
		releaseCount++;
		// Hides and refreshes the element, then recomputes the format and counts over pendingList.
		element.visible = false;
		element.update((byte) -128);
		element.refresh((byte) 126);
		if (dummy != 30543) {
			blitBuffer = null;
		}
		updateAttachments(-17454);
	}

}
