package unnamed;

class CommandSender {
	/** Sends a typed command line to the server; flag goes with it as its value. */
	static final void send(int guard, boolean typed, boolean flag, String command) {
		WebLinkToneSynth.sendCommand(command, 110, flag ? 1 : 0);
	}
}
