package cn.lanrolin.quickflow;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;

/** Stand-in for the quickflow library: starts flows, each run on a new data map that holds the instance data given here. */
public class QuickFlow {
    private final Object[] instanceDataArray;

    public QuickFlow(Object... instanceDataArray) {
        this.instanceDataArray = instanceDataArray;
    }

    public QuickFlowExecutor startFlow(BusinessFlow businessFlow) {
        return newExecutor().next(businessFlow);
    }

    public QuickFlowExecutor startFlow(CompositeBusinessFlow compositeBusinessFlow) {
        return newExecutor().next(compositeBusinessFlow);
    }

    private QuickFlowExecutor newExecutor() {
        FlowContext flowContext = new FlowContext();
        for (Object instanceData : instanceDataArray) {
            flowContext.putInstanceData(instanceData);
        }
        return new QuickFlowExecutor(flowContext, "");
    }
}
