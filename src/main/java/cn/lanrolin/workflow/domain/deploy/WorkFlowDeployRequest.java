package cn.lanrolin.workflow.domain.deploy;

import java.io.InputStream;

/** 部署工作流请求, from a file context object or a JSON input stream */
public class WorkFlowDeployRequest {
    public String name;
    public InputStream inputStream;
    public Object workFlowDeployFileContext;
}
