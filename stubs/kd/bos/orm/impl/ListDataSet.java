// Stand-in for the host platform: a DataSet over rows held in memory.
package kd.bos.orm.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class ListDataSet implements DataSet {

    private final List<Row> rows;
    private int next;

    public ListDataSet(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows.get(next++);
    }

    /** The data set itself: iterating reads the rows not read yet. */
    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    /** Stable sort of the remaining rows; numbers by value, nulls first. */
    @Override
    public DataSet orderBy(String[] fields) {
        List<Row> sorted = new ArrayList<>(rows.subList(next, rows.size()));
        Comparator<Row> order = (a, b) -> 0;
        for (String field : fields) {
            String[] parts = field.trim().split("\\s+");
            String column = parts[0];
            Comparator<Row> byColumn = (a, b) -> QueryEngine.compareValues(a.get(column), b.get(column));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byColumn.reversed() : byColumn);
        }
        sorted.sort(order);
        return new ListDataSet(sorted);
    }

    @Override
    public void close() {
        next = rows.size();
    }
}
