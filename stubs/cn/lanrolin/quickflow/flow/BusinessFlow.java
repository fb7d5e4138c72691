package cn.lanrolin.quickflow.flow;

import cn.lanrolin.quickflow.domain.FlowContext;

/** Stand-in for the quickflow library: one step of a flow. */
public interface BusinessFlow {
    void executeBusinessFlow(FlowContext flowContext) throws Exception;

    String name();
}
