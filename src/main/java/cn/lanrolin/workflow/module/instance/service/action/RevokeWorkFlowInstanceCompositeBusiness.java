/*
 * Runs three steps in sequence on a workflow instance: GetWorkFlowInstanceConditionFlow, then
 * FinishWorkFlowInstanceFlow, then ExecuteAfterInstanceFinishListenerFlow, so the finish listener
 * runs only after the finishing step. No transaction handler is attached to this chain.
 */
package cn.lanrolin.workflow.module.instance.service.action;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.instance.flow.start.ExecuteAfterInstanceFinishListenerFlow;
import cn.lanrolin.workflow.module.instance.service.query.GetWorkFlowInstanceConditionFlow;

public class RevokeWorkFlowInstanceCompositeBusiness implements CompositeBusinessFlow {

    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        quickFlowExecutor.next(new GetWorkFlowInstanceConditionFlow())
                .next(new FinishWorkFlowInstanceFlow())
                .next(new ExecuteAfterInstanceFinishListenerFlow());
    }

    @Override
    public String name() {
        return "完成工作流实例";
    }
}
