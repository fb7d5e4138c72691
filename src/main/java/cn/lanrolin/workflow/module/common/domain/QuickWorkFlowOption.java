/*
 * Optional listener hooks; both stay null unless a caller sets them.
 */
package cn.lanrolin.workflow.module.common.domain;

import cn.lanrolin.workflow.module.common.listener.WorkFlowInstanceListener;
import cn.lanrolin.workflow.module.common.listener.WorkFlowTaskListener;

/**
 * 工作流配置选项
 */
public class QuickWorkFlowOption {
    /**
     * Called around instance creation and finishing.
     */
    public WorkFlowInstanceListener workFlowInstanceListener;

    /**
     * Called around task creation and completion.
     */
    public WorkFlowTaskListener workFlowTaskListener;
}
