/*
 * Stand-in for the ZBar decoder's Symbol, written for this app: one decoded code, its type and
 * its text. No camera, no decoder.
 */
package net.sourceforge.zbar;

public class Symbol {
    /** A one-dimensional EAN-13 barcode. */
    public static final int EAN13 = 13;
    /** A QR code. */
    public static final int QRCODE = 64;

    private final int type;
    private final String data;

    /**
     * Public here; ZBar gives symbols only from scan results.
     */
    public Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
