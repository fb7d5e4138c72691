/*
 * Approval types, each with a fixed integer code: AllApproval is 0 and AnyApproval is 1.
 */
package cn.lanrolin.workflow.domain.deploy;

/**
 * 审批方式
 */
public enum DeployApprovalType {
    AllApproval(0), AnyApproval(1);

    public final int value;

    DeployApprovalType(int value) {
        this.value = value;
    }
}
