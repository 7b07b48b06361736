/*
 * Builds a five-org hierarchy under one default view and prints it with indentation. Group sits
 * over Sales and Finance, and Sales sits over Sales East and Sales West. OrgTreeBuilder runs
 * twice: first it builds only the root node. Then, with the root's id and FILL_HIDDEN_PARENT_ALL
 * set, it builds the nested children, which are attached to the root before printing.
 */
package example;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.tree.TreeNode;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgTreeBuildType;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.utils.OrgTreeBuilder;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Plays the host platform's part: saves an organization view and a few organizations with their
 * structure rows in the stand-in store, then prints the tree that OrgTreeBuilder builds.
 */
public final class OrgTreeExample {

    public static void main(String[] args) {
        DynamicObject view = BusinessDataServiceHelper.newDynamicObject("bos_org_viewschema");
        view.set("id", 1L);
        // The number "01" is the key each org uses for its duty view in addOrg.
        view.set("number", "01");
        view.set("name", new LocaleString("Organization units"));
        view.set("isdefault", Boolean.TRUE);
        SaveServiceHelper.save(new DynamicObject[] { view });

        // Parent id 0 gives the top org. Each later org names as parent an org added earlier in
        // this sequence.
        addOrg(1001L, "G", "Group", 0L);
        addOrg(1002L, "S", "Sales", 1001L);
        addOrg(1003L, "SE", "Sales East", 1002L);
        addOrg(1004L, "SW", "Sales West", 1002L);
        addOrg(1005L, "F", "Finance", 1001L);

        // The default view 1, from its root, with all subordinates nested.
        OrgTreeParam param = new OrgTreeParam();
        TreeNode root = new OrgTreeBuilder(param).buildRootTreeNode();
        // TreeNode ids are strings, so the root id is parsed back to a long for the second
        // builder.
        param.setId(Long.parseLong(root.getId()));
        param.setTreeBuildType(OrgTreeBuildType.FILL_HIDDEN_PARENT_ALL);
        root.setChildren(new OrgTreeBuilder(param).buildTreeNodes());
        print(root, "");
    }

    private static void addOrg(long id, String number, String name, long parentId) {
        OrgParam org = new OrgParam();
        org.setCustomOrgId(id);
        org.setNumber(number);
        org.setName(name);
        org.setMultiViewMap(Collections.singletonMap("01", new OrgDutyView(parentId)));
        OrgUnitServiceHelper.add(Collections.singletonList(org));
    }

    private static void print(TreeNode node, String indent) {
        // Prints depth first, with each node's text and long number, indented two spaces per
        // level.
        System.out.println(indent + node.getText() + "  [" + node.getLongNumber() + "]");
        List<TreeNode> children = node.getChildren();
        // A node without children may have a null list, so null is checked before iterating.
        if (children != null) {
            for (TreeNode child : children) {
                print(child, indent + "  ");
            }
        }
    }
}
