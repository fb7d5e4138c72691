/*
 * Marks the task named by "taskId" as complete by setting its complete column to true. The update
 * goes through the "transaction" object in the flow context, so an earlier step must have put a
 * transaction there.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowTask;

public class UpdateWorkFlowTaskStatusFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkData("transaction");
        long taskId = flowContext.checkData("taskId");

        //修改任务状态
        transaction.query(WorkFlowTask.class).addQuery("id",taskId)
                .addUpdate("complete",true)
                .execute()
                .update();
    }

    @Override
    public String name() {
        return "完成流程任务-修改任务状态";
    }
}
