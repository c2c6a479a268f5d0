/*
 * Shows a name and a read-only description in the main interface's info tab, under the prompt to
 * select a document or group for a reference. The constructor lays the panel out with English
 * placeholders and then replaces the title, instruction and caption texts with localized strings.
 * callPanel then puts the panel into the info tab and fills in the name and description.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STReferencePanel extends JPanel {
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JScrollPane jScrollPane1;
    JLabel lbDescription;
    JLabel lbFiller;
    JLabel lbInstruction;
    JLabel lbMargin;
    JLabel lbName;
    JLabel lbNameValue;
    JLabel lbTitle = new JLabel();
    private STMainInterface mainInterface;
    JTextArea tfDescription;

    /**
     * Constructor class STReferencePanel
     */
    public STReferencePanel() {
        lbInstruction = new JLabel();
        lbName = new JLabel();
        lbDescription = new JLabel();
        lbNameValue = new JLabel();
        jScrollPane1 = new JScrollPane();
        tfDescription = new JTextArea();
        lbMargin = new JLabel();
        lbFiller = new JLabel();
        // Looked up once here and reused by callPanel, so callPanel always works with whatever
        // STResource returned when this panel was built.
        mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        try {
            jbInit();
            setLanguage();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the reference panel in the info tab of the main interface
     */
    public void callPanel(String name, String description) {
        // The panel is placed in the info tab before its texts are set, and the whole main
        // interface is repainted afterwards.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);

        lbNameValue.setText(name);
        tfDescription.setText(description);

        mainInterface.repaint();
    }

    /**
     * Builds the graphical interface
     */
    private void jbInit()
            throws Exception {
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        lbTitle.setToolTipText("");
        lbTitle.setText("Reference Selection");
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        setLayout(gridBagLayout1);
        lbInstruction.setFont(new Font("SansSerif", Font.PLAIN, 12));
        lbInstruction.setText("Select a document or group for your reference.");
        lbName.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbName.setText("Name:");
        lbDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbDescription.setText("Description:");
        lbNameValue.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // The name and description texts are placeholders that callPanel overwrites.
        lbNameValue.setText("name");
        tfDescription.setBackground(SystemColor.window);
        // Read-only, with the window background, so the description looks like display text rather
        // than an input field.
        tfDescription.setEditable(false);
        tfDescription.setText("description");
        lbMargin.setText("");
        lbFiller.setText("");
        add(lbTitle, new GridBagConstraints(1, 1, 3, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 10, 0), 0, 0));
        add(lbName, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        add(lbInstruction, new GridBagConstraints(1, 2, 3, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 10, 0), 0, 0));
        // The scroll pane has weight 5 and fills both ways (fill 1), while lbFiller below has
        // weight 0.5, so extra space splits 10:1: 110 spare vertical pixels give about 100 to the
        // description and 10 to the filler.
        add(jScrollPane1, new GridBagConstraints(1, 5, 2, 1, 5D, 5D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tfDescription, null);
        // Anchor 18 is NORTHWEST, keeping the caption at the top left of its cell with a 10-pixel
        // gap above.
        add(lbDescription, new GridBagConstraints(1, 4, 2, 1, 0.0D, 0.0D, 18, 0, new Insets(10, 0, 0, 0), 0, 0));
        add(lbNameValue, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0));
        add(lbFiller, new GridBagConstraints(1, 6, 2, 1, 0.5D, 0.5D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
        // The empty lbMargin in column 0 has a 10-pixel left inset, which indents all the content
        // placed in columns 1 to 3.
        add(lbMargin, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 0), 0, 0));
    }

    /**
     * Sets the language
     */
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_REFERENCE_PANEL_TITLE"));
        lbInstruction.setText(STGlobal.strLabel("LB_REFERENCE_PANEL_INSTRUCTION"));
        lbName.setText(STGlobal.strLabel("LB_REFERENCE_PANEL_NAME"));
        lbDescription.setText(STGlobal.strLabel("LB_REFERENCE_DESCRIPTION"));
    }
}
