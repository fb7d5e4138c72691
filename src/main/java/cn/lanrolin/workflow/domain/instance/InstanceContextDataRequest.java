package cn.lanrolin.workflow.domain.instance;

/** 实例上下文数据请求, by instance id, or by task id when no instance id is given */
public class InstanceContextDataRequest {
    public Long workFlowInstanceId;
    public Long workFlowTaskId;
}
