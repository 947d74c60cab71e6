/* Part of the stand-in for androidmads' QR generator (not served): the content types. */
package androidmads.library.qrgenearator;

public final class QRGContents {
    private QRGContents() { }

    public static final class Type {
        private Type() { }

        public static final String TEXT = "TEXT_TYPE";
    }
}
