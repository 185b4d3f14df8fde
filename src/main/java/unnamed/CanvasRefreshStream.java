package unnamed;

import java.awt.Dimension;
import java.io.InputStream;

/**
 * read always returns -1. refreshDisplay falls back to ModeSwitcher when the stream buffer is not
 * ready, and clears display unless code is 30000.
 */
public class CanvasRefreshStream extends InputStream {

	static int refreshCount;
	static int readCount;
	static int[] dimensions;
	static int flagCount;
	static ObjectSource display;
	/** Swept with the age 5 by CameraPath.sendConfigUpdates, as the other EventHandler holders; nothing sets it yet. */
	static EventHandler handler;

	static final void refreshDisplay(int code) {
		if (!CacheUtil.streamBuffer.isReady())
			ModeSwitcher.switchMode(
					RenderPasses.state.mainView.getValue(
							false), true, false);
		else {
			CacheUtil.streamBuffer.selectCanvas(CanvasHolder.canvas);
			WidgetKindC.setActive(true);
			if (ArchiveCache3.disabled)
				ModelBuffer.paintCanvas(-106, CanvasHolder.canvas);
			else {
				Dimension size = CanvasHolder.canvas.getSize();
				CacheUtil.streamBuffer.resizeCanvas(CanvasHolder.canvas,
						size.width, size.height);
			}
			CacheUtil.streamBuffer.paint(CanvasHolder.canvas);
		}
		if (code != 30000)
			display = null;
		refreshCount++;
		ModeOneState.resetFlags(-114);
		StateInitializer.enabled = true;
	}

	static final boolean refresh(int code) {
		Display.frameCounter++;
		flagCount++;
		SceneObject.renderedFlag = true;
		if (code != -1)
			dimensions = null;
		return true;
	}

	public static void clearDisplay(int code) {
		display = null;
		if (code == 30000)
			dimensions = null;
	}

	static {
		dimensions = new int[3];
	}

	CanvasRefreshStream() {
	}

	@Override
	public final int read() {
		CanvasEntity.scheduleTicks(30000L, false);
		readCount++;
		return -1;
	}

}
