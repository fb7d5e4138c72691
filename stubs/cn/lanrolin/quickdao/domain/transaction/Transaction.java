package cn.lanrolin.quickdao.domain.transaction;

import cn.lanrolin.quickdao.domain.DAO;

import java.sql.Connection;
import java.sql.SQLException;

/** Stand-in for the quickdao library: the same queries as DAO on one connection, committed or rolled back together. */
public class Transaction extends DAO {
    private final Connection connection;

    public Transaction(Connection connection) {
        super(null);
        this.connection = connection;
    }

    @Override
    protected Connection getConnection() {
        return connection;
    }

    @Override
    protected void release(Connection connection) {
    }

    public void commit() {
        run(Connection::commit);
    }

    public void rollback() {
        run(Connection::rollback);
    }

    public void close() {
        run(Connection::close);
    }

    private void run(ConnectionAction connectionAction) {
        try {
            connectionAction.run(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface ConnectionAction {
        void run(Connection connection) throws SQLException;
    }
}
