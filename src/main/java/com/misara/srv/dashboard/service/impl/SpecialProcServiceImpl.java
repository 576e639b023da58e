/*
 * Adjusts display naming for particular resource types. setPropertyList appends the one extra
 * inventory property a special type needs to the list of properties to query, and setShowName
 * later takes that property from the returned inventory as the display name. Both methods use the
 * same type-to-property pairing, so a type added to one should be added to the other for its
 * property to be fetched and then used. Types 5006, 6004, 5005, 2080, 9002 and 9003 use the
 * full-name property 1103, while 6007 and 6013 each use their own description property.
 */
package com.misara.srv.dashboard.service.impl;

import com.huawei.clouddragon.utrafficdashboardservice.model.ResIndicatorData;
import com.misara.srv.dashboard.service.inf.ISpecialProcService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SpecialProcServiceImpl implements ISpecialProcService {
    /**
     * Resource type ID whose full name replaces the showname.
     */
    private static final String RES_TYPE_IPINTERFACE = "2080";

    // 传输系统资源对象IDs
    private static final String RES_TYPE_TRAN_CP = "9002";
    private static final String RES_TYPE_TRAN_ETHPORT = "9003";
    /**
     * Inventory property IDs for the default showname and the full name.
     */
    private static final String S_SHOWNAME = "1002";
    private static final String S_FULLNAME = "1103";

    // 无线侧资源对象及其描述属性IDs
    private static final String RADIO_LINK = "6007";
    private static final String RADIO_LINK_DESC = "1033";
    private static final String RADIO_LINK_PSN = "6013";
    private static final String RADIO_LINK_PSN_DESC = "1032";

    /**
     * 为特殊资源类型添加额外的查询属性
     *
     * @param propertyList 属性列表
     * @param type    资源类型ID
     */
    @Override
    public void setPropertyList(List<String> propertyList, String type) {
        // A switch on a String throws NullPointerException for a null type. Unlisted types add
        // nothing, and the property is appended without checking whether the list already holds
        // it.
        switch (type) {
            case "5006":
                propertyList.add(S_FULLNAME);
                break;
            case "6004":
                propertyList.add(S_FULLNAME);
                break;
            case "5005":
                propertyList.add(S_FULLNAME);
                break;
            case RADIO_LINK_PSN:
                propertyList.add(RADIO_LINK_PSN_DESC);
                break;
            case RADIO_LINK:
                propertyList.add(RADIO_LINK_DESC);
                break;
            case RES_TYPE_IPINTERFACE:
                propertyList.add(S_FULLNAME);
                break;
            case RES_TYPE_TRAN_CP:
                propertyList.add(S_FULLNAME);
                break;
            case RES_TYPE_TRAN_ETHPORT:
                propertyList.add(S_FULLNAME);
                break;
            default:
                break;
        }
    }

    /**
     * 根据资源类型设置显示名称
     *
     * @param resTypeId  资源对象ID
     * @param dataObj    资源指标数据
     * @param inventory  库存属性信息
     */
    @Override
    public void setShowName(String resTypeId, ResIndicatorData dataObj, Map<String, String> inventory) {
        // The listed types replace the showname only when their extra property is present and
        // non-empty. Otherwise the showname already on dataObj is left as it was. 9002 and 9003
        // take their full name when present and the default showname otherwise.
        if ("5006".equals(resTypeId)) {
            if (inventory.get(S_FULLNAME) != null && !inventory.get(S_FULLNAME).isEmpty()) {
                dataObj.setShowname(inventory.get(S_FULLNAME));
            }
        } else if ("6004".equals(resTypeId)) {
            if (inventory.get(S_FULLNAME) != null && !inventory.get(S_FULLNAME).isEmpty()) {
                dataObj.setShowname(inventory.get(S_FULLNAME));
            }
        } else if ("5005".equals(resTypeId)) {
            if (inventory.get(S_FULLNAME) != null && !inventory.get(S_FULLNAME).isEmpty()) {
                dataObj.setShowname(inventory.get(S_FULLNAME));
            }
        } else if (RES_TYPE_IPINTERFACE.equals(resTypeId)) {
            if (inventory.get(S_FULLNAME) != null && !inventory.get(S_FULLNAME).isEmpty()) {
                dataObj.setShowname(inventory.get(S_FULLNAME));
            }

        } else if (RADIO_LINK.equals(resTypeId)) {
            if (inventory.get(RADIO_LINK_DESC) != null && !inventory.get(RADIO_LINK_DESC).isEmpty()) {
                dataObj.setShowname(inventory.get(RADIO_LINK_DESC));
            }
        } else if (RADIO_LINK_PSN.equals(resTypeId)) {
            if (inventory.get(RADIO_LINK_PSN_DESC) != null && !inventory.get(RADIO_LINK_PSN_DESC).isEmpty()) {
                dataObj.setShowname(inventory.get(RADIO_LINK_PSN_DESC));
            }
        } else if ((RES_TYPE_TRAN_CP.equals(resTypeId) || RES_TYPE_TRAN_ETHPORT.equals(resTypeId))
            && inventory.get(S_FULLNAME) != null && !inventory.get(S_FULLNAME).isEmpty()) {
            dataObj.setShowname(inventory.get(S_FULLNAME));
        } else {
            // Reached by every type not handled above, and by 9002 or 9003 without a full name.
            // The showname is set to property 1002 from the inventory, which is null when that
            // property is absent.
            dataObj.setShowname(inventory.get(S_SHOWNAME));
        }
    }
}
