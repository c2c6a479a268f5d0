/*
 * Stand-in for the Compiere Looks library, which no package registry here serves.
 * A Metal look and feel whose panels use the default CompiereColor background.
 */
package org.compiere.plaf;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CompiereLookAndFeel extends MetalLookAndFeel {
    public String getName() {
        return "Compiere";
    }

    public String getID() {
        return "Compiere";
    }

    public UIDefaults getDefaults() {
        UIDefaults defaults = super.getDefaults();
        Color background = CompiereColor.getDefaultColor();
        if (background != null) {
            ColorUIResource color = new ColorUIResource(background);
            defaults.put("Panel.background", color);
            defaults.put("OptionPane.background", color);
            defaults.put("TabbedPane.background", color);
        }
        return defaults;
    }
}
