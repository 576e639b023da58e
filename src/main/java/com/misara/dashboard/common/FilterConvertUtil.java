/*
 * Rewrites a query Filter in place before it is used. Each Condition from getInvFilter,
 * getDataFilter and getExtFilter has the braces in its criteria turned into parentheses. Each
 * expression's operator is translated through CONDITION_MAP to its SQL-style form, and each value
 * is converted to a quoted literal. An unknown operator aborts the call with ServiceException, and
 * any parts rewritten before it stay rewritten.
 */
package com.misara.dashboard.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter条件转换
 */
public final class FilterConvertUtil {
    /**
     * Maps both lowercase and uppercase operator words to one SQL form. Keys are matched exactly,
     * so mixed case such as "Like" counts as unknown.
     */
    private static final Map<String, String> CONDITION_MAP = new HashMap<>();

    private static final String STR_HEAD = "string{";

    private static final String STR_TAIL = "}";

    static {
        CONDITION_MAP.put("eq", "=");
        CONDITION_MAP.put("ne", "!=");
        CONDITION_MAP.put("gt", ">");
        CONDITION_MAP.put("ge", ">=");
        CONDITION_MAP.put("lt", "<");
        CONDITION_MAP.put("le", "<=");
        CONDITION_MAP.put("in", "in");
        CONDITION_MAP.put("not in", "not in");
        CONDITION_MAP.put("like", "like");
        CONDITION_MAP.put("not like", "not like");
        CONDITION_MAP.put("IN", "in");
        CONDITION_MAP.put("NOT IN", "not in");
        CONDITION_MAP.put("LIKE", "like");
        CONDITION_MAP.put("NOT LIKE", "not like");
    }

    private FilterConvertUtil() {

    }

    /**
     * 运算符映射
     * 
     * @return 映射关系
     */
    public static final Map<String, String> getConditionMap() {
        // Returns the shared static map itself, so entries a caller changes also change what
        // convertExpOp accepts.
        return CONDITION_MAP;
    }

    /**
     * 转换Filter
     * 
     * @param pfilter ：Filter条件
     * @throws ServiceException 异常
     */
    public static void convertFilter(Filter pfilter) throws ServiceException {
        if (pfilter != null) {
            convertCondition(pfilter.getInvFilter());
            convertCondition(pfilter.getDataFilter());
            convertCondition(pfilter.getExtFilter());
        }
    }

    private static void convertCondition(Condition pcondition) throws ServiceException {
        // A condition with no expression list is left entirely untouched, its criteria included.
        if (pcondition == null || pcondition.getCondList() == null) {
            return;
        }
        pcondition.setCriteria(convertCriteria(pcondition.getCriteria()));

        for (Expression expression : pcondition.getCondList()) {
            expression.setOperator(convertExpOp(expression.getOperator()));
            expression.setValue(convertExpValue(expression.getValue()));
        }
    }

    private static String convertCriteria(String criteria) throws ServiceException {

        if (criteria == null) {
            return "";
        }
        // Replaces every brace with a parenthesis, e.g. "{a and b}" becomes "(a and b)"; a null
        // criteria comes back as an empty string.
        String tempCriteria = criteria.replaceAll("\\{", "(");
        tempCriteria = tempCriteria.replaceAll("\\}", ")");
        return tempCriteria;
    }

    private static String convertExpOp(String op) throws ServiceException {
        if (op == null || !CONDITION_MAP.containsKey(op)) {
            throw new ServiceException("[ServiceException]: error exp op!");
        }

        return CONDITION_MAP.get(op);
    }

    private static String convertExpValue(String value) throws ServiceException {

        if (value == null) {
            return null;
        }

        String tmpVal = null;
        // Only values wrapped as string{...} are converted, and any other value comes back as
        // null. Example: "string{it's}" is stripped to "it's", its single quote is doubled, and
        // the result is "'it''s'".
        if (value.startsWith(STR_HEAD) && value.endsWith(STR_TAIL)) {
            tmpVal = value.substring(STR_HEAD.length(), value.length() - STR_TAIL.length());
            tmpVal = "'" + tmpVal.replace("'", "''") + "'";
        }
        return tmpVal;
    }

}
