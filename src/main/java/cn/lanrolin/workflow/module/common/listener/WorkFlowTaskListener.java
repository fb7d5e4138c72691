/*
 * Callback hooks for task creation and for before and after a completion, each given the task or
 * the completion request; they are set through QuickWorkFlowOption.
 */
package cn.lanrolin.workflow.module.common.listener;

import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.entity.WorkFlowTask;

/**
 * 工作流任务监听器
 */
public interface WorkFlowTaskListener {
    void afterTaskCreate(WorkFlowTask workFlowTask);

    void beforeCompleteTask(CompleteTaskRequest completeTaskRequest);

    void afterCompleteTask(CompleteTaskRequest completeTaskRequest);
}
