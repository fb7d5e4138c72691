/*
 * Notifies the configured instance listener once a workflow instance has been created, reading
 * both the option holder and the new instance from the flow context; it does nothing when no
 * listener is set.
 */
package cn.lanrolin.workflow.module.instance.flow.start;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;

/**
 * 执行实例创建后监听器
 */
public class ExecuteAfterInstanceCreateListenerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickWorkFlowOption quickWorkFlowOption = flowContext.checkInstanceData(QuickWorkFlowOption.class);
        // A missing listener is not an error, and the step returns before the instance is even
        // looked up.
        if(null == quickWorkFlowOption.workFlowInstanceListener){
            return;
        }
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);
        quickWorkFlowOption.workFlowInstanceListener.afterInstanceCreate(workFlowInstance);
    }

    @Override
    public String name() {
        return "工作流实例创建后";
    }
}
