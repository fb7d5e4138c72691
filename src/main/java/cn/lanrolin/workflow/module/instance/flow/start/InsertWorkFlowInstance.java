/*
 * Start step that builds the instance row from the definition, the start request and the node
 * chosen by the navigation step. It writes the row in the shared transaction and leaves it in the
 * context for later steps.
 */
package cn.lanrolin.workflow.module.instance.flow.start;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceStatus;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;

import com.alibaba.fastjson.JSONObject;

/**
 * Writes the new instance, standing on "nextNode", and puts it as instance data.
 */
public class InsertWorkFlowInstance implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowDefinition workFlowDefinition = flowContext.checkInstanceData(WorkFlowDefinition.class);
        StartWorkFlowRequest startWorkFlowRequest = flowContext.checkInstanceData(StartWorkFlowRequest.class);
        // Put by SetNextNodeFlow, which must run before this step.
        WorkFlowNode nextNode = flowContext.checkData("nextNode", WorkFlowNode.class);

        WorkFlowInstance workFlowInstance = new WorkFlowInstance();
        // The instance takes the definition's name; the request carries no name of its own.
        workFlowInstance.setName(workFlowDefinition.getName());
        workFlowInstance.setDefinitionId(workFlowDefinition.getId());
        // The instance starts on nextNode, not on the node the jump leaves.
        workFlowInstance.setWorkFlowNodeId(nextNode.getId());
        workFlowInstance.setInitiator(startWorkFlowRequest.initiator);
        // Status 0 (Running) and finished false are set together as two separate fields of the
        // row.
        workFlowInstance.setStatus(WorkFlowInstanceStatus.Running.value);
        workFlowInstance.setFinished(false);
        // A null request value falls back to an empty object, so context data is not stored as
        // null.
        workFlowInstance.setContextData(null == startWorkFlowRequest.contextData ? new JSONObject() : startWorkFlowRequest.contextData);
        transaction.insert(workFlowInstance);
        // Put as instance data so that later steps, such as AddWorkFlowHistoryFlow, find it by
        // type.
        flowContext.putInstanceData(workFlowInstance);
    }

    @Override
    public String name() {
        return "启动工作流实例-插入工作流实例记录";
    }
}
