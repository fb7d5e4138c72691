package cn.lanrolin.quickflow;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the quickflow library: collects flows and runs them on one context. The flows
 * after tryCatchFinallyHandler run as one unit under that handler.
 */
public class QuickFlowExecutor {
    private final FlowContext flowContext;
    private final String name;
    private final List<Object> flowList = new ArrayList<>();
    private TryCatchFinallyHandler tryCatchFinallyHandler;
    private int handlerIndex;

    public QuickFlowExecutor(FlowContext flowContext, String name) {
        this.flowContext = flowContext;
        this.name = name;
    }

    public QuickFlowExecutor next(BusinessFlow businessFlow) {
        flowList.add(businessFlow);
        return this;
    }

    public QuickFlowExecutor next(CompositeBusinessFlow compositeBusinessFlow) {
        flowList.add(compositeBusinessFlow);
        return this;
    }

    public QuickFlowExecutor tryCatchFinallyHandler(TryCatchFinallyHandler tryCatchFinallyHandler) {
        this.tryCatchFinallyHandler = tryCatchFinallyHandler;
        this.handlerIndex = flowList.size();
        return this;
    }

    public QuickFlowExecutor putInstanceData(Object instanceData) {
        flowContext.putInstanceData(instanceData);
        return this;
    }

    public QuickFlowExecutor putInstanceData(Object instanceData, Class<?> type) {
        flowContext.putInstanceData(instanceData, type);
        return this;
    }

    public QuickFlowExecutor putTemporaryData(String key, Object value) {
        flowContext.putData(key, value);
        return this;
    }

    public QuickFlowExecutor putCurrentCompositeFlowData(String key, Object value) {
        flowContext.putData(key, value);
        return this;
    }

    /** Runs the flows; a failure is rethrown, a checked one wrapped. */
    public FlowContext execute() {
        try {
            run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return flowContext;
    }

    public void run() throws Exception {
        int end = null == tryCatchFinallyHandler ? flowList.size() : handlerIndex;
        for (int i = 0; i < end; i++) {
            flowContext.executeFlow(flowList.get(i));
        }
        if (null != tryCatchFinallyHandler) {
            flowContext.executeHandled(tryCatchFinallyHandler, name, flowList.subList(handlerIndex, flowList.size()));
        }
    }
}
