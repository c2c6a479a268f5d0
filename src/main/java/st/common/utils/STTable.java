package st.common.utils;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Extends JTable to search and sort its data,
 * plus handle the marking of rows.
 */
public class STTable extends JTable {
  /**
   * Space-separated row indices, each followed by one space, such as "3 7 ". Duplicates are kept
   * as written.
   */
  String markedRows;

  public STTable() {
    markedRows = "";
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);
  } // end STTable

  /**
   * Searches through the table looking for a particular data string.
   * If the <code>specific</code> flag is set then it matches only when the
   * column data is exactly equal to the <code>string</code> passed. Otherwise
   * it will match all data that begins with <code>string</code>.
   * 
   * @param string
   *          The string to search for.
   * @param column
   *          The column to be searched.
   * @param specific
   *          Whether or not an exact match should be returned.
   * @return int The index of the last matching data item in the table.
   *         If the item is not found a value of -1 is returned.
   */
  public int findData(String string, int column, boolean specific) {
    // Declare local variables.
    DefaultTableModel data = (DefaultTableModel) this.getModel();
    // Scans every row without stopping, so the last match wins. Each cell must be a non-null
    // String, or the cast or the comparison throws.
    int maxCount = this.getRowCount();
    int foundItem = -1;
    String compareData;
    boolean result = false;

    for (int count = 0; count < maxCount; count++) {
      // Get data from the table.
      compareData = (String) data.getValueAt(count, column);
      if (specific == true) {
        result = compareData.compareTo(string) == 0;
      } else {
        result = compareData.startsWith(string);
      } // end if-else
      if (result == true) foundItem = count;
    } // end for
    return foundItem;
  } // end findData()

  public String getMarkedRows() {
    return markedRows;
  } // end getMarkedRows()

  public void markRow(int r) {
    // add the row to the marked rows list
    markedRows = markedRows + r + " ";
  } // end markRow

  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
    boolean rowIsMarked = false;

    // Extract all marked rows from our data string.
    StringTokenizer st1 = new StringTokenizer(markedRows, " ");
    // Marks are matched as text, so the index must be written exactly as markRow writes it.
    String rowValue = "" + rowIndex;
    int selectedRow = getSelectedRow();

    // For each marked row check to see if it matches the current row.
    while (st1.hasMoreElements()) {
      if (((String) st1.nextElement()).compareTo(rowValue) == 0) {
        rowIsMarked = true;
      }
    } // end while

    // If its selected, then mark it out in blue, else if it is marked, mark it red.
    if (rowIndex == selectedRow) {
      // Selection takes priority over marking.
      c.setBackground(new Color(204, 204, 255));
    } else if (rowIsMarked == true) {
      c.setBackground(Color.red);
    } else {
      // Other rows are reset to the table background because the renderer component is reused for
      // every cell.
      c.setBackground(getBackground());
    } // end if-else
    return c;
  } // end prepareRenderer

  /**
   * Keeps the marks in step with a deleted row: the mark on r is dropped and later marks move up
   * by one. Example: "2 5 9 " with r = 5 gives "2 8 ".
   */
  public void rowRemoved(int r) {
    // tokenize the marked rows into a list of strings
    StringTokenizer st1 = new StringTokenizer(markedRows, " ");
    String newMarkedRows = "";
    int valueInt = 0;

    // search each entry in turn for this number
    while (st1.hasMoreElements()) {
      // A non-numeric entry throws NumberFormatException.
      valueInt = Integer.parseInt((String) st1.nextElement());
      if (valueInt != r) {
        if (valueInt < r) {
          // re-add the entry
          newMarkedRows = newMarkedRows + valueInt + " ";
        } else {
          // re add and decrement
          newMarkedRows = newMarkedRows + (valueInt - 1) + " ";
        } // end if-else
      } // end if
    } // end while

    // set the new list
    markedRows = newMarkedRows;
  } // end rowRemoved

  public void sortTable() {
    DefaultTableModel data = (DefaultTableModel) getModel();
    Vector vData = data.getDataVector();
    // Marked row indices are not renumbered by the sort, so marks stay on positions rather than on
    // the data. Rows are sorted on the text of their first column.
    Collections.sort(vData, (a, b) -> String.valueOf(((Vector) a).get(0))
        .compareTo(String.valueOf(((Vector) b).get(0))));
    data.fireTableDataChanged();
  } // end sortTable()

  /**
   * Removes every copy of r and leaves the other indices unchanged.
   */
  public void unmarkRow(int r) {
    // tokenize the marked rows into a list of strings
    StringTokenizer st1 = new StringTokenizer(markedRows, " ");
    String rowValue = "" + r;
    String aRow = "";
    String newMarkedRows = "";

    // search each entry in turn for this number, unmark it
    while (st1.hasMoreElements()) {
      aRow = (String) st1.nextElement();
      if (aRow.compareTo(rowValue) != 0)
        // re add the entry
        newMarkedRows = newMarkedRows + aRow + " ";
    } // end while

    // set the new list
    markedRows = newMarkedRows;
  } // end unmarkRow
} // end STTable
