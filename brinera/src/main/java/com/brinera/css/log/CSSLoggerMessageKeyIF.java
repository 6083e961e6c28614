/*
 * Constants whose values are the message keys EPMCSS-00001 through EPMCSS-00046, with each
 * constant's name matching its value except that the hyphen becomes an underscore.
 */
package com.brinera.css.log;

/**
 * Classes that implement or import this interface can use the keys by name; a key passed to
 * CSSLog's log methods that has no entry in the message-type table logs at WARNING after a SEVERE
 * notice.
 */
public interface CSSLoggerMessageKeyIF {
   /**
    * The values must match the keys in the message bundle and the type and level tables exactly,
    * because every lookup is by exact string.
    */
   String EPMCSS_00001 = "EPMCSS-00001";
   String EPMCSS_00002 = "EPMCSS-00002";
   String EPMCSS_00003 = "EPMCSS-00003";
   String EPMCSS_00004 = "EPMCSS-00004";
   String EPMCSS_00005 = "EPMCSS-00005";
   String EPMCSS_00006 = "EPMCSS-00006";
   String EPMCSS_00007 = "EPMCSS-00007";
   String EPMCSS_00008 = "EPMCSS-00008";
   String EPMCSS_00009 = "EPMCSS-00009";
   String EPMCSS_00010 = "EPMCSS-00010";
   String EPMCSS_00011 = "EPMCSS-00011";
   String EPMCSS_00012 = "EPMCSS-00012";
   String EPMCSS_00013 = "EPMCSS-00013";
   String EPMCSS_00014 = "EPMCSS-00014";
   String EPMCSS_00015 = "EPMCSS-00015";
   String EPMCSS_00016 = "EPMCSS-00016";
   String EPMCSS_00017 = "EPMCSS-00017";
   String EPMCSS_00018 = "EPMCSS-00018";
   String EPMCSS_00019 = "EPMCSS-00019";
   String EPMCSS_00020 = "EPMCSS-00020";
   String EPMCSS_00021 = "EPMCSS-00021";
   String EPMCSS_00022 = "EPMCSS-00022";
   String EPMCSS_00023 = "EPMCSS-00023";
   String EPMCSS_00024 = "EPMCSS-00024";
   String EPMCSS_00025 = "EPMCSS-00025";
   String EPMCSS_00026 = "EPMCSS-00026";
   String EPMCSS_00027 = "EPMCSS-00027";
   String EPMCSS_00028 = "EPMCSS-00028";
   String EPMCSS_00029 = "EPMCSS-00029";
   String EPMCSS_00030 = "EPMCSS-00030";
   String EPMCSS_00031 = "EPMCSS-00031";
   String EPMCSS_00032 = "EPMCSS-00032";
   String EPMCSS_00033 = "EPMCSS-00033";
   String EPMCSS_00034 = "EPMCSS-00034";
   String EPMCSS_00035 = "EPMCSS-00035";
   String EPMCSS_00036 = "EPMCSS-00036";
   String EPMCSS_00037 = "EPMCSS-00037";
   String EPMCSS_00038 = "EPMCSS-00038";
   String EPMCSS_00039 = "EPMCSS-00039";
   String EPMCSS_00040 = "EPMCSS-00040";
   String EPMCSS_00041 = "EPMCSS-00041";
   String EPMCSS_00042 = "EPMCSS-00042";
   String EPMCSS_00043 = "EPMCSS-00043";
   String EPMCSS_00044 = "EPMCSS-00044";
   String EPMCSS_00045 = "EPMCSS-00045";
   String EPMCSS_00046 = "EPMCSS-00046";
}
