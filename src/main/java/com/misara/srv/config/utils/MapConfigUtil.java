/*
 * Holds fixed lookup tables for map queries and builds the filters that narrow a map data query to
 * one area. A static block fills these tables once when the class loads: default thresholds, a
 * level-to-field map for each resource type, and the list of resource/indicator keys that get
 * fuzzy matching. The getters hand out the live collections, not copies. constructRegionCondition
 * checks the fuzzy list to choose between a LIKE condition and an equality condition. getMapFilter
 * joins a parent-area condition and a child-area condition into one filter.
 */
package com.misara.srv.config.utils;

import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class MapConfigUtil {
    //性能指标类型
    //设备性能
    public static final String RES_TYPE_IPFPM="3010";
    public static final String RES_TYPE_TWAMP="3020";
    public static final String RES_TYPE_ICMP="3030";
    public static final String RES_TYPE_PW="2030";
    public static final String RES_TYPE_IPINTERFACE="2080";
    public static final String RES_TYPE_PTN_VUNIPORT="5010";
    public static final String RES_TYPE_PONUNI="8004";
    public static final String RES_TYPE_ETHERNETPORT="8003";
	public static final String RES_TYPE_LOCATIONPIPE = "5001";
    //区域类型
    public static final String REGION_1 = "1100";
    public static final String REGION_2 = "1101";
    public static final String REGION_3 = "1102";
   
    //2080默认性能阈值
    private static final String[] DEFAULTTHRESHOLD_2080_10005 = {"80","60"};
    private static final String[] DEFAULTTHRESHOLD_2080_10006 = {"60","40"};
    private static final String[] DEFAULTTHRESHOLD_2080_10007 = {"80","60"};
    private static final String[] DEFAULTTHRESHOLD_2080_10008 = {"60","40"};
    private static final Map<String,String[]> DEFAULT_THRESHOLD_MAP = new HashMap<String,String[]>();
    //2080资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_2080 = new HashMap<String, String>();
    //8003资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_8003 = new HashMap<String, String>();
    //8004资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_8004 = new HashMap<String, String>();
    //3010资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_3010 = new HashMap<String, String>();
    //2030资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_2030 = new HashMap<String, String>();
    //5001资源类型区域映射map
    private static final Map<String,String> MAPLEVEL2FIELDMAP_5001 = new HashMap<String, String>();
    public static final int MAX_GROUPBY_LEVEL=3;
    public static final int MAX_GROUPBY_CITY_LEVEL=4;

    /**
     * 需要模糊匹配的指标列表，格式为 R<资源类型>_P<指标>。
     */
    private static final List<String> INDICATORS_REGION=new ArrayList<String>();

    static {
        //5001业务端口指标类型
        INDICATORS_REGION.add("R"+RES_TYPE_LOCATIONPIPE+"_P1010");
        INDICATORS_REGION.add("R"+RES_TYPE_LOCATIONPIPE+"_P1107");
        //5005指标类型
        INDICATORS_REGION.add("R5005_P1102");
        INDICATORS_REGION.add("R5005_P1102");
        //2030隧道指标类型
        INDICATORS_REGION.add("R"+RES_TYPE_PW+"_P1102");
        INDICATORS_REGION.add("R"+RES_TYPE_PW+"_P1107");
        //2080接口指标类型
        INDICATORS_REGION.add("R"+RES_TYPE_IPINTERFACE+"_P1102");
        //3020链路类型
        INDICATORS_REGION.add("R"+RES_TYPE_TWAMP+"_P1102");
        // Defaults are keyed as "<resType>_<indicator>", for example "2080_10005".
        // getDefaultThreshold returns the stored array itself, so a caller that writes into it
        // changes the default for every later caller.
        DEFAULT_THRESHOLD_MAP.put("2080_10005", DEFAULTTHRESHOLD_2080_10005);
        DEFAULT_THRESHOLD_MAP.put("2080_10006", DEFAULTTHRESHOLD_2080_10006);
        DEFAULT_THRESHOLD_MAP.put("2080_10007", DEFAULTTHRESHOLD_2080_10007);
        DEFAULT_THRESHOLD_MAP.put("2080_10008", DEFAULTTHRESHOLD_2080_10008);

        // Each map turns a group-by level string into a field code. For 2080, 8003, 8004 and 3010,
        // levels "1" to "3" map to REGION_1 to REGION_3 ("1100", "1101", "1102"), and any other
        // key gives null.
        MAPLEVEL2FIELDMAP_2080.put("1",REGION_1);
        MAPLEVEL2FIELDMAP_2080.put("2",REGION_2);
        MAPLEVEL2FIELDMAP_2080.put("3",REGION_3);

        MAPLEVEL2FIELDMAP_8003.put("1",REGION_1);
        MAPLEVEL2FIELDMAP_8003.put("2",REGION_2);
        MAPLEVEL2FIELDMAP_8003.put("3",REGION_3);

        MAPLEVEL2FIELDMAP_8004.put("1",REGION_1);
        MAPLEVEL2FIELDMAP_8004.put("2",REGION_2);
        MAPLEVEL2FIELDMAP_8004.put("3",REGION_3);

        MAPLEVEL2FIELDMAP_3010.put("1",REGION_1);
        MAPLEVEL2FIELDMAP_3010.put("2",REGION_2);
        MAPLEVEL2FIELDMAP_3010.put("3",REGION_3);
        MAPLEVEL2FIELDMAP_2030.put("1",REGION_1);
        MAPLEVEL2FIELDMAP_2030.put("2",REGION_2);
        MAPLEVEL2FIELDMAP_2030.put("3",REGION_3);
        // Only the 2030 and 5001 maps have a level "4". It maps to "1107", which is also a
        // fuzzy-matched indicator for both of these types.
        MAPLEVEL2FIELDMAP_2030.put("4","1107");

        // Level "1" is stored with a null value, so get("1") returns null just as an unknown key
        // does; only containsKey tells the two apart.
        MAPLEVEL2FIELDMAP_5001.put("1",null);
        MAPLEVEL2FIELDMAP_5001.put("2","1007");
        MAPLEVEL2FIELDMAP_5001.put("3","1010");
        MAPLEVEL2FIELDMAP_5001.put("4","1107");
    }

    /**
     * Returns null for any key other than the four "2080_..." keys registered in the static block.
     */
    public static String[] getDefaultThreshold(String key){
        return DEFAULT_THRESHOLD_MAP.get(key);
    }

    /**
     * Each getRegionFrom method is a plain lookup in its map: a level string goes in, a field code
     * comes out, and a level the map lacks (including null) gives null.
     */
    public static String getRegionFrom2080(String key){
        return MAPLEVEL2FIELDMAP_2080.get(key);
    }

    public static String getRegionFrom8003(String key){
        return MAPLEVEL2FIELDMAP_8003.get(key);
    }

    public static String getRegionFrom8004(String key){
        return MAPLEVEL2FIELDMAP_8004.get(key);
    }

    public static String getRegionFrom3010(String key){
        return MAPLEVEL2FIELDMAP_3010.get(key);
    }

    public static String getRegionFrom2030(String key){
        return MAPLEVEL2FIELDMAP_2030.get(key);
    }

    public static String getRegionFrom5001(String key){
        return MAPLEVEL2FIELDMAP_5001.get(key);
    }

    private MapConfigUtil(){

    }

    /**
     * Doubles every single quote so the value can sit inside a quoted literal: O'Neil becomes
     * O''Neil. StringUtils.replace returns null for null input.
     */
    private static String escapeQuotes(String value) {
        return StringUtils.replace(value, "'", "''");
    }

    /**
     * 判断资源类型是否为拨测类型（ICMP或TWAMP）
     * @param resType 资源类型
     * @return 是否为拨测类型
     */
    public static boolean isSqmResType(String resType) {
        // Only "3030" and "3020" give true; null or any other code gives false.
        boolean result = false;
        if (RES_TYPE_ICMP.equals(resType) || RES_TYPE_TWAMP.equals(resType)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the live list, so a caller that adds to it changes which conditions
     * constructRegionCondition makes fuzzy for the whole process.
     */
    public static List<String> getIndicatorsRegion(){
        return INDICATORS_REGION;
    }

   public static MapInvCondition constructRegionCondition(String filterId,String resType,String indicator,String filterValue ){
     // An empty or null resType or indicator becomes the text "null". That produces a key such as
     // "Rnull_P1102", which matches no entry added in the static block, so the condition falls
     // back to "=".
     String tempResType=StringUtils.isEmpty(resType)?"null":resType;
     String tempIndicator=StringUtils.isEmpty(indicator)?"null":indicator;
     String resTypeIndicator="R"+tempResType+"_P"+tempIndicator;
     boolean needFuzzyMatch = INDICATORS_REGION.contains(resTypeIndicator);
     // Example: resType "2030", indicator "1107" and filterValue "O'Neil" give the key
     // "R2030_P1107", which is listed, so the result is operator "like" with value "'%O''Neil%'".
     // Indicator "1101" is not listed, so the result is "=" with "'O''Neil'". A null filterValue
     // is concatenated as the text "null".
     String escapedValue = escapeQuotes(filterValue);
     String fuzzyMatchCondition = "'%"+escapedValue+"%'";
     String unFuzzyMatchCondition = "'"+escapedValue+"'";
           MapInvCondition condition = new MapInvCondition();
           condition.setId(filterId);
           condition.setName(indicator);
           condition.setOperator(needFuzzyMatch?"like":"=");
           condition.setValue(needFuzzyMatch?fuzzyMatchCondition:unFuzzyMatchCondition);
       return condition;
    }

     public static MapFilter getMapFilter(String type,String areaName,String parentShowName,String parentAreaColumn,String areaColumn){
         MapInvFilter paraFilter = new MapInvFilter();
         List<MapInvCondition> expressions = new ArrayList<MapInvCondition>();
         // Both conditions share one resource type, but fuzzy matching is decided separately for
         // the parent column and the child column. The ids passed here must stay equal to the ids
         // named in the criteria string below.
         String parentFilterId="condition_parent";
         expressions.add(MapConfigUtil.constructRegionCondition(parentFilterId, type, parentAreaColumn,parentShowName));
         String childFilterId="condition_child";
         expressions.add(MapConfigUtil.constructRegionCondition(childFilterId, type, areaColumn,areaName));
         // The criteria evaluates to " ( condition_parent and condition_child ) ", so a row must
         // satisfy both area conditions.
         StringBuilder criteria = new StringBuilder(" ( ")
                 .append(parentFilterId)
                 .append(" and ")
                 .append(childFilterId)
                 .append(" ) ");
         paraFilter.setCriteria(criteria.toString());
         paraFilter.setCondList(expressions);
         MapFilter filter = new MapFilter();
         filter.setInvFilter(paraFilter);
         return filter;
     }

    /**
     * Like the other map getters, this returns the live static map. Callers must treat it as
     * read-only, because any change persists for every user of this class.
     */
    public static Map<String,String[]> getDefaultThresholdMap(){
        return DEFAULT_THRESHOLD_MAP;
    }

    public static Map<String,String> getMaplevel2fieldmap2080(){
        return MAPLEVEL2FIELDMAP_2080;
    }

    public static Map<String,String> getMaplevel2fieldmap8003(){
        return MAPLEVEL2FIELDMAP_8003;
    }

    public static Map<String,String> getMaplevel2fieldmap8004(){
        return MAPLEVEL2FIELDMAP_8004;
    }

    public static Map<String,String> getMaplevel2fieldmap3010(){
        return MAPLEVEL2FIELDMAP_3010;
    }

    public static Map<String,String> getMaplevel2fieldmap5001(){
        return MAPLEVEL2FIELDMAP_5001;
    }
}
