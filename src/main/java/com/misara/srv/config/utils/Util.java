/*
 * Static helpers for null and empty checks, finding an enum constant by its toString text,
 * building module ResourceSpecification objects from the SDK JSON form, and writing a localized
 * operation-log entry. The conversion parses JSON into the SDK model, copies the scalar fields,
 * decodes the inheritance-id string as a JSON integer list, and then copies the property and
 * indicator lists field by field through covProperty2PropSpec and covIndi2IndiSpec. The list and
 * single-object parsers decode the inheritance ids differently: the list parser uses the bsp
 * JsonUtil with no empty check, while the single parser uses the cbb JsonUtil only when the string
 * is non-empty.
 */
package com.misara.srv.config.utils;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.cbb.sysconfig.model.sdk.Indicator;
import com.misara.cbb.sysconfig.model.sdk.Property;
import com.misara.cbb.sysconfig.module.IndicatorSpecification;
import com.misara.cbb.sysconfig.module.PropertySpecification;
import com.misara.cbb.sysconfig.module.ResourceSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 工具类.
 * 
 */
public final class Util {

    /**
     * Private so the class is used only through its static methods.
     */
    private Util() {

    }

    /**
     * 判断输入参数是否为null.
     * 
     * @param obj
     *            输入参数
     * @throws IllegalArgumentException
     *             如果参数为null则抛出异常
     */
    public static void rejectNullParam(Object obj) {
        if (obj == null) {
            // The message is always "obj is null" and does not say which argument was null.
            throw new IllegalArgumentException("obj is null");
        }
    }

    /**
     * 判断输入集合对象是否为null或者为空.
     * 
     * @param objList
     *            输入参数集合对象
     * @return 若对象为null或为空则返回true,否则返回false
     */
    public static boolean isNullOrEmpty(List<?> objList) {
        // empty()判断集合是否为空
        return (objList == null || objList.isEmpty());
    }

    /**
     * 判断输入String对象是否为null或者为空.
     * 
     * @param str
     *            String对象
     * @return 若对象为null或为空则返回true,否则返回false
     */
    public static boolean isNullOrEmpty(String str) {
        // A whitespace-only string counts as non-empty here.
        return (str == null || str.isEmpty());
    }

    /**
     * 获取枚举类型值
     * 
     * @param enumClass
     *            枚举类型
     * @param value
     *            枚举值
     * @param <T>
     *            泛型变量
     * @return 枚举类型
     */
    public static <T extends Enum<T>> T getEnum(Class<T> enumClass, String value) {
        // A null class, or a class that is not an enum (getEnumConstants returns null), gives
        // null.
        if (null != enumClass && null != enumClass.getEnumConstants()) {
            for (T aEnum : enumClass.getEnumConstants()) {
                if (null != aEnum) {
                    // Compares with toString, not name, so an enum that overrides toString is
                    // matched by that text. A null value matches nothing and gives null.
                    if (aEnum.toString().equals(value)) {
                        return aEnum;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将json解析为ResourceSpecification列表.
     * 
     * @param json
     *            josn
     * @return List<ResourceSpecification>
     */
    public static List<ResourceSpecification> parseJsonToResSpecificationList(String json) {
        List<com.misara.cbb.sysconfig.model.sdk.ResourceSpecification> originList =
                JsonUtil.jsonToList(json, com.misara.cbb.sysconfig.model.sdk.ResourceSpecification.class);
        // An unparsable or null result becomes an empty list, so callers never get null back.
        if (null == originList) {
            return new ArrayList<ResourceSpecification>(0);
        }
        // Output order follows the parsed JSON array, one module object for each SDK object.
        List<ResourceSpecification> result = new ArrayList<ResourceSpecification>(originList.size());
        for (com.misara.cbb.sysconfig.model.sdk.ResourceSpecification origin : originList) {
            ResourceSpecification resSpec = new ResourceSpecification();
            resSpec.setID(origin.getID());
            resSpec.setSolutionID(origin.getSolutionID());
            resSpec.setName(origin.getName());
            resSpec.setKind(origin.getKind());
            resSpec.setDescription(origin.getDescription());
            resSpec.setGenerationRule(origin.getGenerationRule());
            String inheResSpecId = origin.getInheritanceResSpecID();
            // The id string is itself JSON, for example "[3,7]" becomes [3, 7].
            List<Integer> listInHeResSpec =
                    com.huawei.bsp.util.JsonUtil.parseJsonToJavaList(inheResSpecId, Integer.class);
            resSpec.setInheritanceResSpecID(listInHeResSpec);
            // Both helper calls need non-null lists; a null property or indicator list in the JSON
            // makes them throw NullPointerException.
            resSpec.setPropertySpecificationList(covProperty2PropSpec(origin.getPropertySpecification()));
            resSpec.setIndicatorSpecificationList(covIndi2IndiSpec(origin.getIndicatorSpecification()));
            result.add(resSpec);
        }
        return result;
    }

    /**
     * 将json解析为ResourceSpecification.
     * 
     * @param json
     *            json
     * @return ResourceSpecification
     */
    public static ResourceSpecification parseJsonToResSpecification(String json) {
        // No null check follows, so the JSON must parse into an object or the next line throws.
        com.misara.cbb.sysconfig.model.sdk.ResourceSpecification origin =
                JsonUtil.fromJson(json, com.misara.cbb.sysconfig.model.sdk.ResourceSpecification.class);
        ResourceSpecification resSpec = new ResourceSpecification();
        resSpec.setID(origin.getID());
        resSpec.setSolutionID(origin.getSolutionID());
        resSpec.setName(origin.getName());
        resSpec.setKind(origin.getKind());
        resSpec.setDescription(origin.getDescription());
        resSpec.setGenerationRule(origin.getGenerationRule());
        String inheResSpecId = origin.getInheritanceResSpecID();
        List<Integer> listInHeResSpec = null;
        // A null or empty id string leaves the inheritance list null instead of trying to parse
        // it.
        if (null != inheResSpecId && !inheResSpecId.isEmpty()) {
            listInHeResSpec = JsonUtil.jsonToList(inheResSpecId, Integer.class);
        }
        resSpec.setInheritanceResSpecID(listInHeResSpec);
        resSpec.setPropertySpecificationList(covProperty2PropSpec(origin.getPropertySpecification()));
        resSpec.setIndicatorSpecificationList(covIndi2IndiSpec(origin.getIndicatorSpecification()));
        return resSpec;
    }

    private static List<PropertySpecification> covProperty2PropSpec(List<Property> properties) {
        // The input must be non-null; an empty list gives an empty result. Each field is copied
        // one to one, with no defaults filled in.
        List<PropertySpecification> result = new ArrayList<PropertySpecification>(properties.size());
        for (Property property : properties) {
            PropertySpecification propSpec = new PropertySpecification();

            propSpec.setId(property.getID());
            propSpec.setResourceSpecificationID(property.getResourceSpecificationID());
            propSpec.setSolutionId(property.getSolutionId());
            propSpec.setName(property.getName());
            propSpec.setDescription(property.getDescription());
            propSpec.setOwner(property.getOwner());
            propSpec.setIsVisible(property.getIsVisible());
            propSpec.setRelatedResourceSpecificationID(property.getRelatedResourceSpecificationID());
            propSpec.setType(property.getType());
            propSpec.setLength(property.getLength());
            propSpec.setDefaultValue(property.getDefaultValue());
            propSpec.setMandatory(property.isMandatory());
            propSpec.setMultivalued(property.isMultivalued());
            propSpec.setKind(property.getKind());
            propSpec.setThresholdParamType(property.getThresholdParamType());
            propSpec.setRangeType(property.getRangeType());
            propSpec.setRelationEnumTypeID(property.getRelationEnumTypeID());

            result.add(propSpec);
        }

        return result;
    }

    private static List<IndicatorSpecification> covIndi2IndiSpec(List<Indicator> indicators) {
        // Same rules as covProperty2PropSpec: the input must be non-null and each Indicator
        // becomes one IndicatorSpecification.
        List<IndicatorSpecification> result = new ArrayList<IndicatorSpecification>(indicators.size());
        for (Indicator indicator : indicators) {
            IndicatorSpecification indSpec = new IndicatorSpecification();

            indSpec.setId(indicator.getID());

            indSpec.setName(indicator.getName());
            indSpec.setDescription(indicator.getDescription());
            indSpec.setResourceSpecificationID(indicator.getResourceSpecificationID());
            indSpec.setSolutionID(indicator.getSolutionID());
            indSpec.setOwner(indicator.getOwner());
            indSpec.setPrecisionValue(indicator.getPrecisionValue());
            indSpec.setUnit(indicator.getUnit());
            indSpec.setDataType(indicator.getDataType());
            // The value is turned into text and parsed, so true or "true" (in any case) gives
            // true, while null becomes "null" and gives false, as does any other text.
            indSpec.setIscurrentaggr(Boolean.parseBoolean(indicator.getIscurrentaggr() + ""));
            indSpec.setCalendar(indicator.getCalendar());
            indSpec.setLabel(indicator.getLabel());
            indSpec.setVendor(indicator.getVendor());
            indSpec.setSolution(indicator.getSolution());
            indSpec.setCapability(indicator.getCapability());
            indSpec.setUserField(indicator.getUserField());

            indSpec.setFunction(indicator.getFunction());
            indSpec.setRecoveryPolicy(indicator.getRecoveryPolicy());
            indSpec.setIndicatorFormula(indicator.getIndicatorFormula());
            indSpec.setAcratetype(indicator.getACRATEType());
            indSpec.setAggregationType(indicator.getAggregationType());

            result.add(indSpec);
        }

        return result;
    }

    /**
     * 操作日志记录
     * 
     * @param httpContext
     *            httpContext
     */
    public static void operationLog(HttpContext httpContext) {
        // Logs with no extra description key and a SUCCESSFUL result.
        operationLog(httpContext, null, LogResult.SUCCESSFUL);
    }

    /**
     * 操作日志记录
     * 
     * @param httpContext
     *            httpContext
     * @param addiDescKey
     *            addiDescKey
     * @param result
     *            result
     */
    public static void operationLog(HttpContext httpContext, String addiDescKey, LogResult result) {
        Locale loc = SysEnvironment.getLocale();
        // The looked-up text is prefixed with a colon and appended to the export detail message.
        String additionDesc = ":" + ResourceUtil.getMessage(addiDescKey, loc);// 追加客户自定义部分
        // Fixed resource keys supply the three category texts and the detail prefix, localized for
        // the system locale and logged at MINOR level with the current servlet request.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage("com.misara.app.report.reports", loc),
                ResourceUtil.getMessage("com.misara.app.report.reportManage", loc),
                ResourceUtil.getMessage("com.misara.ui.sysconfig.export", loc),
                ResourceUtil.getMessage("com.misara.app.report.exportDetail", loc) + additionDesc, result);
    }

    /**
     * <Checks if a CharSequence is empty ("") or null.>
     * 
     * @param cs
     *            the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Only length is checked, so a whitespace-only sequence is not empty.
        return cs == null || cs.length() == 0;
    }

    /**
     * <Checks if a CharSequence is not empty and not null.>
     * 
     * @param cs
     *            the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is not empty and not null
     */
    public static boolean isNotEmpty(final CharSequence cs) {
        // True only for a non-null sequence with at least one character.
        return !isEmpty(cs);
    }
}
