package unnamed;

class MessageBox {
    static TextMetrics font;

    /**
     * Opens the address a popup packet carries in the browser, the way the link packet does
     * (ModelLoader2.launchBrowser), with the page function "openjs" that ChannelSettings uses.
     */
    static final void show(int guard, boolean allowFirefox, String url, boolean external, Context context) {
        ModelLoader2.launchBrowser(0, url, "openjs", context, allowFirefox, external);
    }
}
