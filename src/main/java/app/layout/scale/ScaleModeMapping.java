/*
 * Maps each ScaleMode ordinal to a fixed case number from 1 to 10, filled once when the class
 * loads, so switches keep selecting the right case even if the enum's declaration order changes.
 */
package app.layout.scale;

import app.scaling.ScaleMode;

/**
 * Ordinal lookup table used by switches over ScaleMode.
 */
public abstract class ScaleModeMapping {
    /**
     * Sized to the enum's current length; any constant not assigned below keeps 0, which matches
     * no case and falls to default.
     */
    public static final int[] $SwitchMap$app$scaling$ScaleMode = new int[ScaleMode.values().length];

    static {
        // Each assignment sits in its own try, so a constant removed from ScaleMode raises a
        // NoSuchFieldError that is ignored, leaving the other entries set.
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.ScaleAspectFitCenter.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.ScaleAspectFill.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.TopFill.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.BottomFill.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.LeftFill.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.RightFill.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.TopFit.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.BottomFit.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.LeftFit.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$scaling$ScaleMode[ScaleMode.RightFit.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
