package com.misara.cbb.olap.util;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestRspUtil;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;

/**
 * Stand-in for the platform's OLAP client: runs the query on the history data service (the platform stand-in's
 * GET /rest/misara/svc-history/v1/datas/olap) over HTTP; an error answer is a ServiceException.
 */
public final class OLAPUtil {
    private static final OLAPUtil INSTANCE = new OLAPUtil();

    private OLAPUtil() {
    }

    public static OLAPUtil getInstance() {
        return INSTANCE;
    }

    public MapDataResp queryOLAP(MapDataReq req) throws ServiceException {
        RestfulParametes parametes = new RestfulParametes();
        parametes.put("request", JsonUtil.toJson(req));
        return RestRspUtil.getContent(new RestAdapter(RestfulBackendProxy.getRestful())
            .get("/rest/misara/svc-history/v1/datas/olap", parametes), MapDataResp.class);
    }
}
