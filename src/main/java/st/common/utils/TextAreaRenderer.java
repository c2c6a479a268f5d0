package st.common.utils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as a wrapping, multi-line text area and grows the row to fit it.
 * The background is left to STTable.prepareRenderer.
 */
public class TextAreaRenderer extends JTextArea implements TableCellRenderer {
  public TextAreaRenderer() {
    setLineWrap(true);
    setWrapStyleWord(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setText(value == null ? "" : value.toString());
    setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
    int height = getPreferredSize().height;
    if (height > table.getRowHeight(row)) {
      table.setRowHeight(row, height);
    }
    return this;
  }
}
