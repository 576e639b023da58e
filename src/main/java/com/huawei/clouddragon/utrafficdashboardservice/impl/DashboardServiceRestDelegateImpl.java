/*
 * Serves the REST dashboard delegate, which covers ring TopN, pie/ring TopN and bar TopN queries,
 * sharing a tab page with other users, and listing roles and users. Most methods log and forward
 * to an injected service, and the caller's identity is read from the HttpContext. Before
 * forwarding, the pie/ring and bar queries pass their filter through addAreaFilter. That method
 * looks up the caller's city from the servlet request and adds a like condition on the resource
 * type's area property, so those results are restricted to that city whenever one is found.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.DashboardServiceRestDelegate;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;
import com.huawei.clouddragon.utrafficdashboardservice.model.ShareVO;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf.IUserService;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf.IWidgetsShareService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.HttpContextUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.sysconfig.module.util.ModelSrvUtil;
import com.misara.srv.dashboard.service.inf.IRegionService;
import com.lorronor.srv.config.service.inf.IDashboardBarService;
import com.lorronor.srv.config.service.inf.IDashboardRingPieService;
import com.lorronor.srv.config.service.inf.IDashboardService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 看板配置delegate实现类
 * <p>看板配置delegate实现类</p>
 */
@Component
public class DashboardServiceRestDelegateImpl implements DashboardServiceRestDelegate
{
    /**
     * 日志工具
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardServiceRestDelegateImpl.class);
    /**
     * These services come from the lorronor packages, not the same-named dashboard service
     * interfaces.
     */
    @Autowired
    private IDashboardService dashboardService;
    
    @Autowired
    private IDashboardRingPieService dashboardRingPieService;
    
    @Autowired
    private IDashboardBarService dashboardBarService;
    
    /**
     * Used only by addAreaFilter, to resolve the caller's city from the servlet request.
     */
    @Autowired
    private IRegionService regionService;
    
    /**
     * Receives share requests along with the sender ID derived from the context.
     */
    @Autowired
    private IWidgetsShareService widgetsShareService;
    
    @Autowired
    private IUserService userService;
    
    @Override
    public List<Map<String, List<Map<String, String>>>> queryRingTopNData(HttpContext httpContext, String topn, String type, SourchMap sourchMap, String qualityType)
    	throws ServiceException
    {
        LOGGER.info("[Begin]: to get queryRingTopNData");
        
        // Here the HTTP context is passed through to the service, and no area filter is applied to
        // ring data.
        return dashboardService.queryRingTopNData(httpContext, topn, type, sourchMap, qualityType);
    }
    
    @Override
    public void shareTabPage(HttpContext httpContext, ShareVO shareVO)
        throws ServiceException
    {
        String fromUserId;
        try
        {
            // A user ID that cannot be read surfaces as IllegalArgumentException, which is turned
            // into the ServiceException this method declares.
            fromUserId = HttpContextUtil.getUserID(httpContext);
        }
        catch (IllegalArgumentException e)
        {
            LOGGER.error("[ServiceException]: get userid failed");
            throw new ServiceException("get userid failed!");
        }
        // The destination user list and wall ID are taken from the request body and passed on as
        // received.
        List<String> toUserId = shareVO.getDstUserIds();
        String tabPageId = shareVO.getWallId();
    	// Begin and End entries are logged at warn level with the same values, so a Begin without
    	// a matching End marks a share call that threw.
    	LOGGER.warn("[Begin]: shareTabPage: fromUserId {} toUserId {} wallId {}", new Object[] {fromUserId, toUserId, tabPageId});
    	widgetsShareService.shareTabPage(httpContext, fromUserId, toUserId, tabPageId);
    	LOGGER.warn("[End]: shareTabPage: fromUserId {} toUserId {} wallId {}", new Object[] {fromUserId, toUserId, tabPageId});
    }
    
    @Override
    public List<Role> getRoles(HttpContext context)
        throws ServiceException
    {
        // Roles are looked up for the caller's own user name, not for a name supplied in the
        // request.
        String username = HttpContextUtil.getUserName(context);
        LOGGER.warn("[Begin]: getRoles: username {}", username);
        return userService.getRoles(context, username);
    }
    
    @Override
    public List<User> getUsers(HttpContext context, String roleName)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: getUsers: roleName {}", roleName);
        // roleName comes from the caller and is passed straight to the user service.
        return userService.getUsers(context, roleName);
    }
    
    @Override
    public DashboardPieData getPieRingTopN(HttpContext context, String resType, String indId, int period,
        String queryType, String aggregatefunc, long startTime, long endTime, String dimensionItem,
        String attributeItem, String jsonFilter)
        throws ServiceException
    {
        LOGGER.info("[Begin]: to get getPieRingTopN: resType {} indiId {} period {} queryType {} aggregateFunc {} startTime {} endTime {} segment {} group {} filter {}",
        	new Object[] {resType, indId, period, queryType, aggregatefunc, startTime, endTime, dimensionItem, attributeItem, jsonFilter});
        
        // The caller's jsonFilter is replaced by one that also carries the user's area condition
        // whenever an area is known.
        String areaFilter = addAreaFilter(context, resType, jsonFilter);
        
        return dashboardRingPieService.getPieRingTopN(context,
            resType,
            indId,
            period,
            queryType,
            aggregatefunc,
            startTime,
            endTime,
            dimensionItem,
            attributeItem,
            areaFilter);
    }
    
    @Override
    public BarTopNRsp getBarTopn(HttpContext context, String resType, String indId, int period, int topN,
        String sort, long startTime, long endTime, String filter)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getBarTopn: resType {} indiId {} period {} topNum {} sortType {} startTime {}",
            new Object[] {resType, indId, period, topN, sort, startTime});
        
        // Same area narrowing as the pie query, so bar rankings only cover the caller's city.
        String areaFilter = addAreaFilter(context, resType, filter);
        
        return dashboardBarService.getBarTopn(resType,
            indId,
            period,
            topN,
            sort,
            startTime,
            endTime,
            areaFilter);
    }
    
    /**
     * Returns jsonFilter unchanged when the user's city name is null or empty. Otherwise it parses
     * jsonFilter into a Filter, starting from a new Filter when the input is null or parses to
     * null. It then adds one inventory condition on the area property of resType and returns the
     * filter re-serialized as JSON. resType must be an integer string, because Integer.parseInt
     * throws NumberFormatException otherwise.
     */
    private String addAreaFilter(HttpContext context, String resType, String jsonFilter) {
        // 添加用户区域过滤
        String area = regionService.getUserCityName(context.getHttpServletRequest());
        LOGGER.warn("User area is {}", area);
        if (StringUtils.isEmpty(area))
        {
            LOGGER.warn("User area is empty! No need to add area to filter");
            return jsonFilter;
        }
        
        String filterStr = jsonFilter;
        if (area != null)
        {
            Filter f = null;
            if (jsonFilter != null)
            {
                f = JsonUtil.fromJson(jsonFilter, Filter.class);
            }
            if (f == null)
            {
                f = new Filter();
            }
            Condition condition = new Condition();
            // The area property ID depends on the resource type; for a property ID of 12, the
            // expression gets id condition_12 and name 12.
            int areaProperty = ModelSrvUtil.getInstance().getAreaProperty(Integer.parseInt(resType));
            List<Expression> expressionList = new ArrayList<Expression>(1);
            Expression item = new Expression();
            item.setId("condition_" + areaProperty);
            item.setName(String.valueOf(areaProperty));
            item.setOperator("like");
            // The area is wrapped as a substring pattern in the string{...} form both TopN services
            // read. For area "Xi" the value is string{%Xi%}, which matches any value containing that text.
            item.setValue("string{%" + area + "%}");
            expressionList.add(item);
            // The condition holds just this one expression, and its criteria refers to that
            // expression by id.
            condition.setCondList(expressionList);
            condition.setCriteria(item.getId());
            // The area condition is added through addInvFilter to a filter that may already hold
            // the caller's own conditions.
            f.addInvFilter(condition);
            // The filter is serialized back to JSON because both TopN services take it as a
            // string.
            filterStr = JsonUtil.toJson(f);
        }
        LOGGER.warn("Filter is {}", filterStr);
        return filterStr;
    }
}
