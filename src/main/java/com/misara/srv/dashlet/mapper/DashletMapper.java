/*
 * MyBatis mapper for dashlet configuration rows, each addressed by an instance name plus a user
 * id. The @Param names bind each argument to the placeholder of that name in the mapping
 * statements, so renaming one needs a matching change there.
 */
package com.misara.srv.dashlet.mapper;

import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.DashletConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DashletMapper {

    String getDashletConfig(@Param("instance") String instance,
                            @Param("userid") String userid);

    void insertDashletConfig(@Param("instance") String instance,
                             @Param("config") String config,
                             @Param("userid") String userid);

    void updateDashletConfig(@Param("instance") String instance,
                             @Param("config") String config,
                             @Param("userid") String userid);

    void deleteDashletConfig(@Param("instance") String instance,
                             @Param("userid") String userid);

    /**
     * This parameter binds as userId, while the single-row methods bind userid; statements must
     * reference the exact name.
     */
    List<DashletConfig> getDashletConfigByUserId(@Param("userId") String userid);

    /**
     * Writes the whole list in one call, with every entry stored under the single given userId.
     */
    void insertBatchDashletConfig(@Param("dashletConfigList") List<DashletConfig> dashletConfigList,
                                  @Param("userId") String userId);

}
