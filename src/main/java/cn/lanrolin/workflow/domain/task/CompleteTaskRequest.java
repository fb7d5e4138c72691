package cn.lanrolin.workflow.domain.task;

import com.alibaba.fastjson.JSONObject;

/** 完成任务请求 */
public class CompleteTaskRequest {
    public Long taskId;
    public TaskType taskType;
    public String rejectReason;
    /** merged into the instance context data */
    public JSONObject contextData;
}
