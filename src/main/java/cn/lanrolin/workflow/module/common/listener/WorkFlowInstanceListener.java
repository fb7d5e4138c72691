/*
 * Callback hooks called after an instance is created and after it finishes; they are set through
 * QuickWorkFlowOption.
 */
package cn.lanrolin.workflow.module.common.listener;

import cn.lanrolin.workflow.entity.WorkFlowInstance;

/**
 * 工作流实例监听器
 */
public interface WorkFlowInstanceListener {
    void afterInstanceCreate(WorkFlowInstance workFlowInstance);

    void afterInstanceFinish(WorkFlowInstance workFlowInstance);
}
