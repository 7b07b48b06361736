// Stand-in for the host platform: the state of a DynamicObject (whether it came from the database).
package kd.bos.dataentity.entity;

public class DataEntityState {

    private boolean fromDatabase;

    /** True for loaded and saved objects, false for new ones. */
    public boolean getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}
