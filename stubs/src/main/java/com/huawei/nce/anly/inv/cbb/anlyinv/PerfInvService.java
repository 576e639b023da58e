package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestRspUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analyzer's inventory service: asks the platform stand-in's inventory query
 * (POST /rest/anlyinv/v1/inventory/{resType}) for one page of the resources of a type, filtered, ordered and
 * with the fields asked for. A refused query is a ServiceException with the status of the answer.
 */
public final class PerfInvService {
    private PerfInvService() {
    }

    public static PerfInvDatas queryInventory(String resType, int pageSize, int pageNum, Map<String, Object> filter,
        List<String> fields, List<String> orderBy, String order) throws ServiceException {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("pageSize", pageSize);
        query.put("pageNum", pageNum);
        query.put("filter", filter);
        query.put("fields", fields);
        query.put("orderBy", orderBy);
        query.put("order", order);
        return RestRspUtil.getContent(post("/rest/anlyinv/v1/inventory/" + resType, query), PerfInvDatas.class);
    }

    /**
     * Posts a JSON body to the platform stand-in.
     *
     * @param path the path
     * @param body the body
     * @return the answer
     * @throws ServiceException when the call fails
     */
    static RestfulResponse post(String path, Object body) throws ServiceException {
        RestfulParametes parametes = new RestfulParametes();
        parametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        parametes.setRawData(JsonUtil.toJson(body));
        return new RestAdapter(RestfulBackendProxy.getRestful()).post(path, parametes);
    }
}
