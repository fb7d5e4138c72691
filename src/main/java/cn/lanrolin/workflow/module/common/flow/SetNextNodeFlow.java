/*
 * Navigation step: from the definition, the current node and an optional task type, it finds the
 * single jump to follow and loads the node that jump reaches. Both reads go through the DAO rather
 * than a Transaction. The result is left as temporary data for a later step, such as
 * InsertWorkFlowInstance.
 */
package cn.lanrolin.workflow.module.common.flow;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.entity.WorkFlowJump;
import cn.lanrolin.workflow.entity.WorkFlowNode;

import org.apache.commons.lang3.Validate;

/**
 * Follows the jump that leaves "currentWorkflowNode" under the condition of "taskType"
 * (COMPLETE when absent) and puts the node it leads to as "nextNode".
 */
public class SetNextNodeFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        long definitionId = flowContext.checkData("definitionId");
        WorkFlowNode currentWorkflowNode = flowContext.checkData("currentWorkflowNode", WorkFlowNode.class);
        // Defaults to COMPLETE, so a caller that sets no taskType follows the jump with condition
        // 0.
        TaskType taskType = flowContext.getData("taskType", TaskType.COMPLETE);

        dao.addRecordString("查询当前节点的跳转记录");
        // Filters on definition, current node and condition code together; for example, REJECT on
        // node 12 looks for a jump from 12 with condition 1.
        WorkFlowJump workFlowJump = dao.query(WorkFlowJump.class)
                .addQuery("definitionId", definitionId)
                .addQuery("currentNodeId", currentWorkflowNode.getId())
                .addQuery("condition", taskType.value)
                .execute()
                .getOne();
        // Validate.notNull throws NullPointerException carrying the node name and condition code;
        // for example, a reject on a node whose JSON defines only a condition 0 jump.
        Validate.notNull(workFlowJump, "当前节点没有对应的跳转!节点名称:" + currentWorkflowNode.getName() + ",跳转条件:" + taskType.value);
        // Loads the target node by the jump's nextNodeId.
        WorkFlowNode nextNode = dao.query(WorkFlowNode.class)
                .addQuery("id", workFlowJump.getNextNodeId())
                .execute()
                .getOne();
        flowContext.putTemporaryData("nextNode", nextNode);
    }

    @Override
    public String name() {
        return "设置下一节点";
    }
}
