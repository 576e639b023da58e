/*
 * Builds a top-N history query for one indicator of one resource type, sends it through
 * HistoryDQService and turns the returned rows into a bar chart response. getBarTopn first calls
 * constructBarTopNReq. That method sets the time window, the indicator, the inventory properties,
 * the record range and the sort column, then merges an optional JSON filter. Last of all,
 * addMonitorFilter appends an IS_MONITORED equality to the inventory filter. fillResByCondition
 * adds every name a filter tests to the requested columns, and getIndicatorTopNData keeps only
 * rows that carry a value for the indicator. The injected specialProcService takes part twice: it
 * extends the property list and it sets each row's show name.
 */
package com.misara.srv.dashboard.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;
import com.huawei.clouddragon.utrafficdashboardservice.model.ResIndicatorData;
import com.puer.framework.report.service.HistoryDQService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Column;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.DQOrder;
import com.misara.cbb.dataquery.history.req.DQRange;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.resp.HistoryDQResponse;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.RowExt;
import com.misara.dashboard.common.FilterConvertUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.config.utils.TimeUtil;
import com.misara.srv.dashboard.service.inf.IDashboardBarService;
import com.misara.srv.dashboard.service.inf.ISpecialProcService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardBarServiceImpl implements IDashboardBarService
{
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardBarServiceImpl.class);

    private static final String S_SHOWNAME = "1002"; // inventory property name

    private static final String S_UUID = "1004"; // inventory property uuid

    /**
     * Property code that is both requested as an inventory column and used by addMonitorFilter as
     * the name of the condition it appends.
     */
    private static final String IS_MONITORED = "1005";

    /**
     * Value that the IS_MONITORED property must equal in the appended filter expression.
     */
    private static final String MONITORED_CODE = "1";

    /**
     * Adds resource-type-specific entries to the requested property list and fills the display
     * name of each result row from its inventory map.
     */
    @Autowired
    private ISpecialProcService specialProcService;

    @Override
    public BarTopNRsp getBarTopn(String resType, String indiId, int period, int topNum, String sortType,
        long startTime, long endTime, String filter) throws ServiceException
    {
        // Building the request can throw ServiceException when the filter JSON cannot be converted
        // or when a filter expression has no name.
        HistoryDQRequest historyDataReq = constructBarTopNReq(resType, indiId, period, topNum, sortType, startTime,
            endTime, filter);

        LOGGER.info("[Commoninfo]: req {}", JsonUtil.toJson(historyDataReq));

        // send request to historydata
        HistoryDQResponse response = HistoryDQService.qryHistoryData(historyDataReq);

        LOGGER.info("[Commoninfo]: rsp {}", JsonUtil.toJson(response));

        BarTopNRsp barTopNRsp = new BarTopNRsp();

        // A missing or empty result set yields a BarTopNRsp with no fields set, rather than null.
        List<ResultExt> resultList = response.getResultSet();
        if (resultList == null || resultList.isEmpty())
        {
            return barTopNRsp;
        }

        List<ResIndicatorData> indiDataList = getIndicatorTopNData(resultList, indiId, resType);

        if (indiDataList == null || indiDataList.isEmpty())
        {
            return barTopNRsp;
        }

        barTopNRsp.setIndiData(indiDataList);
        barTopNRsp.setThroldValue(ThresholdUtil.getHGThreshold(resType, indiId));
        // The reported time is the request's start time, so for the 900 period it is the window
        // TimeUtil computed, not the caller's startTime.
        barTopNRsp.setTime(historyDataReq.getStartTime());
        return barTopNRsp;

    }

    /**
     * When period equals this value, the caller's startTime and endTime are ignored and the window
     * is derived from the current clock by TimeUtil.
     */
    private static final int TOPN_PERIOD = 900;

    public HistoryDQRequest constructBarTopNReq(String resType, String indiId, int period, int topNum, String sortType,
        long startTime, long endTime, String filter) throws ServiceException
    {
        HistoryDQRequest historyDataReq = new HistoryDQRequest();
        historyDataReq.setTopN(true);
        historyDataReq.setResSpecType(resType);
        if (period == TOPN_PERIOD)
        {
            historyDataReq.setPeriod(period);
            long curTime = System.currentTimeMillis();
            historyDataReq.setStartTime(TimeUtil.getStartTime4TopN(curTime));
            historyDataReq.setEndTime(TimeUtil.getEndTime4TopN(curTime));
        }
        else
        {
            historyDataReq.setPeriod(period);
            historyDataReq.setStartTime(startTime);
            historyDataReq.setEndTime(endTime);
        }

        // Set Indicators
        List<String> indicators = new ArrayList<>(10);
        indicators.add(indiId);
        historyDataReq.setIndicators(indicators);

        // set property list
        List<String> propertyList = new ArrayList<>(10);
        propertyList.add(S_SHOWNAME);
        propertyList.add(S_UUID);
        propertyList.add(IS_MONITORED);
        specialProcService.setPropertyList(propertyList, resType);
        historyDataReq.setInvProperties(propertyList);

        // Set TopN and sort type
        DQRange recordRange = new DQRange();
        // Asks for records from index 1 to topNum; for example, topNum 10 requests indices 1
        // through 10 of the sorted result.
        recordRange.setStartIndex(1);
        recordRange.setEndIndex(topNum);
        historyDataReq.setRange(recordRange);
        DQOrder order = new DQOrder();
        order.setOrderType(sortType);
        Column column = new Column();
        column.setName(indiId);
        // Sorting is on the indicator's data column, so top-N means the highest or lowest
        // indicator values, depending on the sortType string passed through unchanged.
        column.setType("data");
        order.setOrderColumn(Arrays.asList(column));
        historyDataReq.setOrder(order);

        // set filter
        if (filter != null && !filter.isEmpty())
        {
            try
            {
                Filter filterInfo;
                // Both parsing and FilterConvertUtil's in-place conversion can raise
                // IllegalArgumentException, which the catch below turns into a ServiceException.
                filterInfo = JsonUtil.fromJson(filter, Filter.class);
                FilterConvertUtil.convertFilter(filterInfo);
                historyDataReq.setDqFilter(filterInfo);
                // If parsing produced null, the request keeps a null filter, and addMonitorFilter
                // later creates a fresh one.
                if (filterInfo != null)
                {
                    // The names tested by the inventory filter are added to the requested
                    // properties, and the names in the data filter to the indicators, so the query
                    // returns every column the filter refers to; names already present are not
                    // added twice.
                    fillResByCondition(historyDataReq.getInvProperties(), filterInfo.getInvFilter());
                    fillResByCondition(historyDataReq.getIndicators(), filterInfo.getDataFilter());
                }
            }
            catch (IllegalArgumentException e)
            {
                LOGGER.error("[ServiceException]: filter convert failed");
                throw new ServiceException("filter convert failed");
            }

        }

        // Runs after the caller's filter is in place, so the monitored condition is ANDed onto it
        // instead of replacing it.
        addMonitorFilter(historyDataReq);
        return historyDataReq;
    }

    /**
     * Finds or creates the inventory Condition inside the request filter, then appends an
     * expression requiring IS_MONITORED to equal MONITORED_CODE.
     */
    private void addMonitorFilter(HistoryDQRequest historyDataReq) throws ServiceException
    {
        Condition condition = null;

        if (historyDataReq.getDqFilter() == null)
        {
            Filter filter = new Filter();
            condition = new Condition();
            filter.addInvFilter(condition);
            historyDataReq.setDqFilter(filter);
        }
        else
        {
            if (historyDataReq.getDqFilter().getInvFilter() == null)
            {
                condition = new Condition();
                historyDataReq.getDqFilter().setInvFilter(condition);
            }
            else
            {
                condition = historyDataReq.getDqFilter().getInvFilter();
            }

        }

        Expression expression = new Expression();
        // Picks the first unused id of the form c1, c2 and so on; if c1 and c2 already exist, the
        // new expression gets c3.
        int index = 1;
        while (condition.getCondList() != null
            && condition.getCondList().stream().map(Expression::getId).anyMatch(("c" + index)::equals))
        {
            index++;
        }
        expression.setId("c" + index);
        expression.setName(IS_MONITORED);
        expression.setOperator("=");
        expression.setValue(MONITORED_CODE);

        // With existing criteria and a non-empty list, the criteria is wrapped, so "c1 or c2"
        // becomes "(c1 or c2) and (c3)". Otherwise the list and criteria are replaced by the new
        // expression alone.
        if (condition.getCriteria() != null && condition.getCondList() != null && !condition.getCondList().isEmpty())
        {
            condition.setCriteria(String.format("(%s) and (%s)", condition.getCriteria(), expression.getId()));
            condition.getCondList().add(expression);
        }
        else
        {
            List<Expression> exps = new ArrayList<Expression>(1);
            exps.add(expression);
            condition.setCondList(exps);
            condition.setCriteria(expression.getId());
        }
    }

    /**
     * Appends each expression name of the condition to filledList when it is not already there. A
     * null condition or list does nothing. A null or empty name throws ServiceException, which the
     * IllegalArgumentException handler in constructBarTopNReq does not catch.
     */
    private void fillResByCondition(List<String> filledList, Condition condition) throws ServiceException
    {

        if (condition == null || condition.getCondList() == null)
        {
            return;
        }

        for (Expression expression : condition.getCondList())
        {
            if (expression.getName() != null && !expression.getName().isEmpty())
            {
                if (!filledList.contains(expression.getName()))
                {
                    filledList.add(expression.getName());
                }

            }
            else
            {
                LOGGER.error("[ServiceException]: empty expression name!");
                throw new ServiceException("error filter info with empty expression name!");
            }
        }

    }

    /**
     * Flattens the rows of every result into a list, one entry per row that has a value for
     * indicatorID; the returned list is never null.
     */
    private List<ResIndicatorData> getIndicatorTopNData(List<ResultExt> resultList, String indicatorID,
        String resTypeId)
    {
        List<ResIndicatorData> indiDataList = new ArrayList<ResIndicatorData>();
        if (resultList != null)
        {
            for (ResultExt item : resultList)
            {
                List<RowExt> rowItems = item.getRows();
                if (rowItems != null && !rowItems.isEmpty())
                {
                    for (RowExt row : rowItems)
                    {
                        Map<String, Double> data = row.getData();
                        Map<String, String> inventory = row.getInventory();
                        if (data != null && data.get(indicatorID) != null)
                        {
                            ResIndicatorData dataObj = new ResIndicatorData();
                            // The Double is stored as its toString text, so 12.5 becomes "12.5".
                            dataObj.setValue(data.get(indicatorID).toString());
                            specialProcService.setShowName(resTypeId, dataObj, inventory);
                            // The uuid comes from the row's inventory map under the S_UUID key
                            // requested in constructBarTopNReq.
                            dataObj.setUuid(inventory.get(S_UUID));
                            dataObj.setIndicatorID(indicatorID);
                            indiDataList.add(dataObj);
                        }
                    }
                }
            }
        }
        return indiDataList;
    }

}
