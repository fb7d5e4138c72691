/*
 * Runs through the Transaction taken from the flow context, so its single update commits or rolls
 * back with the other writes made through that Transaction. Context data is always written. The
 * node id and the finished status are added only when shouldUpdateNextNodeId and instanceFinished
 * are set. Each column it adds is also set on the WorkFlowInstance held in the context, so later
 * flows see the same values as the row.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceStatus;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;

/**
 * Writes the merged context data, the new current node and, when the instance ended, its
 * finished status.
 */
public class UpdateWorkFlowInstanceFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);
        // nextNode is used only when shouldUpdateNextNodeId is true.
        WorkFlowNode nextNode = flowContext.checkData("nextNode", WorkFlowNode.class);
        boolean instanceFinished = flowContext.checkData("instanceFinished");
        boolean shouldUpdateNextNodeId = flowContext.checkData("shouldUpdateNextNodeId");

        Condition condition = transaction.query(WorkFlowInstance.class).addQuery("id", workFlowInstance.getId())
                .addUpdate("contextData", workFlowInstance.getContextData());
        if (shouldUpdateNextNodeId) {
            workFlowInstance.setWorkFlowNodeId(nextNode.getId());
            condition.addUpdate("workFlowNodeId", nextNode.getId());
        }
        // The two flags are independent, so one update can both move the instance to the next node
        // and finish it.
        if (instanceFinished) {
            workFlowInstance.setFinished(true);
            workFlowInstance.setStatus(WorkFlowInstanceStatus.Finished.value);
            condition.addUpdate("finished", true).addUpdate("status", WorkFlowInstanceStatus.Finished.value);
        }
        condition.execute().update();
    }

    @Override
    public String name() {
        return "完成流程任务-更新工作流实例";
    }
}
