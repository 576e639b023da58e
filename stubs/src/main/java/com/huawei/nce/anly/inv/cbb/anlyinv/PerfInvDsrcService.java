package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestRspUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analyzer's data-source service: the data-source resource id of each resource of a page, from
 * the platform stand-in (POST /rest/anlyinv/v1/inventory/{resType}/dsrc).
 */
public final class PerfInvDsrcService {
    private PerfInvDsrcService() {
    }

    public static Map<String, Object> generateFilterMap(PerfInvDatas datas) {
        return Collections.singletonMap("uuid", new ArrayList<>(datas.getDatas().keySet()));
    }

    public static Map<String, String> getUuidDsrcMap(String resType, Map<String, Object> filter, int size)
        throws ServiceException {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("filter", filter);
        query.put("size", size);
        String answer = RestRspUtil.getContent(
            PerfInvService.post("/rest/anlyinv/v1/inventory/" + resType + "/dsrc", query), String.class);
        return JsonUtil.fromJson(answer, new TypeReference<Map<String, String>>() { });
    }
}
