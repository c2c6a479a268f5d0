/*
 * Table model that decides editability cell by cell and falls back to a single column that can be
 * made editable as a whole. Every other cell refuses edits.
 */
package st.common.utils;

import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

public class STTableModel extends DefaultTableModel {
  boolean  editState;
  Hashtable cells;
  int editableColumn;
  boolean columnEditState;
  Hashtable col;
    
    public STTableModel() {
        super();
        editState = false;
        columnEditState = false;
        editableColumn = 0;
        cells = new Hashtable();
    }
    
    public boolean isCellEditable(int row, int column) {
        // Overrides are keyed as "column,row", so setCellEditable(2, 5, true) stores "2,5" and
        // makes isCellEditable(5, 2) return true; the two methods take row and column in opposite
        // orders.
        String cell = column + "," + row;
        Boolean cellvalue = (Boolean) cells.get(cell);
        if (cellvalue != null) return cellvalue.booleanValue();
        // When a cell has no entry of its own, it is editable only if it is in the column given to
        // setSingleColumnEditable and that column's flag is true.
        if(columnEditState && editableColumn == column) {
        	return columnEditState;
        } else {
        	return false;
        }
    }
    
    public void setCellEditable(int col, int row, boolean edit) {
        String cell = col + "," + row;
        if(!cells.contains(cell)) {
        	cells.put(cell, new Boolean(edit));
        } else {
        	cells.remove(cell);
        	cells.put(cell, new Boolean(edit));
        }
    }
    
    public void setEditable(boolean b) {
    	editState = b;
    }
    
    public void setSingleColumnEditable(int col, boolean b) {
    	editableColumn = col;
    	columnEditState = b;
    }
}
