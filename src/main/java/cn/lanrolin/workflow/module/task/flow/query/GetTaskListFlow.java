/*
 * Runs a prepared task query and hands back its rows: it takes the Condition and DAO already
 * placed in the flow context, logs a record string, then stores the mapped results as temporary
 * data.
 */
package cn.lanrolin.workflow.module.task.flow.query;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;

import java.util.List;

public class GetTaskListFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Condition condition = flowContext.checkInstanceData(Condition.class);
        // The DAO is used here only to add a record string describing the query before it
        // executes.
        DAO dao = flowContext.checkInstanceData(DAO.class);

        //查询任务列表
        dao.addRecordString("查询工作流任务列表");
        List<WorkFlowTaskResponse> list = condition.execute().getList(WorkFlowTaskResponse.class);

        // Results are kept under the key "list", so any later step reading them must use this
        // exact key.
        flowContext.putTemporaryData("list",list);
    }

    @Override
    public String name() {
        return "查询任务列表";
    }
}
