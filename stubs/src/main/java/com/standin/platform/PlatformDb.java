package com.standin.platform;

import org.h2.tools.RunScript;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform stand-in's data: an in-memory H2 database, filled at start with every *.sql file of the folder
 * of the setting platform.data (by default stubs/data), in name order.
 */
public final class PlatformDb {
    private static final String URL = "jdbc:h2:mem:platform;DB_CLOSE_DELAY=-1";

    private PlatformDb() {
    }

    /**
     * Loads the data files.
     *
     * @throws SQLException when a file does not run
     * @throws IOException when a file cannot be read
     */
    public static void load() throws SQLException, IOException {
        File[] files = new File(System.getProperty("platform.data", "stubs/data"))
            .listFiles((dir, name) -> name.endsWith(".sql"));
        if (files == null) {
            throw new IOException("no data folder");
        }
        Arrays.sort(files);
        try (Connection connection = connect()) {
            for (File file : files) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    RunScript.execute(connection, reader);
                }
            }
        }
    }

    /**
     * Opens a connection to the data.
     *
     * @return the connection
     * @throws SQLException when it cannot be opened
     */
    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, "sa", "");
    }

    /**
     * Runs a query with its values bound as parameters.
     *
     * @param sql the query
     * @param params the values
     * @return the rows, each a map of column label (lower case) to value
     * @throws SQLException when the query fails
     */
    public static List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params);
            ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * Runs a change with its values bound as parameters.
     *
     * @param sql the statement
     * @param params the values
     * @return the count of changed rows
     * @throws SQLException when the statement fails
     */
    public static int update(String sql, Object... params) throws SQLException {
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params)
        throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
