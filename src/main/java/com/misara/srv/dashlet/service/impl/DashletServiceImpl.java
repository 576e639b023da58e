/*
 * Validates and stores per-user dashlet configuration strings keyed by instance name, passing
 * persistence to DashletMapper obtained through the inherited getMapper. Each public method runs
 * checkParam first; add and update also require the config to be JSON carrying an acceptable
 * panelName. Any validation failure logs and throws ServiceException with status 400 before the
 * mapper is called.
 */
package com.misara.srv.dashlet.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.dao.AbstractDao;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.dashlet.mapper.DashletMapper;
import com.misara.srv.dashlet.service.inf.IDashletService;

import java.text.Normalizer;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class DashletServiceImpl extends AbstractDao implements IDashletService {

    protected static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashletServiceImpl.class);

    /**
     * Instance names must be 1 to 128 characters long, so a 129-character name is rejected.
     */
    private static final int MIN_INSTANCE_LEN = 1;
    private static final int MAX_INSTANCE_LEN = 128;
    /**
     * Counts string characters, not bytes: a config of 65536 characters passes and 65537 fails.
     */
    private static final int MAX_CONFIG_LEN = 64 * 1024; // 64K

    private static final String SUCCESS = "success";

    /**
     * The pattern matches only a whole string in which none of the listed characters appear, such
     * as quotes, semicolons, angle brackets, slashes, dots, percent signs or line breaks.
     */
    private static final String ILLEGAL_CHARACTERS = "[^\\r\\n\"';\\^\\|\\&><\\`$<>()\\[\\]/%.]*";
    private static final String BAD_REQ_MSG = "bad request";

    @Override
    public String getConfig(String instance, String userid) throws ServiceException {
        // Passing null as the config skips the length check, since reads and deletes carry no
        // body.
        checkParam(instance, null);
        return getMapper(DashletMapper.class).getDashletConfig(instance, userid);
    }

    @Override
    public String addConfig(String instance, String config, String userid) throws ServiceException {
        checkParam(instance, config);
        // Runs after the length check, so oversized input is refused before it is parsed as JSON.
        checkInvalidPanelName(config);
        getMapper(DashletMapper.class).insertDashletConfig(instance, config, userid);
        return SUCCESS;
    }

    @Override
    public String updateConfig(String instance, String config, String userid) throws ServiceException {
        checkParam(instance, config);
        checkInvalidPanelName(config);
        getMapper(DashletMapper.class).updateDashletConfig(instance, config, userid);
        return SUCCESS;
    }

    @Override
    public String deleteConfig(String instance, String userid) throws ServiceException {
        checkParam(instance, null);
        getMapper(DashletMapper.class).deleteDashletConfig(instance, userid);
        return SUCCESS;
    }

    /**
     * Null requestData is allowed here. A null instance is rejected before length() is called,
     * which prevents a NullPointerException.
     */
    private void checkParam(String instance, String requestData) throws ServiceException {
        if (null == instance || instance.length() < MIN_INSTANCE_LEN || instance.length() > MAX_INSTANCE_LEN) {
            LOGGER.error("[ServiceException]: invalid param instance");
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
        if (null != requestData && requestData.length() > MAX_CONFIG_LEN) {
            LOGGER.error("[ServiceException]: invalid param requestData");
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
    }

    private void checkInvalidPanelName(String config) throws ServiceException {
        String invalidNameMsg = "illegal config matches.";
        if (null == config) {
            LOGGER.warn(invalidNameMsg);
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
        // The config must be a JSON object whose panelName is a JSON string; anything else is rejected.
        Object obj = JsonUtil.fromJson(config, Object.class);
        Object name = obj instanceof Map ? ((Map<?, ?>) obj).get("panelName") : null;
        if (!(name instanceof String)) {
            LOGGER.warn(invalidNameMsg);
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
        Pattern pattern = Pattern.compile(ILLEGAL_CHARACTERS);
        // NFKC folds compatibility characters before matching, so a fullwidth semicolon becomes an
        // ASCII semicolon and is then rejected.
        String newValue = Normalizer.normalize((String) name, Normalizer.Form.NFKC);
        // The pattern accepts an empty string, so the isEmpty test is what rejects a blank
        // panelName.
        if (null == newValue || !pattern.matcher(newValue).matches() || newValue.isEmpty()) {
            LOGGER.warn("illegal name matches.");
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
    }
}
