package cn.lanrolin.workflow.domain.task;

/** 完成任务类型, value is the condition of the jump it follows */
public enum TaskType {
    COMPLETE(0), REJECT(1);

    public final int value;

    TaskType(int value) {
        this.value = value;
    }
}
