/*
 * Builds the paged task query as two steps chained on the executor: one sets the task query
 * condition, and then one fetches a paged list of tasks.
 */
package cn.lanrolin.workflow.module.task.service;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.task.flow.query.GetTaskPagingListFlow;
import cn.lanrolin.workflow.module.task.flow.query.SetTaskQueryConditionFlow;

public class GetPagingTaskListCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        // The condition step is chained first, ahead of the paging step that follows it.
        quickFlowExecutor
                .next(new SetTaskQueryConditionFlow())
                .next(new GetTaskPagingListFlow());
    }

    @Override
    public String name() {
        return "分页查询工作流任务";
    }
}
