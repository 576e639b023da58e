/*
 * Posts a SourchMap as a JSON body to the dashboard ring top-N endpoint and returns the reply as a
 * list of maps of lists of string maps. queryRingTopNData puts topn, ringType, qualityType and the
 * area taken from the HTTP context into URL parameters, joins them to the path with
 * UrlUtils.getParamUrl, then sends the POST. Null is returned for a null or empty sourchMap and
 * for a null or 204 reply. Other statuses outside 200 and 202, and any JSON parse failure, raise
 * ServiceException.
 */
package com.lorronor.srv.config.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.AreaUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.lorronor.srv.config.service.inf.IDashboardService;
import com.lorronor.srv.config.utils.UrlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The private TypeReference subclass below carries the nested generic type to Jackson, which a
 * plain List.class could not express because of type erasure.
 */
@Component
public class DashboardServiceRestImpl implements IDashboardService {

	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardServiceRestImpl.class);

	/**
	 * 解析环状图TopN响应数据的类型
	 */
	private static class RingTopNDataResp extends TypeReference<List<Map<String, List<Map<String, String>>>>> {
	}

	/**
	 * One mapper is shared by every call; it is never reconfigured after creation, which is what
	 * Jackson needs for concurrent reads.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public List<Map<String, List<Map<String, String>>>> queryRingTopNData(HttpContext context, String topn,
			String ringType, SourchMap sourchMap, String qualityType) throws ServiceException {
		try {
			// Returns before any request is built, so an empty search map costs no backend call.
			if (null == sourchMap || sourchMap.isEmpty()) {
				return null;
			}

			Map<String, String> params = new HashMap<String, String>();

			params.put("topn", topn);
			// ringType and area are URL-encoded; topn and qualityType go into the URL as given.
			params.put("ringType", UrlUtils.urlParamsEncode(ringType));
			params.put("qualityType", qualityType);

			// 获取区域
			String area = AreaUtil.getArea(context);
			params.put("area", UrlUtils.urlParamsEncode(area));
			RestfulParametes restfulParametes = new RestfulParametes();

			// 请求体
			restfulParametes.setRawData(JsonUtil.toJson(sourchMap));

			// 设置头部
			restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
			String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/dashboard/ringtopn", params);

			RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(url, restfulParametes);
			// A null response or v1's no content (204) short-circuits; as in the pie service, any
			// other status than 200 or 202 is raised as an error.
			if (response == null || response.getStatus() == 204) {
				return null;
			}
			// For example, a 201 or 500 fails here, while a 204 was already turned into null
			// above.
			if (response.getStatus() != 200 && response.getStatus() != 202) {
				LOGGER.error("[ERROR], result response code not 200、202: {}", response.getStatus());
				throw new ServiceException("result response is error.");
			}
			LOGGER.warn("[Commoninfo]: look flow data by resp: {}",
					JsonUtil.toJson(response.getResponseContent()));
			// Parse failures are logged and raised, so callers can tell bad JSON from no data.
			return MAPPER.readValue(response.getResponseContent(), new RingTopNDataResp());
		} catch (JsonParseException e) {
			// JsonParseException and JsonMappingException both extend IOException, so they must be
			// caught before the IOException clause; each is logged by type and rethrown as the
			// same ServiceException.
			LOGGER.error("[ServiceException]: JsonParseException---{}", e.getMessage());
			throw new ServiceException("result response is error.");
		} catch (JsonMappingException e) {
			LOGGER.error("[ServiceException]: JsonMappingException---{}", e.getMessage());
			throw new ServiceException("result response is error.");
		} catch (IOException e) {
			LOGGER.error("[ServiceException]: IOException---{}", e.getMessage());
			throw new ServiceException("result response is error.");
		}
	}
}
