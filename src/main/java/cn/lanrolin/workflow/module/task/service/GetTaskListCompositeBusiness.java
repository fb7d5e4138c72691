/*
 * Builds the unpaged task query as two chained steps: one sets the task query condition, and then
 * one runs it and stores the list.
 */
package cn.lanrolin.workflow.module.task.service;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.task.flow.query.GetTaskListFlow;
import cn.lanrolin.workflow.module.task.flow.query.SetTaskQueryConditionFlow;

public class GetTaskListCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        // GetTaskListFlow reads a Condition from the shared FlowContext, so the condition step is
        // chained ahead of it.
        quickFlowExecutor
                .next(new SetTaskQueryConditionFlow())
                .next(new GetTaskListFlow());
    }

    @Override
    public String name() {
        return "查询工作流任务列表";
    }
}
