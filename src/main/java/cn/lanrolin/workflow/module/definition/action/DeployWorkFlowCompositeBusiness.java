package cn.lanrolin.workflow.composite;

import cn.lanrolin.quickflow.QuickFlowExecutor;
import cn.lanrolin.quickflow.flow.CompositeBusinessFlow;
import cn.lanrolin.workflow.flow.deploy.CheckDeployWorkArrayFlow;
import cn.lanrolin.workflow.flow.deploy.InsertWorkFlowDefinitionFlow;
import cn.lanrolin.workflow.flow.deploy.InsertWorkFlowJumpFlow;
import cn.lanrolin.workflow.flow.deploy.InsertWorkFlowNodeFlow;
import cn.lanrolin.workflow.flow.deploy.ParseInputStreamFlow;
import cn.lanrolin.workflow.flow.handler.TransactionTryCatchFinallyHandler;

/**
 * Deploys a workflow. The input is checked and parsed outside the transaction, so a bad input
 * writes nothing.
 */
public class DeployWorkFlowCompositeBusiness implements CompositeBusinessFlow {
    @Override
    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
        quickFlowExecutor.next(new CheckDeployWorkArrayFlow())
                .next(new ParseInputStreamFlow())
                .next(new CompositeBusinessFlow() {
                    @Override
                    public void executeCompositeBusiness(QuickFlowExecutor quickFlowExecutor) {
                        // The definition is inserted first, then its nodes, then its jumps, all
                        // under one transaction handler.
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
