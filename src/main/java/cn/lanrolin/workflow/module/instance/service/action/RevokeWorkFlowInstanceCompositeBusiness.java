package cn.lanrolin.workflow.composite;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.flow.instance.FinishWorkFlowInstanceFlow;
import cn.lanrolin.workflow.flow.instance.llistener.ExecuteAfterInstanceFinishListenerFlow;

/**
 * Marks an instance finished, then runs the after-finish listeners, so those listeners run only
 * once the finish step has completed.
 */
public class FinishWorkFlowInstanceCompositeBusiness implements CompositeBusinessFlow {

    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        quickFlowExecutor.next(new FinishWorkFlowInstanceFlow())
                .next(new ExecuteAfterInstanceFinishListenerFlow());
    }

    @Override
    public String name() {
        return "完成工作流实例";
    }
}
