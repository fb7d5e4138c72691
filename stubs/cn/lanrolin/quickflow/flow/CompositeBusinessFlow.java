package cn.lanrolin.quickflow.flow;

import cn.lanrolin.quickflow.QuickFlowExecutor;

/** Stand-in for the quickflow library: a flow made of other flows. */
public interface CompositeBusinessFlow {
    void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor);

    String name();
}
