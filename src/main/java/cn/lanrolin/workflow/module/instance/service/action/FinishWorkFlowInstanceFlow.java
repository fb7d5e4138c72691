/*
 * Reads the DAO and a prepared Condition from the flow context, narrows the Condition to
 * unfinished instances and loads them. Each loaded instance is marked finished with the revoked
 * status in memory. One bulk update then writes the same two columns for all their ids, so the
 * list later put in the context matches the stored rows.
 */
package cn.lanrolin.workflow.module.instance.service.action;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceStatus;
import cn.lanrolin.workflow.entity.WorkFlowInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the unfinished instances that the Condition matches as finished and revoked, and puts
 * them as "workFlowInstanceList".
 */
public class FinishWorkFlowInstanceFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        Condition condition = flowContext.checkInstanceData(Condition.class);
        // The added finished=false filter skips instances that already ended, so they are neither
        // rewritten nor returned.
        List<WorkFlowInstance> workFlowInstanceList = condition.addQuery("finished", false).execute().getList();
        List<Long> workFlowInstanceIdList = new ArrayList<>();
        for (WorkFlowInstance workFlowInstance : workFlowInstanceList) {
            workFlowInstance.setFinished(true);
            workFlowInstance.setStatus(WorkFlowInstanceStatus.Revoked.value);
            workFlowInstanceIdList.add(workFlowInstance.getId());
        }
        dao.query(WorkFlowInstance.class).addInQuery("id", workFlowInstanceIdList)
                .addUpdate("finished", true)
                .addUpdate("status", WorkFlowInstanceStatus.Revoked.value)
                .execute()
                .update();
        flowContext.putTemporaryData("workFlowInstanceList", workFlowInstanceList);
    }

    @Override
    public String name() {
        return "撤销工作流实例";
    }
}
