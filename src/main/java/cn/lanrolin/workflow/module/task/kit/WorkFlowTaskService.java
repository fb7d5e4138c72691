package cn.lanrolin.workflow.module.task.kit;

import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskQuery;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;

import java.util.List;

/**
 * 工作流任务服务接口
 */
public interface WorkFlowTaskService {
    /**
     * 获取单个工作流任务
     * @param workFlowTaskQuery 查询参数实体类
     * @return 工作流任务
     */
    WorkFlowTaskResponse getSingleTask(WorkFlowTaskQuery workFlowTaskQuery);

    /**
     * 查询工作流任务列表
     * @param workFlowTaskQuery 查询参数实体类
     * @return 工作流任务列表
     */
    List<WorkFlowTaskResponse> getTaskList(WorkFlowTaskQuery workFlowTaskQuery);

    /**
     * 分页获取工作流任务列表
     * @param workFlowTaskQuery 查询参数实体类
     * @param pageNum 分页页数
     * @param pageSize 分页大小
     * @return 工作流任务
     */
    PageVo<WorkFlowTaskResponse> getPagingTaskList(WorkFlowTaskQuery workFlowTaskQuery,int pageNum,int pageSize);

    /**
     * 完成任务
     * @param taskId 工作流任务id
     * @param taskType 任务类型
     * @return true表示完成任务,false表示任务不是激活状态,无法完成任务
     */
    boolean completeTask(long taskId,TaskType taskType);

    /**
     * 完成任务
     * @param completeTaskRequest 完成任务参数实体类
     * @return true表示完成任务,false表示任务不是激活状态,无法完成任务
     */
    boolean completeTask(CompleteTaskRequest completeTaskRequest);
}
