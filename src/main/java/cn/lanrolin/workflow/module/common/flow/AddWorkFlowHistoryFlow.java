/*
 * Writes one history row inside the shared transaction. It takes the instance from instance data
 * and its text from flow data, so it must run after a WorkFlowInstance has been put in the
 * context.
 */
package cn.lanrolin.workflow.module.common.flow;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;

/**
 * Records "message" (and "assigner" when present) as a history row of the current instance.
 */
public class AddWorkFlowHistoryFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);

        WorkFlowInstanceHistory workFlowInstanceHistory = new WorkFlowInstanceHistory();
        // Copies the instance's id, so the instance must already be inserted, or loaded with its
        // id.
        workFlowInstanceHistory.setInstanceId(workFlowInstance.getId());
        workFlowInstanceHistory.setAssigner(flowContext.getData("assigner"));
        workFlowInstanceHistory.setMessage(flowContext.checkData("message"));
        // Goes through the same Transaction as the flow's other steps, not through the DAO
        // directly.
        transaction.insert(workFlowInstanceHistory);
    }

    @Override
    public String name() {
        return "添加工作流历史记录";
    }
}
