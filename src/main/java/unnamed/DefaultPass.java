package unnamed;

/**
 * The plain pass of PanelHost (handler 3): faces drawn with their own texture and no extra state,
 * so there is nothing to turn on or off around it.
 */
class DefaultPass extends RenderPass2 {

	DefaultPass(PanelHost host) {
		super(host);
	}

	@Override
	final void setTexture(GLTexture texture, int units, int check) {
		host.bindTexture(-2, texture);
		host.setTextureState((byte) -57, units);
	}

	@Override
	final void setPass(int check) {
	}

	@Override
	final void setCombine(int check, int pass, int highlight) {
	}

	@Override
	final void setTexEnabled(int check, boolean enabled) {
	}

	@Override
	final boolean isReady(byte check) {
		return true;
	}

	@Override
	final void setActive(boolean enabled, int offset) {
	}
}
