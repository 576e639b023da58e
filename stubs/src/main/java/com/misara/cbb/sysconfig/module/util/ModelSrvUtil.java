package com.misara.cbb.sysconfig.module.util;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.RestRspUtil;

/**
 * Stand-in for the platform's model service client: asks the system configuration service (the platform
 * stand-in's GET /rest/misara/svc-sysconfig/v1/model/res_spec/{id}/areaproperty) over HTTP for the property
 * holding the area name of a resource type. A failed lookup is an IllegalStateException.
 */
public final class ModelSrvUtil {
    private static final ModelSrvUtil INSTANCE = new ModelSrvUtil();

    private ModelSrvUtil() {
    }

    public static ModelSrvUtil getInstance() {
        return INSTANCE;
    }

    public int getAreaProperty(int resSpecId) {
        try {
            return RestRspUtil.getContent(new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/misara/svc-sysconfig/v1/model/res_spec/" + resSpecId + "/areaproperty",
                new RestfulParametes()), Integer.class);
        } catch (ServiceException e) {
            throw new IllegalStateException("no area property of resource type " + resSpecId, e);
        }
    }
}
