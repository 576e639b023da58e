package com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import java.util.List;

/**
 * 提供角色组管控相关接口
 */
public interface IWidgetsShareService {

    /**
     * 共享tab页面
     * 
     * @param httpContext 请求信息
     * @param tabPageId tab页面ID
     * @param authRoleIds 授权的角色列表
     * @param createUser 创建者用户名
     * @throws ServiceException 服务异常
     */
    void shareTabPage(HttpContext httpContext, String tabPageId, List<String> authRoleIds, String createUser)
            throws ServiceException;
}
