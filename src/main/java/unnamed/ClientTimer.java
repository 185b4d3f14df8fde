package unnamed;

/**
 * An on/off switch that a caller updates and another reads: whether the loading-screen slideshow
 * keeps cycling (ClientTime.timer) and the state a music event updates (ViewSettings.active).
 */
class ClientTimer {
	private boolean running;

	final boolean isRunning(boolean guard) {
		return this.running;
	}

	final void update(boolean running) {
		this.running = running;
	}
}
