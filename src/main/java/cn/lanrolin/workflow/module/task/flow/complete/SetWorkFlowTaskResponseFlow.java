/*
 * Builds a WorkFlowTaskResponse from the current instance, the current task and the definition
 * name in the context, and stores it as instance data.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowTask;

public class SetWorkFlowTaskResponseFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);
        WorkFlowTask workFlowTask = flowContext.checkInstanceData(WorkFlowTask.class);
        // All three inputs are required; definitionName is read as plain flow data, not as
        // instance data.
        String definitionName = flowContext.checkData("definitionName", String.class);

        WorkFlowTaskResponse workFlowTaskResponse = new WorkFlowTaskResponse();
        workFlowTaskResponse.instanceId = workFlowInstance.getId();
        workFlowTaskResponse.instanceStatus = workFlowInstance.getStatus();
        workFlowTaskResponse.definitionId = workFlowInstance.getDefinitionId();
        workFlowTaskResponse.definitionName = definitionName;
        workFlowTaskResponse.taskId = workFlowTask.getId();
        workFlowTaskResponse.taskName = workFlowTask.getTaskName();
        workFlowTaskResponse.contextData = workFlowInstance.getContextData();
        // complete is false on every response built here; the instance's own state is reported
        // through instanceStatus.
        workFlowTaskResponse.complete = false;
        flowContext.putInstanceData(workFlowTaskResponse);
    }

    @Override
    public String name() {
        return "设置工作流任务响应";
    }
}
