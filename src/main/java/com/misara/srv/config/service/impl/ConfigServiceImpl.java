/*
 * Serves the page refresh period as the raw refreshPriod value from the default report
 * configuration file, which is read afresh on every call.
 */
package com.misara.srv.config.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.dashboard.common.ReadFileMgr;
import com.misara.srv.config.service.inf.IConfigService;

import org.springframework.stereotype.Component;

/**
 * 配置项相关ServiceImpl<br/>
 */
@Component
public class ConfigServiceImpl implements IConfigService {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ConfigServiceImpl.class);

    /**
     * 获取页面刷新频率
     * 
     * @return String
     * @throws ServiceException ServiceException
     */
    @Override
    public String getPriod() throws ServiceException {
        LOGGER.info("getPriod");
        // Yields null when the key is absent or the file could not be read, because readProFile
        // then returns empty properties; no ServiceException is raised here.
        return ReadFileMgr.readProFile().getProperty("refreshPriod");
    }
}
