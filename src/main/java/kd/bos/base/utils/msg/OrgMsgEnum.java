/*
 * Defines a fixed catalogue of organization-module user messages as enum constants. Each constant
 * holds one MultiLangEnumBridge built from three strings: a default Chinese text, a lookup key,
 * and the group string "bos-org-common" that every entry shares. The constructor stores that
 * bridge in a final field, and getMultiLangEnumBridge returns it unchanged to satisfy
 * IBaseMessage; the enum adds no other behaviour. Texts with %1$s-style markers need their values
 * supplied by the caller in index order. Constant numbers and key numbers do not line up the same
 * way throughout, so a key cannot be computed from a constant name.
 */
package kd.bos.base.utils.msg;

/**
 * description five digits.
 */
public enum OrgMsgEnum implements IBaseMessage {

    /** 组织模块公共提示 */
    /**
     *“职能类型”不能为空，请输入。
     */
    M00001(new MultiLangEnumBridge("“职能类型”不能为空，请输入。","OrgMsgEnum_0", "bos-org-common")),
    /**
     *“视图方案”不能为空，请输入。
     */
    M00002(new MultiLangEnumBridge("“视图方案”不能为空，请输入。","OrgMsgEnum_1",  "bos-org-common")),
    /**
     *“上级组织”不能为空，请输入。
     */
    M00003(new MultiLangEnumBridge("“上级组织”不能为空，请输入。","OrgMsgEnum_2", "bos-org-common")),
    /**
     *“上级业务单元”不能为空，请输入。
     */
    M00004(new MultiLangEnumBridge("“上级业务单元”不能为空，请输入。","OrgMsgEnum_3", "bos-org-common")),
    /**
     *“长名称”不能为空，请输入。
     */
    M00005(new MultiLangEnumBridge("“长名称”不能为空，请输入。","OrgMsgEnum_4", "bos-org-common")),
    /**
     *“长名称”已存在，请修改。
     */
    M00006(new MultiLangEnumBridge("“长名称”已存在，请修改。","OrgMsgEnum_5", "bos-org-common")),
    /**
     *“长名称”格式不正确，上下级之间请使用下横线“_”分隔。
     */
    M00007(new MultiLangEnumBridge("“长名称”格式不正确，上下级之间请使用下横线“_”分隔。" ,"OrgMsgEnum_6", "bos-org-common")),
    /**
     *组织是“封存”状态时不允许修改，请先执行“解封”操作。
     */
    M00008(new MultiLangEnumBridge("组织是“封存”状态时不允许修改，请先执行“解封”操作。" ,"OrgMsgEnum_7", "bos-org-common")),
    /** 
     * “上级组织”是“封存”状态时不允许修改，请先执行“解封”操作。
     */
    M00009(new MultiLangEnumBridge("“上级组织”是“封存”状态时不允许修改，请先执行“解封”操作。" ,"OrgMsgEnum_8", "bos-org-common")),
    /**
     *“上级组织”不存在，请修改。
     */
    M00010(new MultiLangEnumBridge("“上级组织”不存在，请修改。" ,"OrgMsgEnum_9", "bos-org-common")),
    /**
     *“上级组织”不能是当前组织本身，请修改。
     */
    M00011(new MultiLangEnumBridge("“上级组织”不能是当前组织本身，请修改。" ,"OrgMsgEnum_10", "bos-org-common")),
    /**
     *“上级组织”不能是当前组织的下级，请修改。
     */
    M00012(new MultiLangEnumBridge("“上级组织”不能是当前组织的下级，请修改。" ,"OrgMsgEnum_11", "bos-org-common")),
    /**
     *“上级组织”必须是管控单元，请修改。
     */
    M00013(new MultiLangEnumBridge("“上级组织”必须是管控单元，请修改。" ,"OrgMsgEnum_12", "bos-org-common")),
    /**
     *上级组织在“%1$s”中不存在，请修改或者先新增上级组织。
     */
    M00014(new MultiLangEnumBridge("上级组织在“%1$s”中不存在，请修改或者先新增上级组织。", "OrgMsgEnum_13","bos-org-common")),
    /**
     * “视图方案”预置数据为空，请联系管理员执行初始化操作。
     */
    M00015(new MultiLangEnumBridge("“视图方案”预置数据为空，请联系管理员执行初始化操作。" ,"OrgMsgEnum_14", "bos-org-common")),
    /**
     * “视图方案”不存在，请修改。
     */
    M00016(new MultiLangEnumBridge( "“视图方案”不存在，请修改。" ,"OrgMsgEnum_15", "bos-org-common")),
    /**
     * “视图方案”是“禁用”状态，请先执行“启用”操作。
     */
    M00017(new MultiLangEnumBridge( "“视图方案”是“禁用”状态，请先执行“启用”操作。" ,"OrgMsgEnum_16", "bos-org-common")),
    /**
     * “组织形态”预置数据为空，请联系管理员执行初始化操作。 
     */
    M00018(new MultiLangEnumBridge("“组织形态”预置数据为空，请联系管理员执行初始化操作。" ,"OrgMsgEnum_17", "bos-org-common")),
    /**
     * “组织形态”不存在，请修改。
     */
    M00019(new MultiLangEnumBridge( "“组织形态”不存在，请修改。" ,"OrgMsgEnum_18", "bos-org-common")),
    /**
     * “组织形态”是“禁用”状态，请先执行“启用”操作。
     */
    M00020(new MultiLangEnumBridge( "“组织形态”是“禁用”状态，请先执行“启用”操作。" ,"OrgMsgEnum_19", "bos-org-common")),
    /**
     * 已存在一个根组织，不能重复添加，请设置“上级组织”。
     */
    M00021(new MultiLangEnumBridge( "已存在一个根组织，不能重复添加，请设置“上级组织”。" ,"OrgMsgEnum_20", "bos-org-common")),
    /**
     * “编码”是“%1$s”的“职能类型”不存在，请修改。
     */
    M00022(new MultiLangEnumBridge("“编码”是“%1$s”的“职能类型”不存在，请修改。" ,"OrgMsgEnum_21", "bos-org-common")),
    /**
     * “编码”是“%1$s”的“视图方案”不存在，请修改。
     */
    M00023(new MultiLangEnumBridge( "“编码”是“%1$s”的“视图方案”不存在，请修改。" ,"OrgMsgEnum_22", "bos-org-common")),
    /**
     * 更新云之家组织“名称”时发送错误“%1$s”，请根据提示信息处理。
     */
    M00024(new MultiLangEnumBridge( "更新云之家组织“名称”时发送错误“%1$s”，请根据提示信息处理。" ,"OrgMsgEnum_23", "bos-org-common")),
    /**
     * 根据长名称从云之家获取组织信息时发送错误“%1$s”，请根据提示信息处理。
     */
    M00025(new MultiLangEnumBridge( "根据长名称从云之家获取组织信息时发送错误“%1$s”，请根据提示信息处理。" ,"OrgMsgEnum_24", "bos-org-common")),
    /**
     * 根据长名称新增组织到云之家时发送错误“%1$s”，请根据提示信息处理。
     */
    M00026(new MultiLangEnumBridge( "根据长名称新增组织到云之家时发送错误“%1$s”，请根据提示信息处理。" ,"OrgMsgEnum_25", "bos-org-common")),
    /**
     * 已存在“编码“为”%1$s“的相同组织，请修改“名称”或者“上级组织”。
     */
    M00027(new MultiLangEnumBridge( "已存在“编码“为”%1$s“的相同组织，请修改“名称”或者“上级组织”。" ,"OrgMsgEnum_26", "bos-org-common")),
    /**
     * 已存在“编码“为”%1$s“的相同行政组织，是否根据该组织创建业务单元？
     */
    M00028(new MultiLangEnumBridge( "已存在“编码“为”%1$s“的相同行政组织，是否根据该组织创建业务单元？" ,"OrgMsgEnum_27", "bos-org-common")),
    /**
     * 组织存在下级，移除“%1$s”职能类型失败。
     */
    M00029(new MultiLangEnumBridge( "组织存在下级，移除“%1$s”职能类型失败。" ,"OrgMsgEnum_28", "bos-org-common")),
    /**
     * 当前系统不支持根据已创建的业务单元设置为行政组织，确定不根据行政组织快速新增吗？
     */
    M00030(new MultiLangEnumBridge( "当前系统不支持根据已创建的业务单元设置为行政组织，确定不根据行政组织快速新增吗？" ,"OrgMsgEnum_29", "bos-org-common")),
    /**
     * 业务单元是极其重要的基础资料，删除当前记录后，将无法恢复，确认要删除当前记录吗？
     */
    M00031(new MultiLangEnumBridge( "业务单元是极其重要的基础资料，删除当前记录后，将无法恢复，确认要删除当前记录吗？" ,"OrgMsgEnum_30", "bos-org-common")),
    /**
     * 存在空的协作关系，请删除标记的受托业务单元，或者新增对应的委托业务单元。
     */
    M00032(new MultiLangEnumBridge( "存在空的协作关系，请删除标记的受托业务单元，或者新增对应的委托业务单元。" ,"OrgMsgEnum_31", "bos-org-common")),
    /**
     * 存在空的协作关系，请删除标记的委托业务单元，或者新增对应的受托业务单元。
     */
    M00033(new MultiLangEnumBridge( "存在空的协作关系，请删除标记的委托业务单元，或者新增对应的受托业务单元。" ,"OrgMsgEnum_32", "bos-org-common")),
    /**
     * 不支持批量新增，请从左边列表选中一个受托方。
     */
    M00034(new MultiLangEnumBridge( "不支持批量新增，请从左边列表选中一个受托方。" ,"OrgMsgEnum_33", "bos-org-common")),
    /**
     * 不支持批量新增，请从左边列表选中一个委托方。
     */
    M00035(new MultiLangEnumBridge( "不支持批量新增，请从左边列表选中一个委托方。" ,"OrgMsgEnum_34", "bos-org-common")),
    /**
     * 请选择一个受托方。
     */
    M00036(new MultiLangEnumBridge( "请选择一个受托方。" ,"OrgMsgEnum_35", "bos-org-common")),
    /**
     * 请选择一个委托方。
     */
    M00037(new MultiLangEnumBridge("请选择一个委托方。" ,"OrgMsgEnum_36", "bos-org-common")),
    /**
     * 请先选择业务协作关系。
     */
    M00038(new MultiLangEnumBridge("请先选择业务协作关系。" ,"OrgMsgEnum_37", "bos-org-common")),
    /**
     * 系统预置的业务协作类型不允许删除。
     */
    M00039(new MultiLangEnumBridge("系统预置的业务协作类型不允许删除。" ,"OrgMsgEnum_38", "bos-org-common")),
    /**
     * 删除业务协作类型后，将同时删除配置的协作关系，并且无法恢复，确认要删除当前记录吗？
     */
    M00040(new MultiLangEnumBridge("删除业务协作类型后，将同时删除配置的协作关系，并且无法恢复，确认要删除当前记录吗？" ,"OrgMsgEnum_39", "bos-org-common")),
    /**
     * 自定义职能类型的数量已超出“%1$s”的限制。
     */
    M00041(new MultiLangEnumBridge("自定义职能类型的数量已超出“%1$s”的限制。", "OrgMsgEnum_40","bos-org-common")),
    /**
     * 获取行政组织根组织，请检查行政组织架构，或者尝试退出并重新打开当前页面。
     */
    M00042(new MultiLangEnumBridge("获取行政组织根组织，请检查行政组织架构，或者尝试退出并重新打开当前页面。", "OrgMsgEnum_41","bos-org-common")),
    /**
     * Takes one value, the selected organization, and says it is not an administrative
     * organization and so may not be removed. Its key is OrgMsgEnum_42, one below the constant
     * number. That offset holds for every entry from M00001 (OrgMsgEnum_0) through M00179
     * (OrgMsgEnum_178).
     */
    M00043(new MultiLangEnumBridge( "选中的“%1$s”不是行政组织，不允许移除。" ,"OrgMsgEnum_42", "bos-org-common")),
    /**
     * Needs two indexed values: %1$s is the organization that another business organization still
     * references, and %2$s is where it must first be removed from. Because the markers are indexed
     * in the java.util.Formatter style, a translated text may place %2$s before %1$s without the
     * caller changing its argument order.
     */
    M00044(new MultiLangEnumBridge( "组织“%1$s”已经被其他业务组织引用，不允许移除，请先从“%2$s”移除。" ,"OrgMsgEnum_43", "bos-org-common")),
    /**
     * 行政组织的导入不支持更新数据，请执行新增或者在页面修改数据。
     */
    M00045(new MultiLangEnumBridge( "行政组织的导入不支持更新数据，请执行新增或者在页面修改数据。" ,"OrgMsgEnum_44", "bos-org-common")),
    /**
     * 当前系统语言的长名称“fullname.%1$s”不能为空。
     */
    M00046(new MultiLangEnumBridge( "当前系统语言的长名称“fullname.%1$s”不能为空。" ,"OrgMsgEnum_45", "bos-org-common")),
    /**
     * 组织排序方案不是”排序码“，请修改系统参数的”组织列表排序方案“。
     */
    M00047(new MultiLangEnumBridge("组织排序方案不是”排序码“，请修改系统参数的”组织列表排序方案“。" ,"OrgMsgEnum_46", "bos-org-common")),
    /**
     * 请从左侧组织架构树选择一个存在下级的组织。
     */
    M00048(new MultiLangEnumBridge( "请从左侧组织架构树选择一个存在下级的组织。" ,"OrgMsgEnum_47", "bos-org-common")),
    /**
     * 您没有当前组织的排序权限，请联系上级管理员处理。
     */
    M00049(new MultiLangEnumBridge( "您没有当前组织的排序权限，请联系上级管理员处理。" ,"OrgMsgEnum_48", "bos-org-common")),
    /**
     * 封存成功。
     */
    M00050(new MultiLangEnumBridge( "封存成功。" ,"OrgMsgEnum_49", "bos-org-common")),
    /**
     * 封存失败。
     */
    M00051(new MultiLangEnumBridge( "封存失败。" ,"OrgMsgEnum_50", "bos-org-common")),
    /**
     * 解封成功。
     */
    M00052(new MultiLangEnumBridge( "解封成功。" ,"OrgMsgEnum_51", "bos-org-common")),
    /**
     * 解封失败。
     */
    M00053(new MultiLangEnumBridge("解封失败。" ,"OrgMsgEnum_52", "bos-org-common")),
    /**
     * “编码”是整数时，不能小于%1$s，请重新输入。
     */
    M00054(new MultiLangEnumBridge( "“编码”是整数时，不能小于%1$s，请重新输入。" ,"OrgMsgEnum_53", "bos-org-common")),
    /**
     * 云之家组织异常，上级组织不存在。请在云之家管理中心修复该数据。
     */
    M00055(new MultiLangEnumBridge("云之家组织异常，上级组织不存在。请在云之家管理中心修复该数据。" ,"OrgMsgEnum_54", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“新增”操作。
     */
    M00056(new MultiLangEnumBridge("系统参数“组织同步时不执行的操作”配置了不执行“新增”操作。" ,"OrgMsgEnum_55", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“修改”操作。
     */
    M00057(new MultiLangEnumBridge("系统参数“组织同步时不执行的操作”配置了不执行“修改”操作。" ,"OrgMsgEnum_56", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“封存”操作。
     */
    M00058(new MultiLangEnumBridge("系统参数“组织同步时不执行的操作”配置了不执行“封存”操作。" ,"OrgMsgEnum_57", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“解封”操作。
     */
    M00059(new MultiLangEnumBridge("系统参数“组织同步时不执行的操作”配置了不执行“解封”操作。" ,"OrgMsgEnum_58", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“移动”操作。
     */
    M00060(new MultiLangEnumBridge("系统参数“组织同步时不执行的操作”配置了不执行“移动”操作。" ,"OrgMsgEnum_59", "bos-org-common")),
    /**
     * 系统参数“组织同步时不执行的操作”配置了不执行“%1$s”操作。
     */
    M00061(new MultiLangEnumBridge( "系统参数“组织同步时不执行的操作”配置了不执行“%1$s”操作。" ,"OrgMsgEnum_60", "bos-org-common")),
    
    /**
     * Opens a run of entries about synchronizing with the external workspace service named in the
     * texts. This one takes no arguments and reports that the organization data fetched from that
     * service is empty.
     */
    M00062(new MultiLangEnumBridge("从云之家获取的组织信息为空。","OrgMsgEnum_61", "bos-org-common")),
    /**
     * Plain text with no placeholder, so it can be shown as is. It announces that a root
     * organization is being added to the current system.
     */
    M00063(new MultiLangEnumBridge("新增根组织到当前系统。","OrgMsgEnum_62", "bos-org-common")),
    /**
     * This entry and the next both stop the user when the root organization differs between the
     * two sides. The first compares the public code and the second compares the name. Both ask the
     * user to confirm the configured workspace EID parameter, run one-click sync, and then run the
     * difference comparison again. Neither takes arguments.
     */
    M00064(new MultiLangEnumBridge("根组织的云之家公开码不一致，为防止因为云之家参数配置的“工作圈EID”不正确导致数据同步出错，需要您确认参数无误后执行一键同步，并再次执行差异对比。","OrgMsgEnum_63", "bos-org-common")),
    M00065(new MultiLangEnumBridge("根组织的名称不一致，为防止因为云之家参数配置的“工作圈EID”不正确导致数据同步出错，需要您确认参数无误后执行一键同步，并再次执行差异对比。","OrgMsgEnum_64", "bos-org-common")),
    /**
     * Reports a remote organization whose name is empty. The following entry is only the closing
     * instruction to repair the data in the remote management centre, with no stated cause.
     */
    M00066(new MultiLangEnumBridge("云之家组织异常，名称为空。请在云之家管理中心修复该数据。","OrgMsgEnum_65", "bos-org-common")),
    M00067(new MultiLangEnumBridge("请在云之家管理中心修复该数据。","OrgMsgEnum_66", "bos-org-common")),
    /**
     * This entry covers an organization whose remote internal id was never synced. The next covers
     * duplicate remote internal ids inside the current system. Both tell the user to act in the
     * administrative-organization list rather than remotely.
     */
    M00068(new MultiLangEnumBridge("组织未同步云之家的内码，请在行政组织列表执行“封存”操作，或者在云之家新增该组织。","OrgMsgEnum_67", "bos-org-common")),
    M00069(new MultiLangEnumBridge("当前系统存在云之家内码重复的组织，请在“行政组织”封存重复的组织。","OrgMsgEnum_68", "bos-org-common")),
    /**
     * Long-name duplicates are split by where they occur. This entry is for the remote side. The
     * next three are for the current system, for a duplicate that an update would create, and for
     * a clash with a sealed organization after a move.
     */
    M00070(new MultiLangEnumBridge("云之家组织异常，长名称重复，请在云之家管理中心修复该数据。","OrgMsgEnum_69", "bos-org-common")),
    M00071(new MultiLangEnumBridge( "当前系统组织异常，长名称重复，请在“行政组织”修改重复组织的名称或者上级。","OrgMsgEnum_70", "bos-org-common")),
    M00072(new MultiLangEnumBridge( "同步更新到当前系统后，会存在重复的组织，请在“行政组织”修改重复组织的名称或者上级。","OrgMsgEnum_71", "bos-org-common")),
    M00073(new MultiLangEnumBridge( "执行移动后会与当前系统的封存组织重复，请在“行政组织”修改重复组织的名称或者上级。","OrgMsgEnum_72", "bos-org-common")),
    /**
     * Like the previous entry, but the clash with a sealed organization comes from changing the
     * name instead of moving.
     */
    M00074(new MultiLangEnumBridge( "“名称”修改后会与当前系统的封存组织重复，请在“行政组织”修改重复组织的名称或者上级。","OrgMsgEnum_73", "bos-org-common")),
    /**
     * Needs two values: %1$s leads the text, and %2$s is the exception text returned when calling
     * the registered organization validation service failed.
     */
    M00075(new MultiLangEnumBridge( "%1$s：调用组织校验服务失败，请检查注册的组织校验服务是否正确。异常信息：%2$s。","OrgMsgEnum_74", "bos-org-common")),
    /**
     * Takes the internal id of an organization that no longer exists or is not administrative.
     * M00085 below is the same message without the id.
     */
    M00076(new MultiLangEnumBridge( "内码为“%1$s”的组织已不存在或者非行政组织。","OrgMsgEnum_75", "bos-org-common")),
    /**
     * %1$s names an organization that is already sealed. M00212 carries the same meaning without a
     * name.
     */
    M00077(new MultiLangEnumBridge("“%1$s”：组织已经是“封存”状态。","OrgMsgEnum_76", "bos-org-common")),
    /**
     * Fixed text with no arguments, rejecting the sealing of the root organization.
     */
    M00078(new MultiLangEnumBridge( "根组织不允许封存。","OrgMsgEnum_77", "bos-org-common")),
    /**
     * %1$s is whoever holds the position, and %2$s is the referenced organization's code. This
     * entry is for a direct reference, and the next for a reference to a subordinate organization.
     */
    M00079(new MultiLangEnumBridge( "“%1$s”的任职部门引用了编码为“%2$s”的组织。","OrgMsgEnum_78", "bos-org-common")),
    M00080(new MultiLangEnumBridge( "“%1$s”的任职部门引用了编码为“%2$s”的下级组织。","OrgMsgEnum_79", "bos-org-common")),
    /**
     * The next four entries name the feature that still references an organization. The first pair
     * is for unit department assignment, with one value each. The second pair is for cross-unit
     * collaboration, where %1$s is the field and %2$s is the organization. In each pair, the
     * second entry is for a subordinate.
     */
    M00081(new MultiLangEnumBridge( "“业务单元分配部门”引用了组织“%1$s”。","OrgMsgEnum_80", "bos-org-common")),
    M00082(new MultiLangEnumBridge( "“业务单元分配部门”引用了下级组织“%1$s”。","OrgMsgEnum_81", "bos-org-common")),
    M00083(new MultiLangEnumBridge( "“业务单元间协作”中的“%1$s”引用了组织“%2$s”。","OrgMsgEnum_82", "bos-org-common")),
    M00084(new MultiLangEnumBridge( "“业务单元间协作”中的“%1$s”引用了下级组织“%2$s”。","OrgMsgEnum_83", "bos-org-common")),
    M00085(new MultiLangEnumBridge( "组织已不存在或者非行政组织。","OrgMsgEnum_84", "bos-org-common")),
    /**
     * 云之家解封组织返回失败信息“%1$s”，请根据提示信息处理。
     */
    M00086(new MultiLangEnumBridge("云之家解封组织返回失败信息“%1$s”，请根据提示信息处理。","OrgMsgEnum_85", "bos-org-common")),
    /**
     * %1$s is the sealed organization that may not be modified until it is unsealed. Compare
     * M00008, which states the same rule without a name.
     */
    M00087(new MultiLangEnumBridge("组织“%1$s”是“封存”状态不允许修改，请先解封。","OrgMsgEnum_86", "bos-org-common")),
    M00088(new MultiLangEnumBridge("不允许直接删除组织，如需删除，请联系管理员处理。","OrgMsgEnum_87", "bos-org-common")),
    M00089(new MultiLangEnumBridge("行政组织不允许删除，请执行“封存”操作。","OrgMsgEnum_88", "bos-org-common")),
    M00090(new MultiLangEnumBridge("组织已经是“禁用”状态。","OrgMsgEnum_89", "bos-org-common")),
    M00091(new MultiLangEnumBridge("组织已经是“启用”状态。","OrgMsgEnum_90", "bos-org-common")),
    /**
     * %1$s is the code of the view scheme that lacks the parent organization. M00100 adds the
     * parent's internal id as %1$s and moves the code to %2$s.
     */
    M00092(new MultiLangEnumBridge("上级组织不在编码为“%1$s”的视图方案中，请先添加或者修改上级。","OrgMsgEnum_91", "bos-org-common")),
    M00093(new MultiLangEnumBridge("%1$s：组织已是“解封”状态。","OrgMsgEnum_92", "bos-org-common")),
    M00094(new MultiLangEnumBridge("%1$s：上级组织是“封存”状态，请先解封上级。","OrgMsgEnum_93", "bos-org-common")),
    /**
     * Takes one name that clashes at the current level. The next entry takes three values: %1$s
     * the organization, %2$s the view, and %3$s the organization whose name must change.
     */
    M00095(new MultiLangEnumBridge("当前层级下已存在和“%1$s”重名的组织，请修改名称，或者修改上级组织。","OrgMsgEnum_94", "bos-org-common")),
    M00096(new MultiLangEnumBridge( "“%1$s”在“%2$s”中已存在相同的下级组织，请修改“%3$s”的名称，或者修改上级组织。","OrgMsgEnum_95", "bos-org-common")),
    /**
     * The next two entries reject changing the parent of a root organization: first for business
     * units, then for administrative organizations. Neither takes arguments.
     */
    M00097(new MultiLangEnumBridge( "“业务单元”的根组织不允许修改上级。","OrgMsgEnum_96", "bos-org-common")),
    M00098(new MultiLangEnumBridge( "“行政组织”的根组织不允许修改上级。","OrgMsgEnum_97", "bos-org-common")),
    M00099(new MultiLangEnumBridge("“上级组织”未添加到相应视图方案，请先添加或者修改上级。","OrgMsgEnum_98", "bos-org-common")),
    M00100(new MultiLangEnumBridge( "内码为“%1$s”的上级组织不在编码为“%2$s”的视图方案中，请先添加或者修改上级。","OrgMsgEnum_99", "bos-org-common")),
    M00101(new MultiLangEnumBridge( "设置组织为“管控单元”失败，请先设置内码为“%1$s”的上级组织为“管控单元”。","OrgMsgEnum_100", "bos-org-common")),
    M00102(new MultiLangEnumBridge( "请先添加内码为“%1$s”的组织到“%2$s”视图方案中。","OrgMsgEnum_101", "bos-org-common")),
    /**
     * Takes three values: %1$s the organization, %2$s the custom view it could not be added to,
     * and %3$s the view it must be added to first.
     */
    M00103(new MultiLangEnumBridge( "添加组织“%1$s”到自定义的“%2$s”失败，请先添加到“%3$s”。","OrgMsgEnum_102", "bos-org-common")),
    M00104(new MultiLangEnumBridge( "上级组织必须是“管控单元”。","OrgMsgEnum_103", "bos-org-common")),
    /**
     * %1$s is the view scheme. Single-organization mode permits only one organization per view
     * scheme, so adding a second fails with this text.
     */
    M00105(new MultiLangEnumBridge( "添加组织到“%1$s”失败，单组织企业模式只允许视图方案存在一个组织，请修改组织管理模式。","OrgMsgEnum_104", "bos-org-common")),
    M00106(new MultiLangEnumBridge("组织数据异常，组织结构数据不存在，请后台清理脏数据。","OrgMsgEnum_105", "bos-org-common")),
    M00107(new MultiLangEnumBridge( "组织存在其他业务职能类型的视图方案，从业务单元移除失败，请先从其他业务视图全部移除。","OrgMsgEnum_106", "bos-org-common")),
    M00108(new MultiLangEnumBridge("组织不是根据行政组织创建，不允许从业务单元移除。","OrgMsgEnum_107", "bos-org-common")),
    /**
     * Takes three values: %1$s the organization, %2$s the view it failed to leave, and %3$s the
     * custom view it must leave first.
     */
    M00109(new MultiLangEnumBridge( "组织“%1$s”从“%2$s”移除失败，请先从自定义的视图“%3$s”移除。","OrgMsgEnum_108", "bos-org-common")),
    /**
     * In both this entry and the next, %1$s is the view being left and %2$s is the referencing
     * item. Here the item comes from the base-data control strategy, and in the next from
     * cross-unit collaboration.
     */
    M00110(new MultiLangEnumBridge( "组织从“%1$s”中移除失败，“基础数据管控策略”中的“%2$s”引用了组织。","OrgMsgEnum_109", "bos-org-common")),
    M00111(new MultiLangEnumBridge( "组织从“%1$s”中移除失败，“业务单元间协作”中的“%2$s”引用了组织。","OrgMsgEnum_110", "bos-org-common")),
    /**
     * A matched pair for missing parameters. One covers the collaboration type or entrusted
     * organization, and the other the collaboration type or entrusting organization.
     */
    M00112(new MultiLangEnumBridge( "组织协作类型或受托组织不能为空，请设置参数。","OrgMsgEnum_111", "bos-org-common")),
    M00113(new MultiLangEnumBridge( "组织协作类型或委托组织不能为空，请设置参数。","OrgMsgEnum_112", "bos-org-common")),

    /**
     * This entry takes an internal id and the next takes a code. Each reports that no data was
     * found when looking up application information by that value.
     */
    M00114(new MultiLangEnumBridge( "数据不存在，根据内码“%1$s”获取应用编码失败。","OrgMsgEnum_113", "bos-org-common")),
    M00115(new MultiLangEnumBridge( "数据不存在，根据编码“%1$s”获取应用信息失败。","OrgMsgEnum_114", "bos-org-common")),
    M00116(new MultiLangEnumBridge( "上级组织不存在，请修改或者先新增“%1$s”。","OrgMsgEnum_115", "bos-org-common")),
    M00117(new MultiLangEnumBridge("生成组织结构数据失败，请确认参数是否正确。","OrgMsgEnum_116", "bos-org-common")),
    M00118(new MultiLangEnumBridge("内码是“%1$s”的组织不存在，新增根组织到“%2$s”失败。","OrgMsgEnum_117", "bos-org-common")),
    M00119(new MultiLangEnumBridge("组织数据异常，上级组织在“编码”是“%1$s”的视图方案中不存在。","OrgMsgEnum_118", "bos-org-common")),
    /**
     * Needs four values. For example, the arguments "A", "X", "Y" and "name clash" read as:
     * organization A failed to move from X to Y, followed by the reason. The fourth marker has no
     * quotes, so the reason text appears bare.
     */
    M00120(new MultiLangEnumBridge("组织“%1$s”从“%2$s”移动到“%3$s”失败：%4$s","OrgMsgEnum_119", "bos-org-common")),
    /**
     * This entry and the four after it each wrap one remote failure reason as %1$s. They cover
     * changing a remote parent, syncing, deleting and modifying remote organizations. M00122
     * between them takes no argument.
     */
    M00121(new MultiLangEnumBridge("修改云之家组织的上级失败，原因是“%1$s”，请根据提示信息处理。","OrgMsgEnum_120", "bos-org-common")),
    M00122(new MultiLangEnumBridge("根组织不存在，请修改。","OrgMsgEnum_121", "bos-org-common")),
    M00123(new MultiLangEnumBridge("同步组织到云之家失败，原因是“%1$s”，请根据提示信息处理。","OrgMsgEnum_122", "bos-org-common")),
    M00124(new MultiLangEnumBridge("删除云之家组织失败，原因是“%1$s”，请根据提示信息处理。","OrgMsgEnum_123", "bos-org-common")),
    M00125(new MultiLangEnumBridge("修改云之家组织失败，原因是“%1$s”，请根据提示信息处理。","OrgMsgEnum_124", "bos-org-common")),
    /**
     * Neither this entry nor the next two take arguments. They cover a remote long-name clash, a
     * broken long name, and a missing remote id that the difference comparison would fill.
     */
    M00126(new MultiLangEnumBridge("云之家已存在相同长名称的组织，请修改名称或者上级。","OrgMsgEnum_125", "bos-org-common")),
    M00127(new MultiLangEnumBridge("组织长名称异常，请在修改保存一次名称后重试。","OrgMsgEnum_126", "bos-org-common")),
    M00128(new MultiLangEnumBridge("获取组织的云之家内码失败，请先执行“云之家差异对比”同步数据。","OrgMsgEnum_127", "bos-org-common")),
    /**
     * This entry takes no argument. The next one takes %1$s, the place the organization must be
     * removed from before it can be disabled.
     */
    M00129(new MultiLangEnumBridge("禁用失败，请先封存相应行政组织。","OrgMsgEnum_128", "bos-org-common")),
    M00130(new MultiLangEnumBridge("禁用失败，请先从“%1$s”移除组织。","OrgMsgEnum_129", "bos-org-common")),
    M00131(new MultiLangEnumBridge("删除失败，请先删除下级，或者移动下级组织到新的上级。","OrgMsgEnum_130", "bos-org-common")),
    /**
     * %1$s is the view that already has a root organization. M00021 is the same rule without
     * naming the view.
     */
    M00132(new MultiLangEnumBridge("在“%1$s”已存在一个根组织，不能重复添加，请设置“上级组织”。","OrgMsgEnum_131", "bos-org-common")),
    /**
     * Takes two values: %1$s the application whose business view must be cleared first, and %2$s
     * the name of the organization to remove from it.
     */
    M00133(new MultiLangEnumBridge("存在引用不允许删除，请先从“%1$s”的业务管理视图中移除名称是“%2$s”的组织。","OrgMsgEnum_132", "bos-org-common")),
    /**
     * The next three entries are permission denials for sealing, unsealing and sorting
     * administrative organizations. None takes arguments.
     */
    M00134(new MultiLangEnumBridge("您没有“行政组织”的“封存”操作的功能权限。","OrgMsgEnum_133", "bos-org-common")),
    M00135(new MultiLangEnumBridge("您没有“行政组织”的“解封”操作的功能权限。","OrgMsgEnum_134", "bos-org-common")),
    M00136(new MultiLangEnumBridge("您没有“行政组织”的“排序”操作的功能权限。","OrgMsgEnum_135", "bos-org-common")),
    /**
     * In both length messages, %1$s is the maximum field length. M00207 and M00208 add the view as
     * %1$s and shift the limit to %2$s.
     */
    M00137(new MultiLangEnumBridge("“长编码”的长度超过了%1$s，请减少“编码”字数，或者联系管理员增加“长编码”的字段长度。","OrgMsgEnum_136", "bos-org-common")),
    M00138(new MultiLangEnumBridge("“长名称”的长度超过了%1$s，请减少“名称”字数，或者联系管理员增加“长名称”的字段长度。","OrgMsgEnum_137", "bos-org-common")),
    M00139(new MultiLangEnumBridge("%1$s：在“%2$s”中，相同层级下已存在名称相同的组织，请修改名称。","OrgMsgEnum_138", "bos-org-common")),
    M00140(new MultiLangEnumBridge("正在切换职能类型，请稍等。","OrgMsgEnum_139", "bos-org-common")),
    /**
     * Needs five values: %1$s the organization, %2$s the place that owns the source, %3$s the
     * source, %4$s the target, and %5$s the reason shown bare after the colon.
     */
    M00141(new MultiLangEnumBridge("“%1$s”从%2$s的“%3$s”移动到“%4$s”失败：%5$s","OrgMsgEnum_140", "bos-org-common")),
    M00142(new MultiLangEnumBridge("请先选择一个组织添加为当前视图的根组织。","OrgMsgEnum_141", "bos-org-common")),
    M00143(new MultiLangEnumBridge("%1$s：在“%2$s”中，相同层级下已存在名称相同的组织，请修改多语言中的“%3$s”名称。","OrgMsgEnum_142", "bos-org-common")),
    /**
     * %1$s is the view and %2$s is the language whose name must change.
     */
    M00144(new MultiLangEnumBridge("在“%1$s”中，相同层级下已存在名称相同的组织，请修改多语言中的“%2$s”名称。","OrgMsgEnum_143", "bos-org-common")),
    /**
     * The next six entries form three pairs about organization form and rootness: a root must be a
     * group or group company, a non-root must not be, and a legal-entity form needs the root as
     * its parent. In each pair, the second entry names the organization as %1$s.
     */
    M00145(new MultiLangEnumBridge("根组织的“形态”请设置为“集团”或“集团公司”。","OrgMsgEnum_144", "bos-org-common")),
    M00146(new MultiLangEnumBridge("当前组织不是根组织，请选择“集团”和“集团公司”以外的形态。","OrgMsgEnum_145", "bos-org-common")),
    M00147(new MultiLangEnumBridge("形态类型是“法人企业”时，请选择根组织作为上级，或者选择其他形态。","OrgMsgEnum_146", "bos-org-common")),
    M00148(new MultiLangEnumBridge("根组织“%1$s”的“形态”请设置为“集团”或“集团公司”。","OrgMsgEnum_147", "bos-org-common")),
    M00149(new MultiLangEnumBridge("“%1$s”不是根组织，请选择“集团”和“集团公司”以外的形态。","OrgMsgEnum_148", "bos-org-common")),
    M00150(new MultiLangEnumBridge("“%1$s”的形态类型是“法人企业”时，请选择根组织作为上级，或者选择其他形态。","OrgMsgEnum_149", "bos-org-common")),
    M00151(new MultiLangEnumBridge("%1$s：当前职能类型不允许在“%2$s”应用下维护，请在相应的业务应用下处理。","OrgMsgEnum_150", "bos-org-common")),
    /**
     * Takes two numbers. %1$s is the cap on active legal-entity business units, and %2$s is how
     * many must be disabled. For example, a cap of 5 with 7 active would be shown with 5 and 2, if
     * the caller passes the excess.
     */
    M00152(new MultiLangEnumBridge("形态类型是“法人企业”的可用业务单元不能超过%1$s个，请修改形态，或者先禁用其中的%2$s个。","OrgMsgEnum_151", "bos-org-common")),
    M00153(new MultiLangEnumBridge("请选择业务单元默认的根组织作为当前视图方案的根组织。","OrgMsgEnum_152", "bos-org-common")),
    M00154(new MultiLangEnumBridge("业务单元默认的根组织不允许移除。","OrgMsgEnum_153", "bos-org-common")),
    M00155(new MultiLangEnumBridge("“%1$s”的职能类型字段为空。","OrgMsgEnum_154", "bos-org-common")),
    /**
     * This entry and the next are a yes/no pair. %1$s is the view, and %2$s is the flag field that
     * must be set to yes or no to match membership.
     */
    M00156(new MultiLangEnumBridge("组织在“%1$s”中存在，请将“%2$s”字段设置为“是”。","OrgMsgEnum_155", "bos-org-common")),
    M00157(new MultiLangEnumBridge("组织在“%1$s”中不存在，请将“%2$s”字段设置为“否”。","OrgMsgEnum_156", "bos-org-common")),
    /**
     * Like the pair above, but the flag is the business-organization field. It is checked against
     * whether the organization is a business unit, and neither entry takes arguments.
     */
    M00158(new MultiLangEnumBridge("组织是业务单元，请将“业务组织”字段设置为“是”。","OrgMsgEnum_157", "bos-org-common")),
    M00159(new MultiLangEnumBridge("组织不是业务单元，请将“业务组织”字段设置为“否”。","OrgMsgEnum_158", "bos-org-common")),
    /**
     * A pair for the leaf-node flag. %1$s is the organization and %2$s is the view name. Having no
     * children requires yes, and having children requires no.
     */
    M00160(new MultiLangEnumBridge("“%1$s”在名称是“%2$s”的视图中没有下级组织，“叶子节点”标志应该设置为“是”。","OrgMsgEnum_159", "bos-org-common")),
    M00161(new MultiLangEnumBridge("“%1$s”在名称是“%2$s”的视图中存在下级组织，“叶子节点”标志应该设置为“否”。","OrgMsgEnum_160", "bos-org-common")),
    M00162(new MultiLangEnumBridge("组织的数据状态不是”已审核“。","OrgMsgEnum_161", "bos-org-common")),
    M00163(new MultiLangEnumBridge("“营业期限”必须大于“成立日期”。","OrgMsgEnum_162", "bos-org-common")),
    /**
     * Takes two values, the parent organization and the view. The next two entries restate M00011
     * and M00012 with the view added as %1$s.
     */
    M00164(new MultiLangEnumBridge("上级组织“%1$s”在“%2$s”的视图中不存在，请修改。","OrgMsgEnum_163", "bos-org-common")),
    M00165(new MultiLangEnumBridge("在“%1$s”中，“上级组织”不能是当前组织本身，请修改。","OrgMsgEnum_164", "bos-org-common")),
    M00166(new MultiLangEnumBridge("在“%1$s”中，“上级组织”不能是当前组织的下级，请修改。","OrgMsgEnum_165", "bos-org-common")),
    M00167(new MultiLangEnumBridge("在“%1$s”中，上级组织是“封存”状态，请先解封上级。", "OrgMsgEnum_166","bos-org-common")),
    /**
     * Takes two values, shown as one in full-width parentheses followed by the other. M00193 uses
     * the same layout for a failed root change.
     */
    M00168(new MultiLangEnumBridge("“（%1$s）%2$s”保存失败，请找到相应的上级组织，按照提示修改正确。", "OrgMsgEnum_167","bos-org-common")),
    M00169(new MultiLangEnumBridge("“%1$s”的长编码为空，构建组织层级结构失败。", "OrgMsgEnum_168","bos-org-common")),
    M00170(new MultiLangEnumBridge("“%1$s”的上级组织包含了自身。", "OrgMsgEnum_169","bos-org-common")),
    M00171(new MultiLangEnumBridge("请将组织在“%1$s”中的使用状态修改为“可用”。", "OrgMsgEnum_170","bos-org-common")),
    M00172(new MultiLangEnumBridge("请将组织在“%1$s”中的数据状态修改为”已审核。", "OrgMsgEnum_171","bos-org-common")),
    /**
     * The next four entries cover the control-unit flag per view. Setting it needs the parent to
     * be a control unit already. A root cannot drop it. Dropping it needs a named subordinate
     * (%3$s) to drop it first.
     */
    M00173(new MultiLangEnumBridge("“%1$s”视图中的组织“%2$s”请设置为管控单元。", "OrgMsgEnum_172","bos-org-common")),
    M00174(new MultiLangEnumBridge("“%1$s”视图中的组织“%2$s”设置管控单元标志失败，请先将上级组织设置为管控单元。", "OrgMsgEnum_173","bos-org-common")),
    M00175(new MultiLangEnumBridge("“%1$s”是根组织，不能取消管控单元标志。", "OrgMsgEnum_174","bos-org-common")),
    M00176(new MultiLangEnumBridge("“%1$s”视图中的组织“%2$s”取消管控单元标志失败，请先取消下级组织“%3$s”。", "OrgMsgEnum_175","bos-org-common")),
    M00177(new MultiLangEnumBridge("“%1$s”在“%2$s”的视图中已存在，不允许重复添加。", "OrgMsgEnum_176","bos-org-common")),
    M00178(new MultiLangEnumBridge("不允许将组织结构的组织视图从“%1$s”改为“%2$s”。", "OrgMsgEnum_177","bos-org-common")),
    M00179(new MultiLangEnumBridge("当前组织的长名称与编码是“%1$s”的组织在云之家重复，请先保证云之家的组织结构与系统的一致。", "OrgMsgEnum_178","bos-org-common")),
    /**
     * From this entry on, the key number equals the constant number: M00179 maps to
     * OrgMsgEnum_178, but this one maps to OrgMsgEnum_180. Code that looks up text must use the
     * key stored here, not one derived from the name.
     */
    M00180(new MultiLangEnumBridge("当前职能类型不允许在“%1$s”应用下维护，请在相应的业务应用下处理。" ,"OrgMsgEnum_180", "bos-org-common")),
    M00181(new MultiLangEnumBridge("自定义的视图方案请在相应的业务应用下处理。" ,"OrgMsgEnum_181", "bos-org-common")),
    M00182(new MultiLangEnumBridge("请从当前视图选择组织。" ,"OrgMsgEnum_182", "bos-org-common")),
    M00183(new MultiLangEnumBridge("%1$s：职能类型的“属性名称”不能为空。" ,"OrgMsgEnum_183", "bos-org-common")),
    M00184(new MultiLangEnumBridge("不允许修改组织的“封存状态”，请执行“封存”操作。" ,"OrgMsgEnum_184", "bos-org-common")),
    M00185(new MultiLangEnumBridge("不允许修改组织的“封存状态”，请执行“解封”操作。" ,"OrgMsgEnum_185", "bos-org-common")),
    /**
     * This entry and the next reject a redundant set or clear of the control-unit flag. %1$s is
     * the organization.
     */
    M00186(new MultiLangEnumBridge("“%1$s”已经是管控单元，执行设置操作失败。" ,"OrgMsgEnum_186", "bos-org-common")),
    M00187(new MultiLangEnumBridge("“%1$s”不是管控单元，执行取消操作失败。" ,"OrgMsgEnum_187", "bos-org-common")),
    /**
     * Takes three values: %1$s the view, %2$s the parent, and %3$s the duplicate-named
     * subordinate. The next entry reuses the same three-slot shape for a removal.
     */
    M00188(new MultiLangEnumBridge("在“%1$s”中，“%2$s”存在名称相同的下级组织“%3$s”。" ,"OrgMsgEnum_188", "bos-org-common")),
    M00189(new MultiLangEnumBridge("“%1$s”从“%2$s”移除后，下级组织在新上级组织下存在名称相同的组织“%3$s”。" ,"OrgMsgEnum_189", "bos-org-common")),
    /**
     * A confirmation question, not an error. %1$s is the option being unticked. Unticking it moves
     * the subordinates in the default view up to the parent.
     */
    M00190(new MultiLangEnumBridge("取消勾选%1$s后，相应默认视图中的下级组织会向上级移动，确认取消吗？" ,"OrgMsgEnum_190", "bos-org-common")),
    M00191(new MultiLangEnumBridge("“%1$s”在执行业务校验时发生错误：%2$s。","OrgMsgEnum_191", "bos-org-common")),
    M00192(new MultiLangEnumBridge("“上级业务单元”不能是当前业务单元本身，请修改。","OrgMsgEnum_192", "bos-org-common")),
    M00193(new MultiLangEnumBridge("“（%1$s）%2$s”保存失败，修改根组织失败。","OrgMsgEnum_193", "bos-org-common")),
    M00194(new MultiLangEnumBridge("%1$s：默认视图方案不存在，请修改。","OrgMsgEnum_194", "bos-org-common")),
    M00195(new MultiLangEnumBridge("%1$s：组织不存在或者未添加到“%2$s”中。","OrgMsgEnum_195", "bos-org-common")),
    /**
     * This entry is for business units and the next for administrative organizations. Both take
     * three values: a prefix, the organization, and the language whose name contains the chosen
     * separator.
     */
    M00196(new MultiLangEnumBridge("%1$s：业务单元“%2$s”的“%3$s”名称包含相同分隔符，请选择其他分隔符或修改组织名称。","OrgMsgEnum_196", "bos-org-common")),
    M00197(new MultiLangEnumBridge("%1$s：行政组织“%2$s”的“%3$s”名称包含相同分隔符，请选择其他分隔符或修改组织名称。","OrgMsgEnum_197", "bos-org-common")),
    /**
     * %1$s is the reserved character that the long-name separator must not include.
     */
    M00198(new MultiLangEnumBridge("“长名称分隔符”包含了系统保留字符“%1$s”，请选择其他分隔符。","OrgMsgEnum_198", "bos-org-common")),
    M00199(new MultiLangEnumBridge("“组织”不能为空。", "OrgMsgEnum_199", "bos-org-common")),
    /**
     * This entry and the next report a function already sealed or already unsealed. %1$s is the
     * function type.
     */
    M00200(new MultiLangEnumBridge("“%1$s”职能已经是“封存”状态。", "OrgMsgEnum_200", "bos-org-common")),
    M00201(new MultiLangEnumBridge("“%1$s”职能已经是“解封”状态。", "OrgMsgEnum_201", "bos-org-common")),
    M00202(new MultiLangEnumBridge("名称的“%1$s”语种不能包含“%2$s”，请修改。", "OrgMsgEnum_202", "bos-org-common")),
    M00203(new MultiLangEnumBridge("“编码”已在业务单元中存在，请修改。", "OrgMsgEnum_203", "bos-org-common")),
    M00204(new MultiLangEnumBridge("“编码”已在行政组织中存在，请修改。", "OrgMsgEnum_204", "bos-org-common")),
    M00205(new MultiLangEnumBridge("组织长名称在“%1$s”中存在重复的语种“%2$s”。", "OrgMsgEnum_205", "bos-org-common")),
    M00206(new MultiLangEnumBridge("组织的“%1$s”职能已封存，不允许从“%2$s”移除。","OrgMsgEnum_206", "bos-org-common")),
    /**
     * This entry and the next name the view as %1$s and the limit as %2$s. M00218 and M00219
     * further down add the actual length, giving view, current length and limit as %1$s, %2$s and
     * %3$s.
     */
    M00207(new MultiLangEnumBridge("“长编码”在“%1$s”中的长度超过了%2$s，请减少“编码”字数，或者联系管理员增加“长编码”的字段长度。","OrgMsgEnum_207", "bos-org-common")),
    M00208(new MultiLangEnumBridge("“长名称”在“%1$s”中的长度超过了%2$s，请减少“名称”字数，或者联系管理员增加“长名称”的字段长度。","OrgMsgEnum_208", "bos-org-common")),
    M00209(new MultiLangEnumBridge("组织形态“%1$s”的参数类型不正确，请设置正确的主键。","OrgMsgEnum_209", "bos-org-common")),
    /**
     * Takes three values: %1$s the view, %2$s the current level, and %3$s the correct level. For
     * example, a child of a level-2 parent that stores level 4 would be reported with 4 as current
     * and 3 as correct.
     */
    M00210(new MultiLangEnumBridge("组织在“%1$s”中的“级次”不正确，当前是“%2$s”，正确是“%3$s”", "OrgMsgEnum_210", "bos-org-common")),
    M00211(new MultiLangEnumBridge("执行操作失败，原因是组织不是行政组织。", "OrgMsgEnum_211", "bos-org-common")),
    M00212(new MultiLangEnumBridge("组织已经是“封存”状态。", "OrgMsgEnum_212", "bos-org-common")),
    M00213(new MultiLangEnumBridge("组织已经是“解封”状态。","OrgMsgEnum_213", "bos-org-common")),
    /**
     * Takes no argument. The next entry names, as %1$s, the subordinate whose sealing failed.
     */
    M00214(new MultiLangEnumBridge("存在未封存的下级组织，请全部选择并执行“封存”操作。","OrgMsgEnum_214", "bos-org-common")),
    M00215(new MultiLangEnumBridge("下级组织“%1$s”封存失败，请先根据提示处理。","OrgMsgEnum_215", "bos-org-common")),
    M00216(new MultiLangEnumBridge("上级组织是“封存”状态，请先解封上级。", "OrgMsgEnum_216", "bos-org-common")),
    M00217(new MultiLangEnumBridge("组织下存在可用状态的人员，不允许封存。","OrgMsgEnum_217", "bos-org-common")),
    M00218(new MultiLangEnumBridge("“长编码”在“%1$s”中的长度是“%2$s”，超过了限定的“%3$s”，请减少“编码”的字符或者联系管理员增加“长编码”的字段长度。","OrgMsgEnum_218", "bos-org-common")),
    M00219(new MultiLangEnumBridge("“长名称”在“%1$s”中的长度是“%2$s”，超过了限定的“%3$s”，请减少“名称”的字符或者联系管理员增加“长名称”的字段长度。","OrgMsgEnum_219", "bos-org-common")),
    /**
     * The next four entries report a limit, %1$s, that subordinates' long codes or long names
     * would exceed. The cause is changing the code, changing the name, or changing the parent.
     */
    M00220(new MultiLangEnumBridge("修改“编码”将导致下级组织的“长编码”长度超过限定的%1$s，请减少“编码”的字符或者联系管理员增加“长编码”的字段长度。","OrgMsgEnum_220", "bos-org-common")),
    M00221(new MultiLangEnumBridge("修改“名称”将导致下级组织的“长名称”长度超过限定的%1$s，请减少“名称”的字符或者联系管理员增加“长名称”的字段长度。","OrgMsgEnum_221", "bos-org-common")),
    M00222(new MultiLangEnumBridge("修改上级将导致下级组织的“长编码”长度超过限定的%1$s，请联系管理员增加“长编码”的字段长度。","OrgMsgEnum_222", "bos-org-common")),
    M00223(new MultiLangEnumBridge("修改上级将导致下级组织的“长名称”长度超过限定的%1$s，请联系管理员增加“长名称”的字段长度。","OrgMsgEnum_223", "bos-org-common")),
    M00224(new MultiLangEnumBridge("组织从“%1$s”中移除失败，基础资料“%2$s”中存在该组织创建的数据。","OrgMsgEnum_224", "bos-org-common")),
    /**
     * This entry and the next guard a root organization that still has subordinates. %1$s is the
     * function type or view, and a new root must be set first.
     */
    M00225(new MultiLangEnumBridge("存在下级组织时，不允许取消根组织的“%1$s”职能，请先在业务管理视图设置新的根组织后重新执行取消操作。","OrgMsgEnum_225", "bos-org-common")),
    M00226(new MultiLangEnumBridge("存在下级组织时，不允许移除“%1$s”的根组织，请先设置新的根组织或者先移除全部下级。","OrgMsgEnum_226", "bos-org-common")),
    M00227(new MultiLangEnumBridge("组织未添加到“%1$s”中。","OrgMsgEnum_227", "bos-org-common")),
    M00228(new MultiLangEnumBridge("“业务单元”职能类型不允许封存。","OrgMsgEnum_228", "bos-org-common")),
    M00229(new MultiLangEnumBridge("“主数据控制”职能类型不允许封存。","OrgMsgEnum_229", "bos-org-common")),
    /**
     * The next four entries check the handover organization given as %1$s: missing, not added to
     * the view named by %2$s, disabled, or sealed.
     */
    M00230(new MultiLangEnumBridge("设置的交接组织“%1$s”不存在。","OrgMsgEnum_230", "bos-org-common")),
    M00231(new MultiLangEnumBridge("设置的交接组织“%1$s”未添加到“%2$s”中。","OrgMsgEnum_231", "bos-org-common")),
    M00232(new MultiLangEnumBridge("设置的交接组织“%1$s”已经被禁用。","OrgMsgEnum_232", "bos-org-common")),
    M00233(new MultiLangEnumBridge("设置的交接组织“%1$s”已经被封存。","OrgMsgEnum_233", "bos-org-common")),
    /**
     * A confirmation question with no arguments. Its key, BosOrgCommon_1, uses a different prefix
     * from its neighbours, so any lookup for this entry must use that exact key.
     */
    M00234(new MultiLangEnumBridge("执行此操作将只生成人员涉及云之家账号信息的数据差异报告，需要打开报告执行同步更新。是否继续执行？","BosOrgCommon_1", "bos-org-common")),
    /**
     * Takes three values: %1$s the length limit, then %2$s and %3$s shown as a parenthesised value
     * followed by another, identifying the organization whose long name would be too long after
     * the separator is replaced.
     */
    M00235(new MultiLangEnumBridge("替换分隔符后，存在长名称长度超过%1$s的组织“（%2$s）%3$s”，请先减少该组织的名称或者联系管理员修改字段长度。","OrgMsgEnum_235", "bos-org-common")),
    /**
     * The last constant ends the list. %1$s is the view and %2$s is the name of the existing root
     * organization with the same name.
     */
    M00236(new MultiLangEnumBridge("在“%1$s”中，已存在名称相同的根组织“%2$s”。","OrgMsgEnum_236", "bos-org-common"));

    /**
     * Assigned exactly once per constant, when the enum class initializes. Every constant passes a
     * newly constructed bridge, so this field is never null.
     */
    private final MultiLangEnumBridge multiLangEnumBridge;

    /**
     * Enum constructors run only for the constants declared above, so nothing outside can create
     * another message. The argument is stored without a check.
     */
    private OrgMsgEnum(MultiLangEnumBridge multiLangEnumBridge) {
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    /**
     * Returns the stored reference itself. Repeated calls on the same constant always yield the
     * same bridge object, and any change made through it would be seen by every later caller.
     */
    @Override
    public MultiLangEnumBridge getMultiLangEnumBridge() {
        return multiLangEnumBridge;
    }
}
