/*
 * Declares the four dashlet configuration operations, each keyed by an instance id, taking the
 * request context and returning the backend's response body as a string; add and update also take
 * the raw configuration body.
 */
package com.lorronor.srv.dashboard.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

public interface IDashletService {
	/**
	 * 获取dashlet的配置信息 *
	 * 
	 * @throws ServiceException
	 */
	public String getConfig(HttpContext context, String instance)
			throws ServiceException;

	/**
	 * 添加dashlet的配置信息
	 * 
	 * @throws ServiceException
	 */
	public String addConfig(HttpContext context, String instance,
			String requestData) throws ServiceException;

	/**
	 * 更新dashlet的配置信息
	 * 
	 * @throws ServiceException
	 */
	public String updateConfig(HttpContext context, String instance,
			String requestData) throws ServiceException;

	/**
	 * 根据instanceId删除配置信息 *
	 * 
	 * @throws ServiceException
	 */
	public String deleteConfig(HttpContext context, String instance)
			throws ServiceException;
}
