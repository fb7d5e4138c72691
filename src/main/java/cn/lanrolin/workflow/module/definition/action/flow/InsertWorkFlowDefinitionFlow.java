/*
 * First deploy step: inserts the definition row named by the request and leaves it as instance
 * data, where the node and jump steps read its id.
 */
package cn.lanrolin.workflow.module.definition.action.flow;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;

/**
 * Needs a Transaction and the WorkFlowDeployRequest as instance data.
 */
public class InsertWorkFlowDefinitionFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);

        WorkFlowDefinition workFlowDefinition = new WorkFlowDefinition();
        // Only the name comes from the request; the input stream and the file context are not read
        // here.
        workFlowDefinition.setName(workFlowDeployRequest.name);
        // Inserted through the shared Transaction; later steps read the id that the insert fills.
        transaction.insert(workFlowDefinition);
        // Put as instance data, so later steps find it by type with
        // checkInstanceData(WorkFlowDefinition.class).
        flowContext.putInstanceData(workFlowDefinition);
    }

    @Override
    public String name() {
        return "部署工作流-插入工作流定义记录";
    }
}
