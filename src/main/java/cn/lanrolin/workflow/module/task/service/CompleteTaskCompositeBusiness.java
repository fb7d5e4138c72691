/*
 * Completes a workflow task in three phases. The request check, the next-node lookup and the
 * before-complete listener run first with no transaction handler. A nested composite under
 * TransactionTryCatchFinallyHandler then does the writes and runs the task-create listener. The
 * after-complete listener runs last, after that nested group. QueryNextNodeFlow must come before
 * the writes, because that step rejects a missing or finished instance.
 */
package cn.lanrolin.workflow.module.task.service;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.common.handler.TransactionTryCatchFinallyHandler;
import cn.lanrolin.workflow.module.task.flow.complete.AddCompleteHistoryFlow;
import cn.lanrolin.workflow.module.task.flow.complete.CheckCompleteTaskRequestFlow;
import cn.lanrolin.workflow.module.task.flow.complete.InsertWorkFlowTaskFlow;
import cn.lanrolin.workflow.module.task.flow.complete.QueryNextNodeFlow;
import cn.lanrolin.workflow.module.task.flow.complete.UpdateWorkFlowInstanceFlow;
import cn.lanrolin.workflow.module.task.flow.complete.UpdateWorkFlowTaskStatusFlow;
import cn.lanrolin.workflow.module.task.flow.listener.ExecuteAfterCompleteTaskListenerFlow;
import cn.lanrolin.workflow.module.task.flow.listener.ExecuteAfterTaskCreateListenerFlow;
import cn.lanrolin.workflow.module.task.flow.listener.ExecuteBeforeCompleteTaskListenerFlow;

public class CompleteTaskCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        // The before-complete listener follows QueryNextNodeFlow, so the instance, current node
        // and definition name are already stored as temporary data when it runs.
        quickFlowExecutor.next(new CheckCompleteTaskRequestFlow()).next(new QueryNextNodeFlow()).next(new ExecuteBeforeCompleteTaskListenerFlow())
                .next(new CompositeBusinessFlow() {
                    @Override
                    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
                        // Task status, history, the new task, instance update and the create listeners all
                        // run under one transaction handler, so they succeed or fail as a unit.
                        quickFlowExecutor.tryCatchFinallyHandler(new TransactionTryCatchFinallyHandler())
                                .next(new UpdateWorkFlowTaskStatusFlow())
                                .next(new AddCompleteHistoryFlow())
                                .next(new InsertWorkFlowTaskFlow())
                                .next(new UpdateWorkFlowInstanceFlow())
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
