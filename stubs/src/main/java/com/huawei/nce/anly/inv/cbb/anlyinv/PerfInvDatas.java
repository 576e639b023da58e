package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.Map;

/**
 * Stand-in for a page of the inventory service's answer: the count of all matching resources and the rows of
 * the page, keyed by resource uuid, in the order asked for.
 */
public class PerfInvDatas {
    private long total;

    private Map<String, Object> datas;

    public long getTotal() {
        return total;
    }

    public Map<String, Object> getDatas() {
        return datas;
    }
}
