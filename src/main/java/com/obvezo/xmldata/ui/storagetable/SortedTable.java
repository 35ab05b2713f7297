package com.obvezo.xmldata.ui.storagetable;

/**
 * A table model whose rows can be sorted by a column: ascending, descending, or in their natural
 * order, the order in which the rows were given.
 */
public interface SortedTable {
    int ASCENDING = 0;
    int DESCENDING = 1;
    int NATURAL_ORDER = 2;

    /**
     * Sorts the rows by a column.
     * @param tableColumn
     *            - Model column index.
     * @param order
     *            - ASCENDING, DESCENDING or NATURAL_ORDER.
     */
    void sortTableColumn(int tableColumn, int order);

    void sortTableColumn(int tableColumn, boolean ascending);

    /**
     * @return The place of the shown row in the natural order.
     */
    int getRealIndex(int rowIndex);

    /**
     * @return The model index of the sort column, or -1 when no column is sorted.
     */
    int getSortColumn();

    boolean isAscending();

    boolean isDescending();

    boolean isNaturalOrder();

    /**
     * Sorts the sort column again in the next order: ascending, descending, natural order, and
     * round again.
     */
    void toggleSort();
}
