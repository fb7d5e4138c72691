/*
 * Calls the configured listener's finish hook for finished workflow instances found in the flow
 * context. It covers both a single instance stored as instance data and a batch list stored under
 * the key workFlowInstanceList, and returns at once when no listener is set.
 */
package cn.lanrolin.workflow.module.instance.flow.start;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;

import java.util.List;

/**
 * 执行工作流实例完成后监听器
 */
public class ExecuteAfterInstanceFinishListenerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickWorkFlowOption quickWorkFlowOption = flowContext.checkInstanceData(QuickWorkFlowOption.class);
        if(null == quickWorkFlowOption.workFlowInstanceListener){
            return;
        }
        // Unlike the listener option, the single instance is optional here, so a context that
        // carries only the batch list still works.
        WorkFlowInstance workFlowInstance = flowContext.getInstanceData(WorkFlowInstance.class);
        if(null!=workFlowInstance){
            quickWorkFlowOption.workFlowInstanceListener.afterInstanceFinish(workFlowInstance);
        }
        // This is the same key under which the service's list query stores its result; each entry
        // gets its own finish call, in list order.
        List<WorkFlowInstance> workFlowInstanceList = flowContext.getData("workFlowInstanceList", List.class);
        if(null!=workFlowInstanceList&&!workFlowInstanceList.isEmpty()){
            for(WorkFlowInstance workFlowInstanceItem:workFlowInstanceList){
                quickWorkFlowOption.workFlowInstanceListener.afterInstanceFinish(workFlowInstanceItem);
            }
        }
    }

    @Override
    public String name() {
        return "工作流实例结束之后";
    }
}
