/*
 * Passes the CompleteTaskRequest held in the flow context to the beforeCompleteTask hook of the
 * configured task listener.
 */
package cn.lanrolin.workflow.module.task.flow.listener;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;

public class ExecuteBeforeCompleteTaskListenerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickWorkFlowOption quickWorkFlowOption = flowContext.checkInstanceData(QuickWorkFlowOption.class);
        // With no listener configured the flow ends here, without requiring a CompleteTaskRequest
        // in the context.
        if (null == quickWorkFlowOption.workFlowTaskListener) {
            return;
        }
        CompleteTaskRequest completeTaskRequest = flowContext.checkInstanceData(CompleteTaskRequest.class);
        // An exception thrown by the listener propagates out of this method.
        quickWorkFlowOption.workFlowTaskListener.beforeCompleteTask(completeTaskRequest);
    }

    @Override
    public String name() {
        return "完成工作流任务前";
    }
}
