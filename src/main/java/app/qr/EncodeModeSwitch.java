/*
 * Gives each QR encoding Mode a fixed case number, looked up by the mode's ordinal, so a switch
 * can branch on modes. Modes not listed keep 0.
 */
package app.qr;

import com.google.zxing.qrcode.decoder.Mode;

public abstract class EncodeModeSwitch {
    // Maps each encoding mode's ordinal to its case number in the encoder's switch.
    public static final int[] $SwitchMap$qrcode$Mode = new int[Mode.values().length];

    static {
        // Catching NoSuchFieldError means a Mode constant missing at run time leaves its slot at 0
        // instead of failing class setup.
        try {
            $SwitchMap$qrcode$Mode[Mode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$qrcode$Mode[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$qrcode$Mode[Mode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$qrcode$Mode[Mode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
