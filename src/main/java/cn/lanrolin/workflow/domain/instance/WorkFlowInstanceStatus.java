/*
 * Instance states with fixed codes; InsertWorkFlowInstance stores Running's 0 on every new
 * instance.
 */
package cn.lanrolin.workflow.domain.instance;

/**
 * 工作流实例状态
 */
public enum WorkFlowInstanceStatus {
    Running(0), Finished(1), Revoked(2);

    public final int value;

    WorkFlowInstanceStatus(int value) {
        this.value = value;
    }
}
