/*
 * Task filter whose fields all start null; complete is a Boolean so that it can stay unset.
 */
package cn.lanrolin.workflow.domain.task;

import java.util.List;

/**
 * 工作流任务查询参数
 */
public class WorkFlowTaskQuery {
    public Long workFlowTaskId;

    public List<Long> workFlowInstanceIdList;

    public String assigner;

    public Boolean complete;
}
