/*
 * Starts a workflow instance. The definition is queried first, outside any transaction handler. A
 * nested composite under TransactionTryCatchFinallyHandler then inserts the instance, runs the
 * instance-create listener, inserts the first task and runs the task-create listener. Both
 * listeners sit inside the transactional group, between the inserts, and share its handler.
 */
package cn.lanrolin.workflow.module.instance.service.action;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.common.handler.TransactionTryCatchFinallyHandler;
import cn.lanrolin.workflow.module.instance.flow.start.ExecuteAfterInstanceCreateListenerFlow;
import cn.lanrolin.workflow.module.instance.flow.start.InsertWorkFlowInstance;
import cn.lanrolin.workflow.module.instance.flow.start.QueryWorkFlowDefinitionFlow;
import cn.lanrolin.workflow.module.task.flow.complete.InsertWorkFlowTaskFlow;
import cn.lanrolin.workflow.module.task.flow.listener.ExecuteAfterTaskCreateListenerFlow;

public class StartWorkFlowCompositeBusiness implements CompositeBusinessFlow {

    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        quickFlowExecutor.next(new QueryWorkFlowDefinitionFlow())
                .next(new CompositeBusinessFlow() {
                    @Override
                    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
                        // The instance insert comes before its create listener and before the task
                        // insert, and the task insert comes before the task-create listener.
                        // Reordering these would run a listener ahead of the record it follows.
                        quickFlowExecutor.tryCatchFinallyHandler(new TransactionTryCatchFinallyHandler())
                                .next(new InsertWorkFlowInstance())
                                .next(new ExecuteAfterInstanceCreateListenerFlow())
                                .next(new InsertWorkFlowTaskFlow())
                                .next(new ExecuteAfterTaskCreateListenerFlow());
                    }

                    @Override
                    public String name() {
                        return "启动工作流实例-插入记录";
                    }
                });
    }

    @Override
    public String name() {
        return "启动工作流实例";
    }
}
