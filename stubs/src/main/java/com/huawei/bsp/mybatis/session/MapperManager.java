package com.huawei.bsp.mybatis.session;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.session.SqlSessionManager;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's MyBatis mapper manager (the Spring bean mapperManager): gives a mapper bound to a
 * named database. A database is H2 at the setting db.url (by default an in-memory one of that name that lives as
 * long as the JVM); when it is opened, its schema, the resource db/&lt;name&gt;.sql, creates what is missing.
 * A mapper's SQL is the mapper XML beside its interface in the resources; each call runs in a session of its own
 * and is committed.
 */
public class MapperManager {
    private final Map<String, SqlSessionManager> databases = new ConcurrentHashMap<>();

    public <T> T getMapper(Class<T> type, String dbName) {
        SqlSessionManager database = databases.computeIfAbsent(dbName, MapperManager::open);
        Configuration configuration = database.getConfiguration();
        synchronized (configuration) {
            if (!configuration.hasMapper(type)) {
                configuration.addMapper(type);
            }
        }
        return database.getMapper(type);
    }

    private static SqlSessionManager open(String dbName) {
        PooledDataSource dataSource = new PooledDataSource("org.h2.Driver",
            System.getProperty("db.url", "jdbc:h2:mem:" + dbName + ";DB_CLOSE_DELAY=-1"), "sa", "");
        try (Connection connection = dataSource.getConnection();
            Reader schema = Resources.getResourceAsReader("db/" + dbName + ".sql")) {
            ScriptRunner runner = new ScriptRunner(connection);
            runner.setLogWriter(null);
            runner.setStopOnError(true);
            runner.runScript(schema);
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("database " + dbName + " cannot be opened", e);
        }
        Environment environment = new Environment(dbName, new JdbcTransactionFactory(), dataSource);
        return SqlSessionManager.newInstance(new SqlSessionFactoryBuilder().build(new Configuration(environment)));
    }
}
