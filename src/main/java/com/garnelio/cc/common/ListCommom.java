package com.garnelio.cc.common;

/**
 * One page of a list reply: the rows and the total count on the server.
 */
public class ListCommom<T> {
    private T rows;
    /**
     * This is the server's total, not the size of rows; comparing the two shows whether more pages
     * remain.
     */
    private int totalCount;

    public T getRows() {
        return rows;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
