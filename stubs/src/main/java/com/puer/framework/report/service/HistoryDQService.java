package com.puer.framework.report.service;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestRspUtil;
import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.resp.HistoryDQResponse;

/**
 * Stand-in for the report framework's history data query: runs the top-N query on the history data service
 * (the platform stand-in's GET /rest/misara/svc-history/v1/datas/topn) over HTTP; an error answer is a
 * ServiceException.
 */
public final class HistoryDQService {
    private HistoryDQService() {
    }

    public static HistoryDQResponse qryHistoryData(HistoryDQRequest req) throws ServiceException {
        RestfulParametes parametes = new RestfulParametes();
        parametes.put("request", JsonUtil.toJson(req));
        return RestRspUtil.getContent(new RestAdapter(RestfulBackendProxy.getRestful())
            .get("/rest/misara/svc-history/v1/datas/topn", parametes), HistoryDQResponse.class);
    }
}
