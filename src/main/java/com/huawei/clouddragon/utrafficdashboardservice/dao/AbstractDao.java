package com.huawei.clouddragon.utrafficdashboardservice.dao;

import com.huawei.bsp.mybatis.session.MapperManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Base class for DAOs, provides access to the mapper manager.
 */
public class AbstractDao
{
    
    @Autowired
    @Qualifier("mapperManager")
    protected MapperManager mapperMgr;
    
    /**
     * get mapper instance
     * 
     * @param <T> the class type
     * @param clazz the interface Type class
     * @return mapper instance
     */
    public <T> T getMapper(Class<T> clazz)
    {
        // Every mapper is bound to the DB_NAME data source, so a mapper for a different database
        // cannot be obtained through this method.
        return mapperMgr.getMapper(clazz, DBConstant.DB_NAME);
    }

    /**
    * @return Returns the mapperMgr.
    */
    public MapperManager getMapperMgr()
    {
        return mapperMgr;
    }

    /**
    * @param mapperMgr The mapperMgr to set.
    */
    public void setMapperMgr(MapperManager mapperMgr)
    {
        // Field injection normally fills mapperMgr; this setter lets it be replaced, which changes
        // the data source for every later getMapper call.
        this.mapperMgr = mapperMgr;
    }
}
