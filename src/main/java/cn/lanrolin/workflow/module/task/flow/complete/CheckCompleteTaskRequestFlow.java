/*
 * Checks that a task-completion request carries a task id and a completion type before later steps
 * use them.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;

import org.apache.commons.lang3.Validate;

public class CheckCompleteTaskRequestFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        CompleteTaskRequest completeTaskRequest = flowContext.checkInstanceData(CompleteTaskRequest.class);
        // Validate.notNull throws a NullPointerException with the given message, so a missing
        // field stops the flow here.
        Validate.notNull(completeTaskRequest.taskId,"任务id不能为空");
        Validate.notNull(completeTaskRequest.taskType,"完成任务类型不能为空");
    }

    @Override
    public String name() {
        return "检查完成任务请求参数";
    }
}
