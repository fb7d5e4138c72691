/*
 * Keeps one map of flow data for a run, and every put method, temporary and current-flow ones
 * included, writes to that same map. Instance data goes under instanceKey, which is the simple
 * class name with all its leading capitals lowered: QuickFlowExecutor gives quickFlowExecutor, and
 * URLData gives urldata. executeFlow runs a plain flow directly and swallows the end signal that
 * brokenCurrentFlow throws. executeHandled wraps a list of flows in the handler's start, end,
 * exception and finally calls.
 */
package cn.lanrolin.quickflow.domain;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the quickflow library: the data map of one top-level execute(), shared by every
 * flow it starts. Instance data is kept under the type's simple name with its leading capitals
 * lowered.
 */
public class FlowContext {
    private final Map<String, Object> dataMap = new HashMap<>();
    private String flowName;
    private Exception flowException;

    public static String instanceKey(Class<?> type) {
        String name = type.getSimpleName();
        int i = 0;
        while (i < name.length() && Character.isUpperCase(name.charAt(i))) {
            i++;
        }
        return name.substring(0, i).toLowerCase() + name.substring(i);
    }

    @SuppressWarnings("unchecked")
    public <T> T checkData(String key) {
        if (!dataMap.containsKey(key)) {
            throw new IllegalArgumentException("流程上下文数据不存在:" + key);
        }
        return (T) dataMap.get(key);
    }

    public <T> T checkData(String key, Class<T> type) {
        return checkData(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key) {
        return (T) dataMap.get(key);
    }

    public <T> T getData(String key, Class<T> type) {
        return getData(key);
    }

    public <T> T getData(String key, T defaultValue) {
        T value = getData(key);
        return null == value ? defaultValue : value;
    }

    public <T> T checkInstanceData(Class<T> type) {
        return checkData(instanceKey(type));
    }

    public <T> T getInstanceData(Class<T> type) {
        return getData(instanceKey(type));
    }

    public boolean containKey(String key) {
        return dataMap.containsKey(key);
    }

    public boolean containInstanceKey(Class<?> type) {
        return dataMap.containsKey(instanceKey(type));
    }

    public void putData(String key, Object value) {
        dataMap.put(key, value);
    }

    public void putTemporaryData(String key, Object value) {
        putData(key, value);
    }

    public void putCurrentFlowData(String key, Object value) {
        putData(key, value);
    }

    public void putInstanceData(Object instanceData) {
        putInstanceData(instanceData, instanceData.getClass());
    }

    public void putInstanceData(Object instanceData, Class<?> type) {
        putData(instanceKey(type), instanceData);
    }

    public void putTemporaryInstanceData(Object instanceData, Class<?> type) {
        putInstanceData(instanceData, type);
    }

    public void removeData(String key) {
        dataMap.remove(key);
    }

    public String getFlowName() {
        return flowName;
    }

    public Exception getFlowException() {
        return flowException;
    }

    /** Runs a flow on this same data map. */
    public QuickFlowExecutor startFlow(BusinessFlow businessFlow) {
        return new QuickFlowExecutor(this, businessFlow.name()).next(businessFlow);
    }

    public void executeFlowList(BusinessFlow[] businessFlows) throws Exception {
        for (BusinessFlow businessFlow : businessFlows) {
            executeFlow(businessFlow);
        }
    }

    /** Ends the running business flow at once. */
    public void brokenCurrentFlow(String reason) {
        throw new BrokenFlowException(reason);
    }

    public void executeFlow(Object flow) throws Exception {
        if (flow instanceof CompositeBusinessFlow) {
            CompositeBusinessFlow compositeBusinessFlow = (CompositeBusinessFlow) flow;
            QuickFlowExecutor quickFlowExecutor = new QuickFlowExecutor(this, compositeBusinessFlow.name());
            compositeBusinessFlow.executeCompositeBusiness(quickFlowExecutor);
            quickFlowExecutor.run();
            return;
        }
        BusinessFlow businessFlow = (BusinessFlow) flow;
        flowName = businessFlow.name();
        try {
            businessFlow.executeBusinessFlow(this);
        } catch (BrokenFlowException e) {
            // the flow ended itself; the next flow runs
        }
    }

    /** Runs the flows as one unit under the handler, which sees the composite's name. */
    public void executeHandled(TryCatchFinallyHandler handler, String name, List<Object> flowList) throws Exception {
        flowName = name;
        try {
            handler.handleTryStart(this);
            for (Object flow : flowList) {
                executeFlow(flow);
            }
            flowName = name;
            handler.handleTryEnd(this);
        } catch (Exception e) {
            flowName = name;
            flowException = e;
            handler.handleException(this, e);
            throw e;
        } finally {
            flowName = name;
            handler.handleFinally(this);
            flowException = null;
        }
    }

    private static class BrokenFlowException extends RuntimeException {
        BrokenFlowException(String reason) {
            super(reason);
        }
    }
}
