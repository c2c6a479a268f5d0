/*
 * Stand-in for the Compiere Looks library, which no package registry here serves.
 * Only what PaperHarbour calls: a two-colour background remembered as the default.
 */
package org.compiere.plaf;

import java.awt.Color;

public class CompiereColor {
    private static CompiereColor defaultBackground;
    private static boolean setDefault;

    private final Color upperColor;
    private final Color lowerColor;

    public CompiereColor(Color upperColor, Color lowerColor) {
        this.upperColor = upperColor;
        this.lowerColor = lowerColor;
    }

    public static void setDefaultBackground(CompiereColor background) {
        defaultBackground = background;
    }

    public static void setSetDefault(boolean value) {
        setDefault = value;
    }

    /** The background CompiereLookAndFeel paints with: the lower colour of the default, when set. */
    static Color getDefaultColor() {
        return setDefault && defaultBackground != null ? defaultBackground.lowerColor : null;
    }
}
