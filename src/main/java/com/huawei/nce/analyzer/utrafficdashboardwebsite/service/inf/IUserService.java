package com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;

import java.util.List;

/**
 * 提供用户相关接口
 */
public interface IUserService {

    /**
     * 获取用户列表
     * 
     * @param context 请求信息
     * @param roleName 关键字
     * @return List<User> 用户列表
     * @throws ServiceException 服务异常
     */
    List<User> getUsers(HttpContext context, String roleName) throws ServiceException;

    /**
     * 获取角色列表
     * 
     * @param context 请求信息
     * @param userName 关键字
     * @return List<Role> 角色列表
     * @throws ServiceException 服务异常
     */
    List<Role> getRoles(HttpContext context, String userName) throws ServiceException;
}
