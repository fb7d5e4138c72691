/*
 * One assigner name paired with an approval type code held as a plain int.
 */
package cn.lanrolin.workflow.domain.task;

/** 节点分配人 */
public class WorkFlowAssigner {
    public String assigner;
    public int approvalType;
}
