/*
 * Two-step query: the shared instance Condition is narrowed to its id column to collect instance
 * ids, and then the history rows for those ids are loaded with a separate DAO query.
 */
package cn.lanrolin.workflow.module.instance.flow.history;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;

import java.util.List;

/**
 * Puts the history of the instances that the Condition matches as "list".
 */
public class GetWorkFlowInstanceHistoryListFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        Condition condition = flowContext.checkInstanceData(Condition.class);
        // Adds the id column to the shared Condition and runs it; for example, two matching
        // instances give [1, 2].
        List<Long> instanceIdList = condition.addColumn("id").execute().getSingleColumnList(Long.class);

        dao.addRecordString("查询工作流实例历史记录");
        // IN query on instanceId; when no instance matches, the id list passed here is empty.
        List<WorkFlowInstanceHistory> list = dao.query(WorkFlowInstanceHistory.class)
                .addInQuery("instanceId", instanceIdList)
                .execute()
                .getList();
        // Temporary data under "list", where a later step can read the result.
        flowContext.putTemporaryData("list", list);
    }

    @Override
    public String name() {
        return "查询工作流实例历史记录";
    }
}
