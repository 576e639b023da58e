/*
 * Contract for reading, adding, updating and deleting a user's dashlet configuration by instance
 * name; write methods return a status string.
 */
package com.misara.srv.dashlet.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

public interface IDashletService {

    String getConfig(String instance, String userid) throws ServiceException;

    String addConfig(String instance, String config, String userid) throws ServiceException;

    String updateConfig(String instance, String config, String userid) throws ServiceException;

    String deleteConfig(String instance, String userid) throws ServiceException;
}
