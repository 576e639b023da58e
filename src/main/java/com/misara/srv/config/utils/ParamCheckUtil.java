/*
 * Checks request parameters for presence, digit-only form and forbidden characters. It also parses
 * a map-shaped parameter string, rejecting it with a 403 ServiceException if conversion returns
 * null or any key or value holds a forbidden character.
 */
package com.misara.srv.config.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.text.Normalizer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public final class ParamCheckUtil {

    private ParamCheckUtil() {

    }

    /**
     * Empty strings pass; only null gives false.
     */
    public static boolean filterString(String str) {
        boolean result = false;
        if (null != str) {
            result = true;
        }
        return result;
    }

    /**
     * isDigits returns false for null, empty, signed or decimal input.
     */
    public static boolean filterInt(String str) {
        return NumberUtils.isDigits(str);
    }

    public static boolean checkParaInvalid(String strPara) {
        if (StringUtils.isEmpty(strPara)) {
            return false;
        }
        // A match means the parameter is invalid: after NFKC normalization it contains CR, LF, <,
        // >, backslash, &, a double quote or a single quote. NFKC also folds full-width forms such
        // as ＜ into these ASCII characters. Null or empty input counts as valid.
        Pattern pattern = Pattern.compile("[\\r\\n><\\\\&\\\"\\']");
        Matcher matcher = pattern.matcher(Normalizer.normalize(strPara, Normalizer.Form.NFKC));
        return matcher.find();
    }

    public static Map<String, String> mapStrParamCheck(String sourchMapStr) throws ServiceException {
        Map<String, String> sourchMap = ParamConvertUtil.convertToMap(sourchMapStr);
        if (sourchMap == null) {
            throw ExceptionUtil.infoException("operate report template fail.", "1000006", 403);
        }
        for (Map.Entry<String, String> entry : sourchMap.entrySet()) {
            // A null key or value passes this check, because checkParaInvalid treats null as
            // valid.
            if (checkParaInvalid(entry.getKey()) || checkParaInvalid(entry.getValue())) {
                throw ExceptionUtil.infoException("operate report template fail.", "1000006", 403);
            }
        }
        return sourchMap;
    }

}
