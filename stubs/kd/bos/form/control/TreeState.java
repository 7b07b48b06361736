// Stand-in for the host platform: a snapshot of a tree control's UI state.
package kd.bos.form.control;

import java.util.List;

public class TreeState {

    private final List<String> selectedNodeId;
    private final String focusNodeId;

    public TreeState(List<String> selectedNodeId, String focusNodeId) {
        this.selectedNodeId = selectedNodeId;
        this.focusNodeId = focusNodeId;
    }

    /** Ids of the checked (selected) nodes. */
    public List<String> getSelectedNodeId() {
        return selectedNodeId;
    }

    public String getFocusNodeId() {
        return focusNodeId;
    }
}
