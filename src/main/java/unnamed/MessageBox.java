package unnamed;

class MessageBox {
    static TextMetrics font;
}
