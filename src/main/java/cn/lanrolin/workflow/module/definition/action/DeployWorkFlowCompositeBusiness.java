/*
 * Deploys a workflow definition as one composite run. Two checking steps on the request and its
 * work array execute first, and then a nested composite writes the definition, its nodes and its
 * jumps. The TransactionTryCatchFinallyHandler is set only on the nested composite's executor, so
 * the checks stay outside it and the three inserts are grouped under it.
 */
package cn.lanrolin.workflow.module.definition.action;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.module.common.handler.TransactionTryCatchFinallyHandler;
import cn.lanrolin.workflow.module.definition.action.flow.CheckDeployWorkArrayFlow;
import cn.lanrolin.workflow.module.definition.action.flow.CheckWorkFlowDeployRequestFlow;
import cn.lanrolin.workflow.module.definition.action.flow.InsertWorkFlowDefinitionFlow;
import cn.lanrolin.workflow.module.definition.action.flow.InsertWorkFlowJumpFlow;
import cn.lanrolin.workflow.module.definition.action.flow.InsertWorkFlowNodeFlow;

public class DeployWorkFlowCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        quickFlowExecutor.next(new CheckWorkFlowDeployRequestFlow())
                .next(new CheckDeployWorkArrayFlow())
                .next(new CompositeBusinessFlow() {
                    @Override
                    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
                        // The inserts run definition, then nodes, then jumps. Any new insert step
                        // belongs in this chain so that it shares the same handler.
                        quickFlowExecutor.tryCatchFinallyHandler(new TransactionTryCatchFinallyHandler())
                                .next(new InsertWorkFlowDefinitionFlow())
                                .next(new InsertWorkFlowNodeFlow())
                                .next(new InsertWorkFlowJumpFlow());
                    }

                    @Override
                    public String name() {
                        return "部署工作流-插入数据库记录";
                    }
                });
    }

    @Override
    public String name() {
        return "部署工作流";
    }
}
