/*
 * The only input for deleting instances is this list of instance ids.
 */
package cn.lanrolin.workflow.domain.instance;

import java.util.List;

/** 删除工作流实例请求 */
public class DeleteWorkFlowInstanceRequest {
    public List<Long> workFlowInstanceIdList;
}
