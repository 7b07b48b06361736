// Stand-in for the host platform: the event of a click on a list row.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListRowClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient ListSelectedRow currentListSelectedRow;
    private final transient ListSelectedRowCollection listSelectedRowCollection;

    /**
     * @param source the list control that raised the event (a BillList for bill lists)
     */
    public ListRowClickEvent(Object source, ListSelectedRow currentListSelectedRow,
        ListSelectedRowCollection listSelectedRowCollection) {
        super(source);
        this.currentListSelectedRow = currentListSelectedRow;
        this.listSelectedRowCollection = listSelectedRowCollection;
    }

    /** The row just clicked, or null. */
    public ListSelectedRow getCurrentListSelectedRow() {
        return currentListSelectedRow;
    }

    /** All rows selected now. */
    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }
}
