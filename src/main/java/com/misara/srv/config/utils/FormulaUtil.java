/*
 * Builds SQL-style aggregate expressions that count the rows in three quality bands for each
 * indicator of a resource type. For each indicator ID it looks up the poor and good limits among
 * the thresholds of that resource type. A missing limit falls back to the MapConfigUtil defaults
 * and then to the other limit. Three named sum(case when ...) formulas are emitted per ID, in the
 * order poor, general, good, following the input order of the IDs.
 */
package com.misara.srv.config.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算公式相关类
 */
public final class FormulaUtil {

    private FormulaUtil() {

    }

    /**
     * 生成公式列表
     * 
     * @param resType 资源类型
     * @param indiList 指标ID列表
     * @return List<HashMap<String, String>> 公式列表
     * @throws ServiceException 异常
     */
    public static List<HashMap<String, String>> formulaList(String resType, List<String> indiList)
            throws ServiceException {
        // The thresholds are fetched once for the resource type and then scanned for every
        // indicator.
        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue(resType);

        // The capacity is only a hint, since three maps are added per indicator; a null indiList
        // throws NullPointerException here.
        List<HashMap<String, String>> statList = new ArrayList<>(indiList.size());
        for (String inID : indiList) {
            StringBuffer poor = new StringBuffer();
            StringBuffer general = new StringBuffer();
            StringBuffer good = new StringBuffer();
            // The column name is R, then the resource type, then _I, then the indicator ID; e.g.
            // resType "3" and inID "7" give R3_I7.
            poor.append("sum(case when R").append(resType).append("_I").append(inID).append(' ');
            general.append("sum(case when R").append(resType).append("_I").append(inID).append(' ');
            good.append("sum(case when R").append(resType).append("_I").append(inID).append(' ');

            // When no threshold matches, both limits stay Long.MAX_VALUE, as when neither is known.
            String goodT = String.valueOf(Long.MAX_VALUE);
            String poorT = goodT;
            // The loop has no break, so when several thresholds share the ID, the last one wins.
            for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
                int indicatorID = indicatorThreshold.getIndicatorId();
                // inID must parse as an int, otherwise NumberFormatException ends the whole call.
                if (indicatorID == Integer.parseInt(inID)) {
                    Map<Integer, ThresholdValue> thresholdMap1 = indicatorThreshold.getValues();
                    // Level key 2 holds the good limit and key 1 the poor limit. String.valueOf
                    // turns a null raise value into the text "null", which is checked below.
                    goodT = String.valueOf(thresholdMap1.get(2).getRaiseValue());
                    poorT = String.valueOf(thresholdMap1.get(1).getRaiseValue());
                    if("null".equals(poorT)){
                        // The default threshold array gives the poor limit at index 0 and the good
                        // limit at index 1.
                        poorT = MapConfigUtil.getDefaultThreshold(resType + "_" + inID) == null ? null : MapConfigUtil.getDefaultThreshold(resType + "_" + inID)[0];
                    }
                    if("null".equals(goodT)){
                        goodT = MapConfigUtil.getDefaultThreshold(resType + "_" + inID) == null ? null : MapConfigUtil.getDefaultThreshold(resType + "_" + inID)[1];
                    }
                    // When only one limit is known it is used for both, which leaves the general
                    // band empty; when neither is known, both fall back to Long.MAX_VALUE.
                    if(poorT == null){
                        if(goodT != null){
                            poorT = goodT;
                        }else{
                            goodT = String.valueOf(Long.MAX_VALUE);
                            poorT = String.valueOf(Long.MAX_VALUE);
                        }
                    }else{
                        if (goodT == null){
                            goodT = poorT;
                        }
                    }
                }
            }
            // Bands are: poor means value >= poor limit, general means good limit <= value < poor
            // limit, good means value < good limit. Example with R3_I7, poorT 80 and goodT 50: the
            // poor formula is "sum(case when R3_I7  >= 80  then 1 else 0 end)", general tests ">=
            // 50 and R3_I7 < 80", and good tests "< 50".
            poor.append(" >= ").append(poorT).append(' ');
            general.append(" >= ").append(goodT).append(" and R").append(resType).append("_I").append(inID)
                    .append(" < ").append(poorT).append(' ');
            good.append(" < ").append(goodT).append(' ');
            poor.append(" then 1 else 0 end)");
            general.append(" then 1 else 0 end)");
            good.append(" then 1 else 0 end)");

            // Each formula is named by its band plus the indicator ID, e.g. poor_7, general_7 and
            // good_7.
            HashMap<String, String> statMapFL1 = new HashMap<>();
            statMapFL1.put("name", "poor_" + inID);
            statMapFL1.put("formula", poor.toString());
            HashMap<String, String> statMapFL2 = new HashMap<>();
            statMapFL2.put("name", "general_" + inID);
            statMapFL2.put("formula", general.toString());
            HashMap<String, String> statMapFL3 = new HashMap<>();
            statMapFL3.put("name", "good_" + inID);
            statMapFL3.put("formula", good.toString());
            statList.add(statMapFL1);
            statList.add(statMapFL2);
            statList.add(statMapFL3);
        }

        return statList;
    }

}
