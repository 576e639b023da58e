package com.misara.srv.dashboard.service.inf;

import com.huawei.clouddragon.utrafficdashboardservice.model.ResIndicatorData;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface ISpecialProcService {

    /**
     * Fills propertyList with the properties that belong to the resource type.
     */
    void setPropertyList(List<String> propertyList, String type);

    /**
     * Sets the display name on dataObj for resTypeId, using inventory for the lookup.
     */
    void setShowName(String resTypeId, ResIndicatorData dataObj, Map<String, String> inventory);
}
