/*
 * Filter set for instance queries. The list fields start as empty lists, so callers can add to
 * them without null checks, while the single-value fields stay null until set.
 */
package cn.lanrolin.workflow.domain.instance;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流实例查询参数
 */
public class WorkFlowInstanceQuery {
    public Long workFlowInstanceId;

    public List<Long> workFlowInstanceIdList = new ArrayList<>();

    public String workFlowInstanceName;

    public String initiator;

    public List<Integer> statusList = new ArrayList<>();

    public Long workFlowTaskId;

    public List<Long> workFlowTaskIdList = new ArrayList<>();

    public List<String> assignerList = new ArrayList<>();

    public List<Integer> taskTypeList = new ArrayList<>();

    public List<String> carbonCopyList = new ArrayList<>();

    /**
     * Each entry becomes one more raw condition in AddContextDataQueryFlow.
     */
    public List<ContextDataQuery> contextDataQueryList = new ArrayList<>();
}
