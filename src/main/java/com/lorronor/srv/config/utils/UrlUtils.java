/*
 * Builds request URLs. getParamUrl appends a query string made from the non-empty map values
 * exactly as given, and urlParamsEncode form-encodes a single value in UTF-8.
 */
package com.lorronor.srv.config.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * URL工具
 *
 */
public final class UrlUtils {

    private UrlUtils() {
        
    }

    /**
     * 获取url参数拼接
     *
     * @param url 连接
     * @param paramMap 连接中参数
     * @return String
     */
    public static String getParamUrl(String url, Map<String, String> paramMap) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url);
        String resultUrl = null;
        if (!paramMap.isEmpty()) {
            urlSb.append('?');
            for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
                // Entries with a null or empty value are skipped, so {x:"1", y:""} on "/a" gives
                // "/a?x=1".
                if (!StringUtils.isEmpty(stringStringEntry.getValue())) {
                    urlSb.append(stringStringEntry.getKey());
                    urlSb.append('=');
                    urlSb.append(stringStringEntry.getValue());
                    urlSb.append('&');
                }
            }
            // Drops the trailing '&', or the '?' when every value was skipped, so a map with only
            // empty values returns the URL unchanged.
            resultUrl = urlSb.substring(0, urlSb.length() - 1);
        } else {
            resultUrl = url;
        }
        return resultUrl;

    }
    
    /**
     * url参数encode
     *
     * @param param 参数
     * @return String
     */    
    public static String urlParamsEncode (String param) throws UnsupportedEncodingException {
        if (param != null && !param.isEmpty()) {
            // Form encoding turns a space into '+'. A null or empty param is returned unchanged.
            return URLEncoder.encode(param, "UTF-8");
        }
        return param;        
    }
}
