package fendafen.com.portalpaxmundial;

import android.content.Context;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** The tests' own connection to the app's database, with the app's settings. */
final class Db {

    private Db() {
    }

    static Connection connect() throws SQLException {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Context app = AppTestSupport.app();
        return DriverManager.getConnection(app.getString(R.string.UrlServidor),
                app.getString(R.string.UserServidor), app.getString(R.string.PasswordServidor));
    }

    static void clear(String... tables) throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            for (String table : tables) {
                st.executeUpdate("DELETE FROM " + table);
            }
        }
    }

    /** Runs an INSERT, UPDATE or DELETE and gives the generated key, or 0. */
    static int update(String sql, Object... params) throws SQLException {
        try (Connection con = connect();
             PreparedStatement st = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : 0;
            }
        }
    }

    /** The first column of the first row, as text, or null when there is no row. */
    static String value(String sql, Object... params) throws SQLException {
        try (Connection con = connect(); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** How many connections the app's database user holds open, this one aside. */
    static int open() {
        return count("SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST WHERE USER = ?",
                AppTestSupport.app().getString(R.string.UserServidor));
    }

    /** A COUNT query's answer; unchecked, so that waits can poll it. */
    static int count(String sql, Object... params) {
        try {
            return Integer.parseInt(value(sql, params));
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
