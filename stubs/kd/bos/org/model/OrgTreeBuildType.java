// Stand-in for the host platform: how an organization tree's nodes are built (null = direct children).
package kd.bos.org.model;

public enum OrgTreeBuildType {
    /** All subordinates; hidden ancestors are filled in. */
    FILL_HIDDEN_PARENT_ALL,
    /** All subordinates; ancestors out of range are skipped. */
    SKIP_HIDDEN_PARENT_ALL,
    /** All matching organizations as a flat list. */
    QUERY_ALL_AS_LIST
}
