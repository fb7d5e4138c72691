/*
 * Runs one page of the task query held in the flow context and maps each row to
 * WorkFlowTaskResponse.
 */
package cn.lanrolin.workflow.module.task.flow.query;

import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;

/**
 * Lists the tasks of the Condition that SetTaskQueryConditionFlow put, page by page, and stores
 * the result as temporary data "pageVo".
 */
public class GetTaskPagingListFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Condition condition = flowContext.checkInstanceData(Condition.class);
        // When these values are absent, pageNumber defaults to 1 and pageSize to 10, so a request
        // without paging data gets page 1 with up to ten tasks.
        int pageNumber = flowContext.getData("pageNumber",1);
        int pageSize = flowContext.getData("pageSize",10);

        PageVo<WorkFlowTaskResponse> pageVo = condition.page(pageNumber, pageSize).execute().getPagingList(WorkFlowTaskResponse.class);
        flowContext.putTemporaryData("pageVo",pageVo);
    }

    @Override
    public String name() {
        return "查询任务列表";
    }
}
