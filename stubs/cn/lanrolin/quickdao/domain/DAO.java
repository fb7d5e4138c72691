package cn.lanrolin.quickdao.domain;

import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickdao.provider.DatabaseProvider;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the quickdao library: entity queries on a JDBC database, one connection a
 * statement. Tables are named after the entities, columns after their fields.
 */
public class DAO {
    private final String url;

    public DAO(String url) {
        this.url = url;
    }

    protected Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    protected void release(Connection connection) throws SQLException {
        connection.close();
    }

    public <T> Condition<T> query(Class<T> entityClass) {
        return new Condition<>(this, entityClass);
    }

    public Transaction startTransaction() {
        try {
            Connection connection = getConnection();
            connection.setAutoCommit(false);
            return new Transaction(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public DatabaseProvider getDatabaseProvider() {
        return new DatabaseProvider();
    }

    /** Only records a label for the next statement. */
    public void addRecordString(String record) {
    }

    /** Inserts the entity's non-null fields and sets its generated id. */
    public void insert(Object entity) {
        try {
            List<String> columnList = new ArrayList<>();
            List<Object> valueList = new ArrayList<>();
            for (Field field : entity.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (null != field.get(entity)) {
                    columnList.add(field.getName());
                    valueList.add(field.get(entity));
                }
            }
            String sql = "insert into " + entity.getClass().getSimpleName() + " (" + String.join(",", columnList)
                    + ") values (" + String.join(",", Collections.nCopies(columnList.size(), "?")) + ")";
            Object id = execute(sql, valueList, statement -> {
                ResultSet resultSet = statement.getGeneratedKeys();
                return resultSet.next() ? resultSet.getLong(1) : null;
            });
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.set(entity, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one statement with its values bound; the handler reads the executed statement. */
    public <R> R execute(String sql, List<?> parameterList, StatementHandler<R> statementHandler) {
        try {
            Connection connection = getConnection();
            try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 0; i < parameterList.size(); i++) {
                    Object value = parameterList.get(i);
                    statement.setObject(i + 1, value instanceof JSONObject ? ((JSONObject) value).toJSONString() : value);
                }
                statement.execute();
                return statementHandler.handle(statement);
            } finally {
                release(connection);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public interface StatementHandler<R> {
        R handle(PreparedStatement statement) throws SQLException;
    }
}
