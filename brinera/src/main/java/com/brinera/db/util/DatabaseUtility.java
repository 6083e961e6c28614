package com.brinera.db.util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class DatabaseUtility {

    private static final String EMPTY_STRING = "";


    /**
     * Set a value to a prepared statement parameter. Only handles Integer and String types.
     * If there are not enough parameters in the prepared statement for the correct
     * number of values then the method throws an exception.
     *
     * If there are too many parameters in the prepared statement then some will be ignored.
     *
     * @param stmt the prepared statement to process
     * @param parameters the values to set. Ignores null values.
     * @throws SQLException if anything goes wrong.
     */

 public static final PreparedStatement setString(PreparedStatement stmt, Object[] parameters) throws SQLException {
        // A null array leaves every parameter as it was.
        if(parameters == null){
            return stmt;
        }

        int i=0;
        for(i=0; i<parameters.length; i++){
            // Array index i maps to JDBC parameter i+1. For example, {"a", null, 5} sets 1 to "a",
            // skips 2 and sets 3 to 5.
            Object param = parameters[i];

            // Null values and types other than Integer and String are skipped, so that index keeps
            // whatever value the statement already held.
            if(param != null){
                 if (param instanceof Integer) {

                     stmt.setInt(i+1, ((Integer) param).intValue());
                 }
                 if (param instanceof String) {
                     stmt.setString(i+1, (String) param);
                 }
            }
        }
        return stmt;
    }

    /**
     * If the String being plucked from the ResultSet is null, then return the empty string instead,
     * otherwise return the actual value
     *
     * @param rset the ResultSet
     * @param columnName the column name in the ResultSet
     * @return If the String being plucked from the ResultSet is null, then return the empty string instead,
     *         otherwise return the actual value.
     */
    public static final String getString(ResultSet rset, String columnName) throws SQLException {
        // SQL NULL and an empty column both come back as "", so callers cannot tell them apart.
        String rv = rset.getString(columnName);
        if(rv == null){
            return EMPTY_STRING;
        }
        return rv;
    }

    /**
     * If the String being plucked from the ResultSet is null, then return the empty string instead,
     * otherwise return the actual value
     *
     * @param rset the ResultSet
     * @param columnNum the column number in the ResultSet
     * @return If the String being plucked from the ResultSet is null, then return the empty string instead,
     *         otherwise return the actual value.
     */
    public static final String getString(ResultSet rset, int columnNum) throws SQLException {
        String rv = rset.getString(columnNum);
        if(rv == null){
            return EMPTY_STRING;
        }
        return rv;
    }

    /**
     * If the String being plucked from the CallableStatement is null, then return the empty string instead,
     * otherwise return the actual value
     *
     * @param stmt the CallableStatement
     * @param paramNum the parameter number in the CallableStatement
     * @return If the String being plucked from the CallableStatement is null, then return the empty string instead,
     *         otherwise return the actual value.
     */
    public static final String getString(CallableStatement stmt, int paramNum) throws SQLException {
        String rv = stmt.getString(paramNum);
        if(rv == null){
            return EMPTY_STRING;
        }
        return rv;
    }

}
