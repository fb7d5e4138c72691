package cn.lanrolin.workflow.module.task.flow.complete.node;

/**
 * An approval level node creates its tasks as a common node does.
 */
public class HandleApprovalLevelNodeFlow extends HandleCommonNodeFlow {
    @Override
    public String name() {
        return "处理审批层级节点";
    }
}
