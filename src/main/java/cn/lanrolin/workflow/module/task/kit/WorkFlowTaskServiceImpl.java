/*
 * Serves task reads and task completion by starting quickflow composite businesses from the
 * config's workflow executor. It puts the inputs into the flow context and reads the results back
 * out of it. getSingleTask reuses the paging path with one row per page. completeTask checks the
 * database for an already complete task first, and only then runs the completion business. It
 * reports false for that early refusal and true once the business has executed; failures inside
 * the business reach the caller as exceptions.
 */
package cn.lanrolin.workflow.module.task.kit;

import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskQuery;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowConfig;
import cn.lanrolin.workflow.module.task.service.CompleteTaskCompositeBusiness;
import cn.lanrolin.workflow.module.task.service.GetPagingTaskListCompositeBusiness;
import cn.lanrolin.workflow.module.task.service.GetTaskListCompositeBusiness;

import java.util.List;

public class WorkFlowTaskServiceImpl implements WorkFlowTaskService {
    /**
     * Supplies both the workflow executor and the DAO that every method here relies on.
     */
    private QuickWorkFlowConfig quickWorkFlowConfig;

    public WorkFlowTaskServiceImpl(QuickWorkFlowConfig quickWorkFlowConfig) {
        this.quickWorkFlowConfig = quickWorkFlowConfig;
    }

    @Override
    public WorkFlowTaskResponse getSingleTask(WorkFlowTaskQuery workFlowTaskQuery) {
        // Page 1 of size 1 holds at most the first matching task, and an empty page gives null.
        PageVo<WorkFlowTaskResponse> pageVo = getPagingTaskList(workFlowTaskQuery, 1, 1);
        if (!pageVo.getList().isEmpty()) {
            return pageVo.getList().get(0);
        }
        return null;
    }

    @Override
    public List<WorkFlowTaskResponse> getTaskList(WorkFlowTaskQuery workFlowTaskQuery) {
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetTaskListCompositeBusiness())
                .putInstanceData(workFlowTaskQuery)
                .execute();
        // The list is read by the name "list" with a raw List type, so its element type is
        // unchecked.
        return flowContext.getData("list", List.class);
    }

    @Override
    public PageVo<WorkFlowTaskResponse> getPagingTaskList(WorkFlowTaskQuery workFlowTaskQuery, int pageNum, int pageSize) {
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetPagingTaskListCompositeBusiness())
                .putInstanceData(workFlowTaskQuery)
                .putTemporaryData("pageNumber", pageNum)
                .putTemporaryData("pageSize", pageSize)
                .execute();
        // The page comes back as PageVo instance data, found by type.
        return flowContext.checkInstanceData(PageVo.class);
    }

    @Override
    public boolean completeTask(long taskId, TaskType taskType) {
        CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();
        completeTaskRequest.taskId = taskId;
        completeTaskRequest.taskType = taskType;
        return completeTask(completeTaskRequest);
    }

    @Override
    public boolean completeTask(CompleteTaskRequest completeTaskRequest) {
        // A task that is already complete is not active any more: nothing is written.
        long count = quickWorkFlowConfig.dao.query(WorkFlowTask.class)
                .addQuery("id", completeTaskRequest.taskId)
                .addQuery("complete", true)
                .execute()
                .count();
        // A task id with no row also counts 0 and goes on to the completion business.
        if (count > 0) {
            return false;
        }
        // The request is also put as instance data, where the listener flows look it up by type.
        QuickFlowExecutor quickFlowExecutor = quickWorkFlowConfig.workflow.startFlow(new CompleteTaskCompositeBusiness())
                .putInstanceData(completeTaskRequest)
                .putCurrentCompositeFlowData("taskId", completeTaskRequest.taskId)
                .putCurrentCompositeFlowData("taskType", completeTaskRequest.taskType);
        if (null != completeTaskRequest.contextData) {
            quickFlowExecutor.putCurrentCompositeFlowData("contextData", completeTaskRequest.contextData);
        }
        quickFlowExecutor.execute();
        return true;
    }
}
