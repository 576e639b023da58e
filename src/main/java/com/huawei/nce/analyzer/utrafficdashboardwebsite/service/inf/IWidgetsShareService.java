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
     * @param srcUserId 共享者用户ID
     * @param dstUserIds 目标用户ID列表
     * @param wallId tab页面ID
     * @throws ServiceException 服务异常
     */
    void shareTabPage(HttpContext httpContext, String srcUserId, List<String> dstUserIds, String wallId)
            throws ServiceException;
}
