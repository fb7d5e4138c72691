/*
 * Records a history entry for a finished task: it loads the task by the request's taskId, builds a
 * message from the task name and the completion type, and runs AddWorkFlowHistoryFlow with that
 * task's assigner.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.flow.AddWorkFlowHistoryFlow;

/**数据库添加审批历史*/
public class AddCompleteHistoryFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        CompleteTaskRequest completeTaskRequest = flowContext.checkInstanceData(CompleteTaskRequest.class);

        dao.addRecordString("根据任务id查询工作流任务");
        // The task with the request's taskId must exist, because its name and assigner are read
        // below.
        WorkFlowTask workFlowTask = dao.query(WorkFlowTask.class)
                .addQuery("id", completeTaskRequest.taskId)
                .execute()
                .getOne();
        // Only COMPLETE and REJECT put a "message"; any other type reaches the history flow with
        // no message set here.
        switch (completeTaskRequest.taskType) {
            case COMPLETE:
                flowContext.putTemporaryData("message", "审核通过任务[" + workFlowTask.getTaskName() + "]");
                break;
            case REJECT:
                // A null reject reason is shown as 无 in the message.
                flowContext.putTemporaryData("message", "审核拒绝任务[" + workFlowTask.getTaskName() + "],拒绝原因["+(null==completeTaskRequest.rejectReason?"无":completeTaskRequest.rejectReason)+"]");
                break;
        }
        flowContext
                .startFlow(new AddWorkFlowHistoryFlow())
                .putCurrentCompositeFlowData("assigner", workFlowTask.getAssigner())
                .execute();
    }

    @Override
    public String name() {
        return "完成流程任务-添加审批历史记录";
    }
}
