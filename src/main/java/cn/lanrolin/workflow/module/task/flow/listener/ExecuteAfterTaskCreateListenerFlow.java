/*
 * Calls the afterTaskCreate hook of the configured task listener once per task in
 * "workFlowTaskList", in list order, and does nothing when no listener is set.
 */
package cn.lanrolin.workflow.module.task.flow.listener;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;

import java.util.ArrayList;
import java.util.List;

public class ExecuteAfterTaskCreateListenerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickWorkFlowOption quickWorkFlowOption = flowContext.checkInstanceData(QuickWorkFlowOption.class);
        if (null == quickWorkFlowOption.workFlowTaskListener) {
            return;
        }
        // Falls back to an empty list when nothing was put under that name, so the loop runs zero
        // times.
        List<WorkFlowTask> workFlowTaskList = flowContext.getData("workFlowTaskList", new ArrayList<WorkFlowTask>());
        for (WorkFlowTask workFlowTask : workFlowTaskList) {
            quickWorkFlowOption.workFlowTaskListener.afterTaskCreate(workFlowTask);
        }
    }

    @Override
    public String name() {
        return "工作流任务创建后";
    }
}
