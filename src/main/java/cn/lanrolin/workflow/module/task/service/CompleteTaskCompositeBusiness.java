package cn.lanrolin.workflow.composite;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.flow.common.AddWorkFlowTaskFlow;
import cn.lanrolin.workflow.flow.handler.TransactionTryCatchFinallyHandler;
import cn.lanrolin.workflow.flow.task.QueryNextNodeFlow;
import cn.lanrolin.workflow.flow.task.UpdateWorkFlowInstanceFlow;
import cn.lanrolin.workflow.flow.task.UpdateWorkFlowTaskStatusFlow;
import cn.lanrolin.workflow.flow.task.listener.ExecuteAfterCompleteTaskListenerFlow;
import cn.lanrolin.workflow.flow.task.listener.ExecuteAfterTaskCreateListenerFlow;
import cn.lanrolin.workflow.flow.task.listener.ExecuteBeforeCompleteTaskListenerFlow;

/**
 * Completes a task. The next node is found and the before-complete listeners run before anything
 * is written. The database updates then run as one group, and the after-complete listeners run
 * last.
 */
public class CompleteTaskCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        // The next node is resolved first, so the before-complete listeners run with it already
        // known.
        quickFlowExecutor.next(new QueryNextNodeFlow()).next(new ExecuteBeforeCompleteTaskListenerFlow())
                .next(new CompositeBusinessFlow() {
                    @Override
                    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
                        // Task status, instance update, the new task and its create listeners all
                        // run under one transaction handler, so they succeed or fail as a unit.
                        quickFlowExecutor.tryCatchFinallyHandler(new TransactionTryCatchFinallyHandler())
                                .next(new UpdateWorkFlowTaskStatusFlow())
                                .next(new UpdateWorkFlowInstanceFlow())
                                .next(new AddWorkFlowTaskFlow())
                                .next(new ExecuteAfterTaskCreateListenerFlow());
                    }

                    @Override
                    public String name() {
                        return "完成流程任务-更新数据库记录";
                    }
                }).next(new ExecuteAfterCompleteTaskListenerFlow());
    }

    @Override
    public String name() {
        return "完成工作流实例任务";
    }
}
