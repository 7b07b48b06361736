// Stand-in for the host platform: a query result read row by row, closeable and sortable in memory.
package kd.bos.algo;

import java.util.Iterator;

/**
 * Rows are read once: hasNext/next and the for-each loop share one cursor.
 */
public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    /** A new data set with the rows not read yet, sorted by the columns ("col" or "col desc"). */
    DataSet orderBy(String[] fields);

    @Override
    void close();
}
