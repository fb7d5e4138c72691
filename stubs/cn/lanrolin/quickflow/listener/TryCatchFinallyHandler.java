package cn.lanrolin.quickflow.listener;

import cn.lanrolin.quickflow.domain.FlowContext;

/** Stand-in for the quickflow library: wraps the flows that follow it in a composite. */
public interface TryCatchFinallyHandler {
    void handleTryStart(FlowContext flowContext) throws Exception;

    void handleTryEnd(FlowContext flowContext) throws Exception;

    void handleException(FlowContext flowContext, Exception e);

    void handleFinally(FlowContext flowContext);

    String name();
}
