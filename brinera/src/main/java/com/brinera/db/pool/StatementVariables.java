package com.brinera.db.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The StatementVariables class is essentially a repository for the
 * method identifier and arguments of a JDBC set method call.
 *
 */
public class StatementVariables{

    /** Prepared statement method setName constant */
    static final int setNull_1                    = 100;
    /** Prepared statement method setName constant */
    static final int setNull_2                    = 101;
    /** Prepared statement method setName constant */
    static final int setBoolean                   = 110;
    /** Prepared statement method setName constant */
    static final int setByte                      = 120;
    /** Prepared statement method setName constant */
    static final int setBytes                     = 121;
    /** Prepared statement method setName constant */
    static final int setShort                     = 130;
    /** Prepared statement method setName constant */
    static final int setInt                       = 140;
    /** Prepared statement method setName constant */
    static final int setLong                      = 150;
    /** Prepared statement method setName constant */
    static final int setFloat                     = 160;
    /** Prepared statement method setName constant */
    static final int setDouble                    = 170;
    /** Prepared statement method setName constant */
    static final int setBigDecimal                = 180;
    /** Prepared statement method setName constant */
    static final int setString                    = 190;
    /** Prepared statement method setName constant */
    static final int setDate_1                    = 200;
    /** Prepared statement method setName constant */
    static final int setDate_2                    = 201;
    /** Prepared statement method setName constant */
    static final int setTime_1                    = 210;
    /** Prepared statement method setName constant */
    static final int setTime_2                    = 211;
    /** Prepared statement method setName constant */
    static final int setTimestamp_1               = 220;
    /** Prepared statement method setName constant */
    static final int setTimestamp_2               = 221;
    /** Prepared statement method setName constant */
    static final int setAsciiStream               = 230;
    /** Prepared statement method setName constant */
    static final int setUnicodeStream             = 240;
    /** Prepared statement method setName constant */
    static final int setBinaryStream              = 250;
    /** Prepared statement method setName constant */
    static final int setObject_3                  = 260;
    /** Prepared statement method setName constant */
    static final int setObject_2                  = 270;
    /** Prepared statement method setName constant */
    static final int setObject_1                  = 280;
    /** Prepared statement method setName constant */
    static final int setCharacterStream           = 290;
    /** Prepared statement method setName constant */
    static final int setRef                       = 300;
    /** Prepared statement method setName constant */
    static final int setString1                   = 310;
    /** Prepared statement method setName constant */
    static final int setBlob                      = 320;
    /** Prepared statement method setName constant */
    static final int setClob                      = 330;
    /** Prepared statement method setName constant */
    static final int setArray                     = 340;
    /** Prepared statement method setName constant */
    static final int setURL                       = 350;

    /** The JDBC methodName that has been called*/
    int methodName = -1;
    /** The masterStatement parameterIndex, if needed */
    int parameterIndex = -1;
    /** The masterStatement parameterName, if needed */
    String parameterName = "";

    /** This in an integer argument use by a JDBC method*/
    int intArg1=      -1;
    /** This in an integer argument use by a JDBC method*/
    int intArg2=      -1;
    /** This in an integer argument use by a JDBC method*/
    int intArg3=      -1;    
    /** This in an long argument use by a JDBC method*/
    long longArg1=     -1;
    /** This in an short argument use by a JDBC method*/
    short shortArg1=   -1;
    /** This in an double argument use by a JDBC method*/
    double doubleArg1= -1;
    /** This in an float argument use by a JDBC method*/
    float floatArg1=   -1;
    /** This in an boolean argument use by a JDBC method*/
    boolean booleanArg1 = false;
    /** This in an byte argument use by a JDBC method*/
    byte byteArg1=     -1;
    /** This in an byte array argument use by a JDBC method*/
    byte bytesArg1[]=  null;
    /** This in an BigDecimal argument use by a JDBC method*/
    BigDecimal bigDecimalArg1 = null;
    /** This in an String argument use by a JDBC method*/
    String stringArg1 = "";
    /** This in an String argument use by a JDBC method*/
    String stringArg2 = "";
    /** This in an Date argument use by a JDBC method*/
    Date dateArg1 = null;
    /** This in an Time argument use by a JDBC method*/
    Time timeArg1 = null;
    /** This in an Timestamp argument use by a JDBC method*/
    Timestamp timestampArg1 = null;
    /** This in an Calendar argument use by a JDBC method*/
    Calendar    calendarArg2 = null;
    /** This in an InputStream argument use by a JDBC method*/
    InputStream inputStreamArg1 = null;
    /** This in an Object argument use by a JDBC method*/
    Object objectArg1 = null;
    /** This in an Reader argument use by a JDBC method*/
    Reader readerArg1 = null;
    /** This in an Ref argument use by a JDBC method*/
    Ref refArg1 = null;
    /** This in an Blob argument use by a JDBC method*/
    Blob blobArg1 = null;
    /** This in an Clob argument use by a JDBC method*/
    Clob clobArg1 = null;
    /** This in an Array argument use by a JDBC method*/
    Array arrayArg1 = null;
    /** This in an URL argument use by a JDBC method*/
    URL urlArg1 = null;


}
