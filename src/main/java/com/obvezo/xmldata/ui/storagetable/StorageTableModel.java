/*
 * Backs a three-column Swing table of field names, an override flag and a storage type. setValue
 * loads the user's per-field settings and records their order in tableIndex as the natural order.
 * setDefaultValue separately loads default settings, which are looked up by natural position when
 * a row's override is switched off. Sorting reorders the row list in place, and getRealIndex maps
 * a displayed row back to its natural position by looking up its field name. getValue writes the
 * current rows back out as structures with the same three attributes that setValue reads.
 */
package com.obvezo.xmldata.ui.storagetable;

import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StorageTableModel extends AbstractTableModel implements SortedTable {

	  private SwingResourceProvider resources;

	  /**
	   * Resource prefix for header columns
	   */
	  private String tableColumnPrefix = "storageTable.";
	  /**
	   * The original order of columns
	   */
	  private static final String[] columnNames = {
		  "fieldName", 
		  "overrideStorage", 
		  "fieldStorage",
	  };

	  /**
	   * Column indexes match positions in columnNames, so column 1 takes its header from the key
	   * storageTable.overrideStorage.
	   */
	  public static final int NAME_COLUMN = 0;
	  public static final int OVERRIDE_STORAGE_COLUMN = 1;
	  public static final int STORAGE_COLUMN = 2;

	  /**
	   * tableIndex holds field names in the order setValue received them. An entry's position is
	   * the row's natural index, which is used both to restore natural order and to find the row's
	   * default.
	   */
	  private List<String> tableIndex;
	  private List<StorageModel> fieldsStorageModel;//this contains Field names and user specified storage type
	  private List<StorageModel> defaultStorageModel;//this contains default storage type
	  /**
	   * Stays -1 until a column is sorted. setValue resets it to -1 and the order to natural.
	   */
	  private int sortColumn = -1;
	  private int sortOrder = NATURAL_ORDER;
	  
	  public StorageTableModel(SwingResourceProvider resources) {
		  super();
		  this.resources =resources;	
		  this.fieldsStorageModel = new ArrayList<StorageModel>(); 
			this.tableIndex = new ArrayList<String>();
			this.defaultStorageModel = new ArrayList<StorageModel>();
	  }

	/**
	 * @param root this is a parameterstructure. This contains field names and their default storage types
	 */
	public void setDefaultValue(List<Structure> root) {
		// Each structure must carry a Boolean override and a non-null storage string, since the
		// flag is unboxed and getStorageType calls equals on the string. Of the defaults, only the
		// storage type is read later, by setValueAt.
		defaultStorageModel.clear();
		for (Structure field : root){
			String fieldName = (String) field.getAttributeValue("field");
			boolean overrideStorage = ((Boolean) field.getAttributeValue("override")).booleanValue();
			StorageType storageType = getStorageType((String) field.getAttributeValue("storage"));	       
	        StorageModel fieldStorage = new StorageModel(fieldName, overrideStorage, storageType);
	        defaultStorageModel.add(fieldStorage);
		}		
	}

	public StorageType getFieldStorage (int index) {
		return fieldsStorageModel.get(index).getStorageType();
	}

	public MeasurementType getFieldMeasure (int index){
		// Dates, times, timestamps and strings count as discrete, integers and reals as
		// continuous, and unknown as typeless, which is also the starting value.
		MeasurementType measure = MeasurementType.typeless;

		switch(fieldsStorageModel.get(index).getStorageType()) {
	      case unknown: measure =MeasurementType.typeless; break;
	      case date : measure =MeasurementType.discrete; break;
	      case timestamp : measure =MeasurementType.discrete; break;
	      case time : measure =MeasurementType.discrete; break;
	      case real : measure =MeasurementType.continuous; break;
	      case integer : measure =MeasurementType.continuous; break;
	      case string : measure =MeasurementType.discrete; break;
		}
		return measure;
	}
	/**
	 * @param storageConfig this is parameterstructure. This contains user specified field names and their storage desecription
	 */
	public void setValue(List<Structure> storageConfig) {
		// Loading replaces all rows and forgets any sort, so the new list order becomes the
		// natural order.
		this.tableIndex.clear();
		this.fieldsStorageModel.clear();
		this.sortColumn = -1;
		this.sortOrder = NATURAL_ORDER;

		for (Structure field : storageConfig){		
	        String fieldName = (String) field.getAttributeValue("field");
			boolean overrideStorage = ((Boolean) field.getAttributeValue("override")).booleanValue();
			StorageType storageType = getStorageType((String) field.getAttributeValue("storage"));	       
	        StorageModel fieldStorage = new StorageModel(fieldName, overrideStorage, storageType);
	        
	        // tableIndex keeps one field name per row in the order given, the natural order, which
	        // sorting leaves as it is.
	        this.tableIndex.add(fieldName);
	        this.fieldsStorageModel.add(fieldStorage);
		}
		fireTableDataChanged();
	}


	/**
	 * @return parameterstructures. These contain user specified field names and their storage desecription
	 */
	public List<Structure> getValue() {
        DefaultStructureDefinition def = new DefaultStructureDefinition("fieldStorage");
        def.addAttribute(new StringProperty("field"));
        def.addAttribute(new BooleanProperty("override"));
        def.addAttribute(new StringProperty("storage"));
        
		// Builds one structure per row in the current displayed order, which after a sort differs
		// from the order setValue was given.
		List<Structure> root = new ArrayList<Structure>();
		for (int i=0; i< fieldsStorageModel.size(); i++)	{
	        Object values[] = new Object[] {
					fieldsStorageModel.get(i).getFieldName(),
					fieldsStorageModel.get(i).getOverrideStorage(),
					fieldsStorageModel.get(i).getStorageType().toString()
			};
	        DefaultStructure field = new DefaultStructure(def, values);
	        root.add(field);
		}		
		return root;
	}
	/**
	 * A mutable row holding one field's name, override flag and storage type. Edits through
	 * setValueAt change it in place.
	 */
	private class StorageModel{

		private String fieldName;
		private boolean overridStorage;
		private StorageType fieldStorage;
		public StorageModel(String fieldName, boolean overridStorage, StorageType fieldStorage){
			this.fieldName = fieldName;
			this.overridStorage = overridStorage;
			this.fieldStorage = fieldStorage;
		}

		public String getFieldName() {
			return fieldName;
		}

		public boolean getOverrideStorage() {
			return overridStorage;
		}

		public StorageType getStorageType() {
			return fieldStorage;
		}
		
		public void setOverrideStorage (boolean value){
			this.overridStorage =value;
		}
		
		public void setStorageType (StorageType value){
			this.fieldStorage =value;
		}
	}

	private StorageType getStorageType (String fieldStorage){
		StorageType storageType = StorageType.unknown;
		// Matching is exact and case-sensitive, so "Integer" or an unlisted name yields unknown.
		if (fieldStorage.equals("string") ) storageType = StorageType.string;
		else if (fieldStorage.equals("integer")) storageType = StorageType.integer;
		else if (fieldStorage.equals ("real")) storageType = StorageType.real;
		else if (fieldStorage.equals ("time")) storageType = StorageType.time;
		else if (fieldStorage.equals ("date")) storageType =StorageType.date;
		else if (fieldStorage.equals ("timestamp")) storageType =StorageType.timestamp;
		else storageType =StorageType.unknown;
		
		return storageType;
	}
	

	
	public boolean isCellEditable(int row, int column) {
		boolean result = false;
        // The name is never editable, and the storage type may be edited only while the row's
        // override flag is set.
        if (column ==  NAME_COLUMN) return false;
        else if (column == OVERRIDE_STORAGE_COLUMN) return true;
        else if (column == STORAGE_COLUMN) {
        	result = fieldsStorageModel.get(row).getOverrideStorage();
        }
		return result;
    }
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> columnClass;

		// Any index past the storage column throws rather than falling back to Object.
		if (columnIndex == NAME_COLUMN)
			columnClass =String.class;
		else if (columnIndex== OVERRIDE_STORAGE_COLUMN)
			columnClass = Boolean.class; 
		else if( columnIndex == STORAGE_COLUMN )
			columnClass = StorageType.class;
		else
			throw new IndexOutOfBoundsException();
		return columnClass;
	}
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return fieldsStorageModel.size();
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		// Header text comes from resources under the prefixed key; for example, column 2 looks up
		// storageTable.fieldStorage.
		return this.resources.getString(tableColumnPrefix + columnNames[column]);
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
	//this is the place that will fill the table..........	
		
	    if (columnIndex== NAME_COLUMN)	{
	    	return fieldsStorageModel.get(rowIndex).getFieldName();
	    }
	    else if (columnIndex== OVERRIDE_STORAGE_COLUMN) return fieldsStorageModel.get(rowIndex).getOverrideStorage();
	    else if( columnIndex == STORAGE_COLUMN ) return fieldsStorageModel.get(rowIndex).getStorageType();
	    // Any other column index gives null.
	    return null;
	}
	
	public void setValueAt(Object value, int row, int col) {

		if (col ==  OVERRIDE_STORAGE_COLUMN){
				
			// Turning the override on leaves the stored type as it was, so the user starts from
			// the current value.
			if ((Boolean) value){
				fieldsStorageModel.get(row).setOverrideStorage((Boolean) value);
			}
			else {
				// Dropping the override restores the default storage type
				fieldsStorageModel.get(row).setOverrideStorage((Boolean) value);
				// Rows of defaultStorageModel are matched by the row's place in the natural order.
				// setDefaultValue must therefore supply the same fields in the same order as
				// setValue, with at least as many rows.
				fieldsStorageModel.get(row).setStorageType(defaultStorageModel.get(getRealIndex(row)).getStorageType());
				// The whole table is refreshed because this row's storage cell changed too, not
				// only the edited checkbox.
				fireTableDataChanged();
			}
			
		}
		else if( col == STORAGE_COLUMN)
			fieldsStorageModel.get(row).setStorageType((StorageType) value);
	
	}

	@SuppressWarnings("unchecked")
	public void sortTableColumn(int index, int order) {
		sortColumn = index;
		sortOrder = order;
		// Rows are ordered by the column's value, equal values in the natural order.
		List<Integer> rows = new ArrayList<Integer>();
		// rows holds the current row positions, which are sorted and then used to rebuild
		// fieldsStorageModel in the new order.
		for (int i = 0; i < fieldsStorageModel.size(); i++) rows.add(i);
		Comparator<Integer> natural = Comparator.comparingInt(this::getRealIndex);
		// Values are compared through Comparable: names as strings, the override flag with false
		// before true, and storage types by their enum order.
		Comparator<Integer> byValue = (row1, row2) ->
			((Comparable<Object>) getValueAt(row1, index)).compareTo(getValueAt(row2, index));
		// Only the value comparison is reversed, so rows with equal values stay in natural order
		// even when descending.
		if (order == DESCENDING) byValue = byValue.reversed();
		// For natural names b, a, c, sorting column 0 ascending gives a, b, c. NATURAL_ORDER
		// compares getRealIndex values 0, 1, 2 instead and restores b, a, c.
		Collections.sort(rows, order == NATURAL_ORDER ? natural : byValue.thenComparing(natural));

		List<StorageModel> sorted = new ArrayList<StorageModel>();
		for (int row : rows) sorted.add(fieldsStorageModel.get(row));
		// The list is refilled in place rather than replaced.
		fieldsStorageModel.clear();
		fieldsStorageModel.addAll(sorted);
	}

	public void sortTableColumn(int tableColumn, boolean ascending) {
		// true maps to ASCENDING and false to DESCENDING; natural order is reached only through
		// the int overload, as toggleSort does.
		sortTableColumn(tableColumn, ascending ? ASCENDING : DESCENDING);
	}

	public int getRealIndex(int rowIndex) {
		// indexOf finds the first entry with the row's name, so rows that share a field name all
		// map to the first one's natural index.
		return tableIndex.indexOf(fieldsStorageModel.get(rowIndex).getFieldName());
	}

	public int getSortColumn() {return sortColumn;}

	public boolean isAscending() {return sortOrder == ASCENDING;}

	public boolean isDescending() {return sortOrder == DESCENDING;}

	public boolean isNaturalOrder() {return sortOrder == NATURAL_ORDER;}

	public void toggleSort() {
		// Ascending, descending, natural order, and round again.
		sortTableColumn(sortColumn, (sortOrder + 1) % 3);
	}
}
