/*
 * Holds a fixed table of log message codes as compile-time constant strings and declares no
 * methods. Each constant's value is its own name without the leading underscore; in the EPMCSS_
 * group the underscore after the prefix becomes a hyphen, so _5253 holds "5253" and EPMCSS_09051
 * holds "EPMCSS-09051". Java copies compile-time constants into every class that references them
 * when that class is compiled. A changed value therefore reaches a caller only after the caller is
 * recompiled too. Entries are neither in numeric order nor gap-free, so where a line sits says
 * nothing about the code it holds.
 */
package com.brinera.css.log;

/**
 * Message codes used when logging CSS related messages.
 */

public interface CSSMessageCodeIF {
    /**
     * The leading underscore is needed because a Java identifier cannot start with a digit. The
     * value keeps its leading zeros, so "000" and "0" are different strings, and a match must use
     * the full three-character text. Interface fields are implicitly public, static and final, so
     * the written modifiers add nothing. An entry added without them behaves the same.
     */
    static public final String _000 = "000";
    static public final String _001 = "001";
    static public final String _002 = "002";
    static public final String _003 = "003";
    static public final String _004 = "004";
    static public final String _005 = "005";
    static public final String _006 = "006";
    static public final String _007 = "007";
    static public final String _008 = "008";
    /**
     * After this entry the run goes straight from _009 to _011, so the three-digit sequence is not
     * continuous.
     */
    static public final String _009 = "009";
    /**
     * The constant name mirrors the value exactly, leading zero included. A caller that builds
     * "11" from an int would not equal this "011", because the values compare as text.
     */
    static public final String _011 = "011";
    static public final String _012 = "012";
    static public final String _013 = "013";
    static public final String _014 = "014";
    static public final String _015 = "015";
    /**
     * These values are immutable String objects. Exposing them as public fields lets callers read
     * them but never change them.
     */
    static public final String _016 = "016";
    static public final String _017 = "017";
    static public final String _018 = "018";
    static public final String _019 = "019";
    static public final String _020 = "020";
    static public final String _021 = "021";
    static public final String _022 = "022";
    static public final String _023 = "023";
    static public final String _024 = "024";
    static public final String _025 = "025";
    /**
     * From here the run skips from _026 to _028 and then to _035. A code between them has no
     * constant in this block.
     */
    static public final String _026 = "026";
    static public final String _028 = "028";
    static public final String _035 = "035";
    static public final String _036 = "036";
    static public final String _037 = "037";
    static public final String _038 = "038";
    static public final String _039 = "039";
    static public final String _040 = "040";
    static public final String _041 = "041";
    static public final String _042 = "042";
    /**
     * Codes in this range are scattered through the interface. _046 and _048 are declared much
     * further down, between _044, _047 and _049 here.
     */
    static public final String _044 = "044";
    static public final String _047 = "047";
    static public final String _049 = "049";
    static public final String _050 = "050";
    static public final String _051 = "051";
    static public final String _052 = "052";
    static public final String _053 = "053";
    static public final String _054 = "054";
    static public final String _055 = "055";
    static public final String _058 = "058";
    /**
     * _060 is declared further down, not between _059 and _061. _063, _065 and _068 likewise sit
     * outside this run.
     */
    static public final String _059 = "059";
    static public final String _061 = "061";
    static public final String _062 = "062";
    static public final String _064 = "064";
    static public final String _066 = "066";
    static public final String _067 = "067";
    static public final String _069 = "069";
    static public final String _070 = "070";
    static public final String _071 = "071";
    static public final String _072 = "072";
    static public final String _073 = "073";
    static public final String _074 = "074";
    static public final String _075 = "075";
    static public final String _076 = "076";
    static public final String _077 = "077";
    static public final String _078 = "078";
    static public final String _079 = "079";
    static public final String _080 = "080";
    static public final String _081 = "081";
    static public final String _082 = "082";
    static public final String _083 = "083";
    static public final String _084 = "084";
    static public final String _085 = "085";
    static public final String _086 = "086";
    static public final String _087 = "087";
    static public final String _088 = "088";
    static public final String _089 = "089";
    /**
     * The three-digit run ends here at _093. _095, _096 and _097 appear later, and the later two
     * sit among the EPMCSS_09xxx entries.
     */
    static public final String _092 = "092";
    static public final String _093 = "093";
    /**
     * A four-character code sits inside the three-digit run. Position has no effect on the value,
     * and the other 602x codes are declared far below, around _6020 to _6026.
     */
    static public final String _6024 = "6024";
    /**
     * _100 comes before _095 here. Sorting the values as text would instead put "095" before
     * "100", and "1001" before "301", because string order compares character by character.
     */
    static public final String _100 = "100";
    static public final String _095 = "095";
    static public final String _801 = "801";
    static public final String _803 = "803";
    static public final String _804 = "804";
    /**
     * _1381 and _1382 sit between the 80x and 30x groups, away from the other 13xx codes such as
     * _1361 and _1413.
     */
    static public final String _1381 = "1381";
    static public final String _1382 = "1382";
    /**
     * The 3xx run begins here and is not continuous. _362, _363, _373 and _374 are declared in
     * other parts of the interface.
     */
    static public final String _301 = "301";
    static public final String _302 = "302";
    static public final String _303 = "303";
    static public final String _304 = "304";
    static public final String _305 = "305";
    static public final String _306 = "306";
    static public final String _307 = "307";
    static public final String _308 = "308";
    /**
     * The run jumps from _309 to _315 and later from _318 to _321.
     */
    static public final String _309 = "309";
    static public final String _315 = "315";
    static public final String _316 = "316";
    static public final String _317 = "317";
    static public final String _318 = "318";
    static public final String _321 = "321";
    static public final String _322 = "322";
    static public final String _323 = "323";
    static public final String _324 = "324";
    static public final String _325 = "325";
    static public final String _326 = "326";
    static public final String _327 = "327";
    static public final String _328 = "328";
    static public final String _329 = "329";
    static public final String _330 = "330";
    static public final String _331 = "331";
    static public final String _332 = "332";
    static public final String _333 = "333";
    static public final String _334 = "334";
    static public final String _335 = "335";
    static public final String _336 = "336";
    static public final String _337 = "337";
    static public final String _338 = "338";
    static public final String _339 = "339";
    static public final String _340 = "340";
    static public final String _341 = "341";
    static public final String _342 = "342";
    /**
     * The run skips _344 here, then continues without a break from _345 to _359.
     */
    static public final String _343 = "343";
    static public final String _345 = "345";
    static public final String _346 = "346";
    static public final String _347 = "347";
    static public final String _348 = "348";
    static public final String _349 = "349";
    static public final String _350 = "350";
    static public final String _351 = "351";
    static public final String _352 = "352";
    static public final String _353 = "353";
    static public final String _354 = "354";
    static public final String _355 = "355";
    static public final String _356 = "356";
    static public final String _357 = "357";
    static public final String _358 = "358";
    static public final String _359 = "359";
    /**
     * _362 and _363 are declared near the end of the interface, so this run goes from _361 to
     * _364.
     */
    static public final String _361 = "361";
    static public final String _364 = "364";
    static public final String _365 = "365";
    static public final String _367 = "367";
    static public final String _369 = "369";
    /**
     * _373 and _374 sit among the 60xx codes further down, so this run passes from _372 to _376.
     */
    static public final String _370 = "370";
    static public final String _372 = "372";
    static public final String _376 = "376";
    /**
     * A four-digit code placed inside the three-digit run; only the name-to-value pairing matters,
     * not placement.
     */
    static public final String _3501 = "3501";
    static public final String _378 = "378";
    /**
     * This constant accounts for the jump from _5249 to _5254 in the 52xx run below. Declaring
     * _5253 again there would be a duplicate field and would stop the interface compiling.
     */
    static public final String _5253 = "5253";
    /**
     * _2068 and the next constant, _068, differ only by the leading 2. Their values "2068" and
     * "068" are distinct strings and cannot stand in for each other. _2068 also fills the gap
     * between _2067 and _2069 in the 206x codes declared elsewhere.
     */
    static public final String _2068 = "2068";
    static public final String _068 = "068";
    static public final String _383 = "383";
    /**
     * This entry fills the hole between _059 and _061 in the run near the top.
     */
    static public final String _060 = "060";
    static public final String _390 = "390";
    static public final String _501 = "501";
    static public final String _502 = "502";
    static public final String _535 = "535";
    static public final String _536 = "536";
    /**
     * The 1xxx codes from here on are spread out: _1004 follows _1001 only after several other
     * entries, and _1003, _1005 and _1006 appear later still.
     */
    static public final String _1001 = "1001";
    static public final String _1142 = "1142";
    static public final String _1144 = "1144";
    static public final String _1145 = "1145";
    static public final String _1122 = "1122";
    static public final String _1123 = "1123";
    /**
     * Together with _2068 above and _2070 and _2071 much further down, this entry completes a 206x
     * sequence whose core, _2061 to _2067, is declared elsewhere.
     */
    static public final String _2069 = "2069";
    static public final String _1004 = "1004";
    static public final String _046 = "046";
    static public final String _607 = "607";
    static public final String _048 = "048";
    static public final String _651 = "651";
    static public final String _652 = "652";
    static public final String _653 = "653";
    static public final String _668 = "668";
    static public final String _717 = "717";
    static public final String _761 = "761";
    static public final String _781 = "781";
    static public final String _802 = "802";
    static public final String _805 = "805";
    static public final String _806 = "806";
    static public final String _807 = "807";
    static public final String _808 = "808";
    static public final String _809 = "809";
    static public final String _521 = "521";
    static public final String _1003 = "1003";
    static public final String _1005 = "1005";
    static public final String _1006 = "1006";
    /**
     * _1055 and _1056 are declared among the EPMCSS_09xxx entries, apart from _1052 and _1054
     * here.
     */
    static public final String _1052 = "1052";
    static public final String _1054 = "1054";
    static public final String _1102 = "1102";
    static public final String _1103 = "1103";
    static public final String _1106 = "1106";
    static public final String _1107 = "1107";
    static public final String _1108 = "1108";
    static public final String _1109 = "1109";
    static public final String _1182 = "1182";
    static public final String _1183 = "1183";
    static public final String _1222 = "1222";
    static public final String _1223 = "1223";
    static public final String _1242 = "1242";
    static public final String _1243 = "1243";
    static public final String _1246 = "1246";
    static public final String _1247 = "1247";
    static public final String _667 = "667";
    static public final String _281 = "281";
    static public final String _1164 = "1164";
    static public final String _1302 = "1302";
    static public final String _1303 = "1303";
    /**
     * _1326 and _1328 sit near the 217x codes rather than next to these 132x entries.
     */
    static public final String _1322 = "1322";
    static public final String _1323 = "1323";
    static public final String _1361 = "1361";
    static public final String _1413 = "1413";
    static public final String _701 = "701";
    static public final String _715 = "715";
    static public final String _716 = "716";
    /**
     * The other 600x codes, from _6004 to _6008, are declared below among the 5xxx and 7xxx
     * blocks.
     */
    static public final String _6002 = "6002";
    /**
     * Between _1561 and _1573 the codes _1565, _1571 and _1572 are declared near the end of the
     * interface, and _1582 likewise fills the gap between _1580 and _1588.
     */
    static public final String _1561 = "1561";
    static public final String _1573 = "1573";
    static public final String _1574 = "1574";
    static public final String _1575 = "1575";
    static public final String _1576 = "1576";
    static public final String _1577 = "1577";
    static public final String _1578 = "1578";
    static public final String _1579 = "1579";
    static public final String _1580 = "1580";
    static public final String _1588 = "1588";
    static public final String _1589 = "1589";
    static public final String _1590 = "1590";
    static public final String _1592 = "1592";
    static public final String _1593 = "1593";
    static public final String _1662 = "1662";
    static public final String _1663 = "1663";
    static public final String _1687 = "1687";
    static public final String _1688 = "1688";
    static public final String _1711 = "1711";
    static public final String _1712 = "1712";
    static public final String _1686 = "1686";
    static public final String _1716 = "1716";
    static public final String _1717 = "1717";
    static public final String _1742 = "1742";
    static public final String _1743 = "1743";
    static public final String _1744 = "1744";
    static public final String _1761 = "1761";
    static public final String _1762 = "1762";
    static public final String _1763 = "1763";
    static public final String _1764 = "1764";
    /**
     * _2007 is declared near the end, apart from this _2002 entry.
     */
    static public final String _2002 = "2002";
    static public final String _2026 = "2026";
    static public final String _2027 = "2027";
    static public final String _2028 = "2028";
    static public final String _2029 = "2029";
    static public final String _2030 = "2030";
    static public final String _2052 = "2052";
    static public final String _2053 = "2053";
    static public final String _2061 = "2061";
    static public final String _2062 = "2062";
    static public final String _2063 = "2063";
    static public final String _2064 = "2064";
    static public final String _2065 = "2065";
    static public final String _2066 = "2066";
    static public final String _2067 = "2067";
    /**
     * Several neighbours of this block live elsewhere: _2109, _2114 and _2115 are placed far
     * below, between _2104 and _2112 and between _2113 and _2116.
     */
    static public final String _2102 = "2102";
    static public final String _2103 = "2103";
    static public final String _2104 = "2104";
    static public final String _2112 = "2112";
    static public final String _2113 = "2113";
    static public final String _2116 = "2116";
    static public final String _2117 = "2117";
    static public final String _2118 = "2118";
    static public final String _2119 = "2119";
    static public final String _2120 = "2120";
    static public final String _2121 = "2121";
    static public final String _2152 = "2152";
    static public final String _2153 = "2153";
    static public final String _2154 = "2154";
    static public final String _1326 = "1326";
    static public final String _1328 = "1328";
    /**
     * _2169 is declared near the end, just before this _2170 entry would sort. _2176 is also
     * missing here and appears there too.
     */
    static public final String _2170 = "2170";
    static public final String _2171 = "2171";
    static public final String _2172 = "2172";
    static public final String _2173 = "2173";
    static public final String _2174 = "2174";
    static public final String _2175 = "2175";
    static public final String _2177 = "2177";
    static public final String _2178 = "2178";
    /**
     * This entry sits between _2178 and _2180, while _2788 to _2793 follow much later. Its value
     * is still "2794", because placement never changes a value.
     */
    static public final String _2794 = "2794";
    static public final String _2180 = "2180";
    /**
     * The 22xx codes are split: _2209 and _2214 to _2223 are declared further down, partly among
     * the EPMCSS_09xxx entries.
     */
    static public final String _2202 = "2202";
    static public final String _2204 = "2204";
    static public final String _2212 = "2212";
    static public final String _2213 = "2213";
    static public final String _2224 = "2224";
    static public final String _2310 = "2310";
    static public final String _2311 = "2311";
    /**
     * Between these entries, _2357, _2359 and _2360 appear near the end of the interface, so the
     * run here goes _2358, _2362.
     */
    static public final String _2358 = "2358";
    static public final String _2362 = "2362";
    static public final String _2363 = "2363";
    static public final String _2364 = "2364";
    static public final String _2365 = "2365";
    static public final String _2402 = "2402";
    static public final String _2413 = "2413";
    static public final String _2414 = "2414";
    static public final String _2415 = "2415";
    static public final String _2416 = "2416";
    static public final String _2459 = "2459";
    static public final String _2480 = "2480";
    static public final String _2481 = "2481";
    static public final String _2482 = "2482";
    static public final String _2483 = "2483";
    static public final String _2506 = "2506";
    /**
     * This constant is why the 53xx run below passes from _5332 to _5334. A second _5333 there
     * would not compile.
     */
    static public final String _5333 = "5333";
    static public final String _2694 = "2694";
    static public final String _2614 = "2614";
    static public final String _2642 = "2642";
    static public final String _2644 = "2644";
    static public final String _2651 = "2651";
    static public final String _2690 = "2690";
    static public final String _2692 = "2692";
    static public final String _2693 = "2693";
    static public final String _2695 = "2695";
    static public final String _2696 = "2696";
    static public final String _2697 = "2697";
    static public final String _2698 = "2698";
    static public final String _2699 = "2699";
    static public final String _2700 = "2700";
    static public final String _2731 = "2731";
    static public final String _2732 = "2732";
    static public final String _2733 = "2733";
    static public final String _2734 = "2734";
    static public final String _2735 = "2735";
    static public final String _2736 = "2736";
    static public final String _2737 = "2737";
    static public final String _2738 = "2738";
    static public final String _2739 = "2739";
    static public final String _2740 = "2740";
    static public final String _2788 = "2788";
    static public final String _2789 = "2789";
    static public final String _2790 = "2790";
    static public final String _2791 = "2791";
    static public final String _2792 = "2792";
    static public final String _2793 = "2793";
    /**
     * _2849 is declared among the EPMCSS_09xxx entries and _2854 near the end, next to this 285x
     * run.
     */
    static public final String _2850 = "2850";
    static public final String _2851 = "2851";
    static public final String _2852 = "2852";
    static public final String _2853 = "2853";
    static public final String _2855 = "2855";
    static public final String _2856 = "2856";
    static public final String _3151 = "3151";
    static public final String _3252 = "3252";
    static public final String _3265 = "3265";
    static public final String _3266 = "3266";
    static public final String _3267 = "3267";
    /**
     * From here the four-digit codes climb unevenly: 34xx and 36xx entries are followed by the
     * first prefixed code.
     */
    static public final String _3422 = "3422";
    static public final String _3423 = "3423";
    static public final String _3453 = "3453";
    static public final String _3454 = "3454";
    static public final String _3603 = "3603";
    static public final String _3604 = "3604";
    static public final String _3605 = "3605";
    static public final String _3606 = "3606";
    static public final String _3607 = "3607";
    /**
     * The first code with a text prefix. The hyphen in the value is not allowed in an identifier,
     * so the name uses an underscore in its place, and the value is twelve characters long: seven
     * for the prefix and hyphen, five for the digits.
     */
    static public final String EPMCSS_04001 = "EPMCSS-04001";
    /**
     * The run jumps from _5005 to _5014. _5006 to _5011 are declared one by one among later 50xx
     * and 51xx entries.
     */
    static public final String _5003 = "5003";
    static public final String _5004 = "5004";
    static public final String _5005 = "5005";
    static public final String _5014 = "5014";
    static public final String _5015 = "5015";
    static public final String _5016 = "5016";
    static public final String _5017 = "5017";
    static public final String _5018 = "5018";
    static public final String _5019 = "5019";
    static public final String _5025 = "5025";
    static public final String _5033 = "5033";
    static public final String _5034 = "5034";
    static public final String _5035 = "5035";
    static public final String _5036 = "5036";
    static public final String _5037 = "5037";
    static public final String _5038 = "5038";
    static public final String _5039 = "5039";
    static public final String _5043 = "5043";
    static public final String _5046 = "5046";
    static public final String _5053 = "5053";
    static public final String _5075 = "5075";
    static public final String _5076 = "5076";
    /**
     * _5006 sits after _5076 rather than after _5005. The same scattering places _5007, _5008 and
     * _5009 to _5011 further down.
     */
    static public final String _5006 = "5006";
    static public final String _5078 = "5078";
    static public final String _5080 = "5080";
    static public final String _5081 = "5081";
    static public final String _5084 = "5084";
    static public final String _5087 = "5087";
    static public final String _5091 = "5091";
    static public final String _5092 = "5092";
    static public final String _5094 = "5094";
    static public final String _5098 = "5098";
    static public final String _5102 = "5102";
    static public final String _5110 = "5110";
    static public final String _5007 = "5007";
    static public final String _5114 = "5114";
    static public final String _5117 = "5117";
    static public final String _5121 = "5121";
    static public final String _5122 = "5122";
    static public final String _5125 = "5125";
    static public final String _5129 = "5129";
    static public final String _5131 = "5131";
    static public final String _5132 = "5132";
    static public final String _5133 = "5133";
    static public final String _5134 = "5134";
    static public final String _5135 = "5135";
    static public final String _5136 = "5136";
    static public final String _5008 = "5008";
    static public final String _5139 = "5139";
    static public final String _5140 = "5140";
    static public final String _5143 = "5143";
    static public final String _5144 = "5144";
    static public final String _5145 = "5145";
    static public final String _5146 = "5146";
    static public final String _5147 = "5147";
    static public final String _5148 = "5148";
    static public final String _5149 = "5149";
    static public final String _5150 = "5150";
    static public final String _5151 = "5151";
    static public final String _5152 = "5152";
    static public final String _5154 = "5154";
    static public final String _5156 = "5156";
    static public final String _5009 = "5009";
    static public final String _5010 = "5010";
    static public final String _5011 = "5011";
    static public final String _5183 = "5183";
    /**
     * The 52xx run has holes at 5202, 5208, 5211, 5212 and elsewhere. Only the codes written out
     * here exist as constants.
     */
    static public final String _5200 = "5200";
    static public final String _5201 = "5201";
    static public final String _5203 = "5203";
    static public final String _5204 = "5204";
    static public final String _5205 = "5205";
    static public final String _5206 = "5206";
    static public final String _5207 = "5207";
    static public final String _5209 = "5209";
    static public final String _5210 = "5210";
    static public final String _5213 = "5213";
    static public final String _5214 = "5214";
    static public final String _5215 = "5215";
    static public final String _5216 = "5216";
    static public final String _5217 = "5217";
    static public final String _5218 = "5218";
    static public final String _5219 = "5219";
    static public final String _5221 = "5221";
    static public final String _5226 = "5226";
    static public final String _5227 = "5227";
    static public final String _5228 = "5228";
    static public final String _5229 = "5229";
    static public final String _5230 = "5230";
    static public final String _5231 = "5231";
    static public final String _5232 = "5232";
    static public final String _5233 = "5233";
    static public final String _5234 = "5234";
    static public final String _5235 = "5235";
    static public final String _5236 = "5236";
    static public final String _5237 = "5237";
    static public final String _5238 = "5238";
    static public final String _5239 = "5239";
    static public final String _5240 = "5240";
    static public final String _5241 = "5241";
    static public final String _5242 = "5242";
    static public final String _5243 = "5243";
    static public final String _5244 = "5244";
    static public final String _5245 = "5245";
    static public final String _5246 = "5246";
    static public final String _5248 = "5248";
    static public final String _5249 = "5249";
    static public final String _5254 = "5254";
    static public final String _5255 = "5255";
    static public final String _5257 = "5257";
    static public final String _5258 = "5258";
    static public final String _5259 = "5259";
    static public final String _5260 = "5260";
    static public final String _5261 = "5261";
    static public final String _5262 = "5262";
    static public final String _5263 = "5263";
    static public final String _5264 = "5264";
    static public final String _5266 = "5266";
    static public final String _5267 = "5267";
    /**
     * From _5301 to _5377 the run is nearly continuous. The exceptions are _5308, _5314, _5331 and
     * _5333 (declared earlier), and _5364 plus _5366 to _5370.
     */
    static public final String _5301 = "5301";
    static public final String _5302 = "5302";
    static public final String _5303 = "5303";
    static public final String _5304 = "5304";
    static public final String _5305 = "5305";
    static public final String _5306 = "5306";
    static public final String _5307 = "5307";
    static public final String _5309 = "5309";
    static public final String _5310 = "5310";
    static public final String _5311 = "5311";
    static public final String _5312 = "5312";
    static public final String _5313 = "5313";
    static public final String _5315 = "5315";
    static public final String _5316 = "5316";
    static public final String _5317 = "5317";
    static public final String _5318 = "5318";
    static public final String _5319 = "5319";
    static public final String _5320 = "5320";
    static public final String _5321 = "5321";
    static public final String _5322 = "5322";
    static public final String _5323 = "5323";
    static public final String _5324 = "5324";
    static public final String _5325 = "5325";
    static public final String _5326 = "5326";
    static public final String _5327 = "5327";
    static public final String _5328 = "5328";
    static public final String _5329 = "5329";
    static public final String _5330 = "5330";
    static public final String _5332 = "5332";
    static public final String _5334 = "5334";
    static public final String _5335 = "5335";
    static public final String _5336 = "5336";
    static public final String _5337 = "5337";
    static public final String _5338 = "5338";
    static public final String _5339 = "5339";
    static public final String _5340 = "5340";
    static public final String _5341 = "5341";
    static public final String _5342 = "5342";
    static public final String _5343 = "5343";
    static public final String _5344 = "5344";
    static public final String _5345 = "5345";
    static public final String _5346 = "5346";
    static public final String _5347 = "5347";
    static public final String _5348 = "5348";
    static public final String _5349 = "5349";
    static public final String _5350 = "5350";
    static public final String _5351 = "5351";
    static public final String _5352 = "5352";
    static public final String _5353 = "5353";
    static public final String _5354 = "5354";
    static public final String _5355 = "5355";
    static public final String _5356 = "5356";
    static public final String _5357 = "5357";
    static public final String _5358 = "5358";
    static public final String _5359 = "5359";
    static public final String _5360 = "5360";
    static public final String _5361 = "5361";
    static public final String _5362 = "5362";
    static public final String _5363 = "5363";
    static public final String _5365 = "5365";
    static public final String _5371 = "5371";
    static public final String _5372 = "5372";
    static public final String _5373 = "5373";
    static public final String _5374 = "5374";
    static public final String _5375 = "5375";
    static public final String _5376 = "5376";
    static public final String _5377 = "5377";
    static public final String _5390 = "5390";
    static public final String _5391 = "5391";
    /**
     * A three-digit code placed among the 53xx entries. It fills the hole between _062 and _064
     * near the top.
     */
    static public final String _063 = "063";
    static public final String _5399 = "5399";
    static public final String _5408 = "5408";
    static public final String _5419 = "5419";
    static public final String _5420 = "5420";
    static public final String _5499 = "5499";
    /**
     * _5700, _5711 and _5745 are declared near the end, so this run lacks them: it goes _5710,
     * _5712 and _5744, _5746.
     */
    static public final String _5701 = "5701";
    static public final String _5702 = "5702";
    static public final String _5703 = "5703";
    static public final String _5704 = "5704";
    static public final String _5705 = "5705";
    static public final String _5706 = "5706";
    static public final String _5707 = "5707";
    static public final String _5708 = "5708";
    static public final String _5709 = "5709";
    static public final String _5710 = "5710";
    static public final String _5712 = "5712";
    static public final String _5713 = "5713";
    static public final String _5714 = "5714";
    static public final String _5715 = "5715";
    static public final String _5716 = "5716";
    static public final String _5730 = "5730";
    static public final String _5731 = "5731";
    static public final String _5732 = "5732";
    static public final String _5733 = "5733";
    static public final String _5734 = "5734";
    static public final String _5735 = "5735";
    static public final String _5736 = "5736";
    static public final String _5737 = "5737";
    static public final String _5738 = "5738";
    static public final String _5739 = "5739";
    static public final String _5740 = "5740";
    static public final String _5741 = "5741";
    static public final String _5742 = "5742";
    static public final String _5743 = "5743";
    static public final String _5744 = "5744";
    static public final String _5746 = "5746";
    static public final String _5747 = "5747";
    static public final String _5748 = "5748";
    static public final String _5749 = "5749";
    static public final String _5750 = "5750";
    static public final String _5751 = "5751";
    static public final String _5752 = "5752";
    static public final String _5753 = "5753";
    static public final String _5754 = "5754";
    static public final String _5755 = "5755";
    static public final String _5756 = "5756";
    static public final String _5757 = "5757";
    static public final String _5800 = "5800";
    static public final String _5801 = "5801";
    static public final String _5802 = "5802";
    static public final String _5803 = "5803";
    static public final String _5804 = "5804";
    static public final String _5805 = "5805";
    static public final String _5806 = "5806";
    static public final String _5807 = "5807";
    static public final String _5813 = "5813";
    static public final String _5814 = "5814";
    static public final String _5815 = "5815";
    /**
     * The 60xx block is interrupted by _373 and _374, and _6024 lives near the top of the
     * interface.
     */
    static public final String _6004 = "6004";
    static public final String _6005 = "6005";
    static public final String _6006 = "6006";
    static public final String _6007 = "6007";
    static public final String _6008 = "6008";
    static public final String _373 = "373";
    static public final String _374 = "374";
    static public final String _6011 = "6011";
    static public final String _6012 = "6012";
    static public final String _6013 = "6013";
    static public final String _6020 = "6020";
    static public final String _6021 = "6021";
    static public final String _6022 = "6022";
    static public final String _6023 = "6023";
    static public final String _6025 = "6025";
    static public final String _6026 = "6026";
    static public final String _6505 = "6505";
    static public final String _6508 = "6508";
    /**
     * The 70xx run has gaps, and _7012 and _7016 are declared near the end rather than here.
     */
    static public final String _7005 = "7005";
    static public final String _7006 = "7006";
    static public final String _7011 = "7011";
    static public final String _7013 = "7013";
    static public final String _7020 = "7020";
    static public final String _7021 = "7021";
    static public final String _7022 = "7022";
    static public final String _7023 = "7023";
    static public final String _7024 = "7024";
    static public final String _7026 = "7026";
    static public final String _7027 = "7027";
    static public final String _7028 = "7028";
    static public final String _7029 = "7029";
    static public final String _7030 = "7030";
    static public final String _7033 = "7033";
    static public final String _7034 = "7034";
    static public final String _7036 = "7036";
    static public final String _7037 = "7037";
    static public final String _7038 = "7038";
    static public final String _7039 = "7039";
    static public final String _7040 = "7040";
    static public final String _7041 = "7041";
    static public final String _7042 = "7042";
    static public final String _2070 = "2070";
    static public final String _2071 = "2071";
    static public final String _7046 = "7046";
    static public final String _7075 = "7075";
    /**
     * The 9xxx codes here have no prefix. "9001" and any prefixed "EPMCSS-..." value are unrelated
     * strings as far as equality is concerned.
     */
    static public final String _9001 = "9001";
    static public final String _9002 = "9002";
    static public final String _9003 = "9003";
    static public final String _9004 = "9004";
    static public final String _065 = "065";
    static public final String _096 = "096";
    /**
     * The prefixed 09xxx codes interleave with unprefixed entries such as _097, _9106 and _2214.
     * Each value keeps its own form regardless of its neighbours.
     */
    static public final String EPMCSS_09051 = "EPMCSS-09051";
    static public final String EPMCSS_09052 = "EPMCSS-09052";
    static public final String _097 = "097";
    /**
     * The prefixed run skips 09053, 09055, 09058, 09059 and 09065.
     */
    static public final String EPMCSS_09054 = "EPMCSS-09054";
    static public final String EPMCSS_09056 = "EPMCSS-09056";
    static public final String EPMCSS_09057 = "EPMCSS-09057";
    static public final String EPMCSS_09060 = "EPMCSS-09060";
    static public final String EPMCSS_09061 = "EPMCSS-09061";
    static public final String EPMCSS_09062 = "EPMCSS-09062";
    static public final String EPMCSS_09063 = "EPMCSS-09063";
    static public final String EPMCSS_09064 = "EPMCSS-09064";
    static public final String EPMCSS_09066 = "EPMCSS-09066";
    static public final String EPMCSS_09067 = "EPMCSS-09067";
    static public final String EPMCSS_09068 = "EPMCSS-09068";
    static public final String EPMCSS_09069 = "EPMCSS-09069";
    static public final String EPMCSS_09070 = "EPMCSS-09070";
    static public final String EPMCSS_09071 = "EPMCSS-09071";
    static public final String EPMCSS_09072 = "EPMCSS-09072";
    static public final String EPMCSS_09073 = "EPMCSS-09073";
    static public final String EPMCSS_09074 = "EPMCSS-09074";
    static public final String EPMCSS_09075 = "EPMCSS-09075";
    static public final String EPMCSS_09076 = "EPMCSS-09076";
    static public final String EPMCSS_09077 = "EPMCSS-09077";
    static public final String _9106 = "9106";
    static public final String _9107 = "9107";
    static public final String _9108 = "9108";
    static public final String _1055 = "1055";
    static public final String _1056 = "1056";
    static public final String _9141 = "9141";
    static public final String _2214 = "2214";
    static public final String _2114 = "2114";
    static public final String _2162 = "2162";
    static public final String _9155 = "9155";
    static public final String _9156 = "9156";
    static public final String _2849 = "2849";
    static public final String _2215 = "2215";
    static public final String _2115 = "2115";
    /**
     * In this block 09202, 09213 and 09221 are absent, so the names go _09201 to _09203, _09212 to
     * _09214 and _09220 to _09222.
     */
    static public final String EPMCSS_09200 = "EPMCSS-09200";
    static public final String EPMCSS_09201 = "EPMCSS-09201";
    static public final String EPMCSS_09203 = "EPMCSS-09203";
    static public final String EPMCSS_09204 = "EPMCSS-09204";
    static public final String EPMCSS_09205 = "EPMCSS-09205";
    static public final String EPMCSS_09206 = "EPMCSS-09206";
    static public final String EPMCSS_09207 = "EPMCSS-09207";
    static public final String EPMCSS_09208 = "EPMCSS-09208";
    static public final String EPMCSS_09209 = "EPMCSS-09209";
    static public final String EPMCSS_09210 = "EPMCSS-09210";
    static public final String EPMCSS_09211 = "EPMCSS-09211";
    static public final String EPMCSS_09212 = "EPMCSS-09212";
    static public final String EPMCSS_09214 = "EPMCSS-09214";
    static public final String EPMCSS_09215 = "EPMCSS-09215";
    static public final String EPMCSS_09216 = "EPMCSS-09216";
    static public final String EPMCSS_09217 = "EPMCSS-09217";
    static public final String EPMCSS_09218 = "EPMCSS-09218";
    static public final String EPMCSS_09219 = "EPMCSS-09219";
    static public final String EPMCSS_09220 = "EPMCSS-09220";
    static public final String EPMCSS_09222 = "EPMCSS-09222";
    static public final String EPMCSS_09223 = "EPMCSS-09223";
    /**
     * These four-digit entries continue the 22xx codes begun with _2214 and _2215 just above,
     * among the prefixed block.
     */
    static public final String _2216 = "2216";
    static public final String _2217 = "2217";
    static public final String _2218 = "2218";
    static public final String _2219 = "2219";
    static public final String _2220 = "2220";
    static public final String _2221 = "2221";
    static public final String _2222 = "2222";
    static public final String _9528 = "9528";
    static public final String _9530 = "9530";
    /**
     * In the 10xxx prefixed block the five digits always keep their leading 1, so "EPMCSS-10000"
     * and "EPMCSS-1000" would not match.
     */
    static public final String EPMCSS_10000 = "EPMCSS-10000";
    static public final String EPMCSS_10001 = "EPMCSS-10001";
    static public final String EPMCSS_10002 = "EPMCSS-10002";
    static public final String EPMCSS_10003 = "EPMCSS-10003";
    static public final String EPMCSS_10004 = "EPMCSS-10004";
    /**
     * The run skips 10005 here, and later 10013 and 10016.
     */
    static public final String EPMCSS_10006 = "EPMCSS-10006";
    static public final String EPMCSS_10007 = "EPMCSS-10007";
    static public final String EPMCSS_10008 = "EPMCSS-10008";
    static public final String EPMCSS_10009 = "EPMCSS-10009";
    static public final String EPMCSS_10010 = "EPMCSS-10010";
    static public final String EPMCSS_10011 = "EPMCSS-10011";
    static public final String EPMCSS_10012 = "EPMCSS-10012";
    static public final String EPMCSS_10014 = "EPMCSS-10014";
    static public final String EPMCSS_10015 = "EPMCSS-10015";
    static public final String EPMCSS_10017 = "EPMCSS-10017";
    static public final String EPMCSS_10018 = "EPMCSS-10018";
    static public final String EPMCSS_10019 = "EPMCSS-10019";
    static public final String EPMCSS_10020 = "EPMCSS-10020";
    static public final String EPMCSS_10021 = "EPMCSS-10021";
    static public final String EPMCSS_10022 = "EPMCSS-10022";
    static public final String EPMCSS_10023 = "EPMCSS-10023";
    static public final String EPMCSS_10024 = "EPMCSS-10024";
    static public final String EPMCSS_10025 = "EPMCSS-10025";
    static public final String EPMCSS_10026 = "EPMCSS-10026";
    static public final String EPMCSS_10027 = "EPMCSS-10027";
    static public final String EPMCSS_10028 = "EPMCSS-10028";
    static public final String EPMCSS_10029 = "EPMCSS-10029";
    static public final String EPMCSS_10030 = "EPMCSS-10030";
    static public final String EPMCSS_10031 = "EPMCSS-10031";
    static public final String EPMCSS_10032 = "EPMCSS-10032";
    static public final String EPMCSS_10033 = "EPMCSS-10033";
    static public final String EPMCSS_10034 = "EPMCSS-10034";
    static public final String EPMCSS_10035 = "EPMCSS-10035";
    static public final String EPMCSS_10036 = "EPMCSS-10036";
    static public final String EPMCSS_10037 = "EPMCSS-10037";
    static public final String EPMCSS_10038 = "EPMCSS-10038";
    static public final String EPMCSS_10039 = "EPMCSS-10039";
    static public final String EPMCSS_10040 = "EPMCSS-10040";
    static public final String EPMCSS_10041 = "EPMCSS-10041";
    static public final String EPMCSS_10042 = "EPMCSS-10042";
    static public final String EPMCSS_10043 = "EPMCSS-10043";
    static public final String EPMCSS_10044 = "EPMCSS-10044";
    static public final String EPMCSS_10045 = "EPMCSS-10045";
    static public final String EPMCSS_10046 = "EPMCSS-10046";
    static public final String EPMCSS_10047 = "EPMCSS-10047";
    static public final String EPMCSS_10048 = "EPMCSS-10048";
    static public final String EPMCSS_10049 = "EPMCSS-10049";
    static public final String EPMCSS_10050 = "EPMCSS-10050";
    static public final String EPMCSS_10051 = "EPMCSS-10051";
    static public final String EPMCSS_10052 = "EPMCSS-10052";
    static public final String EPMCSS_10053 = "EPMCSS-10053";
    static public final String EPMCSS_10054 = "EPMCSS-10054";
    static public final String EPMCSS_10055 = "EPMCSS-10055";
    static public final String EPMCSS_10056 = "EPMCSS-10056";
    static public final String EPMCSS_10057 = "EPMCSS-10057";
    static public final String EPMCSS_10058 = "EPMCSS-10058";
    static public final String EPMCSS_10059 = "EPMCSS-10059";
    static public final String EPMCSS_10060 = "EPMCSS-10060";
    static public final String EPMCSS_10061 = "EPMCSS-10061";
    static public final String EPMCSS_10062 = "EPMCSS-10062";
    static public final String EPMCSS_10063 = "EPMCSS-10063";
    static public final String EPMCSS_10064 = "EPMCSS-10064";
    static public final String EPMCSS_10065 = "EPMCSS-10065";
    static public final String EPMCSS_10066 = "EPMCSS-10066";
    static public final String EPMCSS_10067 = "EPMCSS-10067";
    static public final String EPMCSS_10068 = "EPMCSS-10068";
    static public final String EPMCSS_10069 = "EPMCSS-10069";
    static public final String EPMCSS_10070 = "EPMCSS-10070";
    static public final String EPMCSS_10071 = "EPMCSS-10071";
    static public final String EPMCSS_10072 = "EPMCSS-10072";
    static public final String EPMCSS_10073 = "EPMCSS-10073";
    static public final String EPMCSS_10074 = "EPMCSS-10074";
    static public final String EPMCSS_10075 = "EPMCSS-10075";
    static public final String EPMCSS_10076 = "EPMCSS-10076";
    static public final String EPMCSS_10077 = "EPMCSS-10077";
    static public final String EPMCSS_10078 = "EPMCSS-10078";
    static public final String EPMCSS_10079 = "EPMCSS-10079";
    static public final String EPMCSS_10080 = "EPMCSS-10080";
    static public final String EPMCSS_10081 = "EPMCSS-10081";
    static public final String EPMCSS_10082 = "EPMCSS-10082";
    static public final String EPMCSS_10083 = "EPMCSS-10083";
    static public final String EPMCSS_10084 = "EPMCSS-10084";
    static public final String EPMCSS_10085 = "EPMCSS-10085";
    /**
     * After EPMCSS_10085 the prefixed numbering resumes at 10300. The 300-range is nearly
     * continuous, apart from the holes named at each gap below.
     */
    static public final String EPMCSS_10300 = "EPMCSS-10300";
    static public final String EPMCSS_10301 = "EPMCSS-10301";
    static public final String EPMCSS_10302 = "EPMCSS-10302";
    static public final String EPMCSS_10303 = "EPMCSS-10303";
    static public final String EPMCSS_10304 = "EPMCSS-10304";
    static public final String EPMCSS_10305 = "EPMCSS-10305";
    static public final String EPMCSS_10306 = "EPMCSS-10306";
    static public final String EPMCSS_10307 = "EPMCSS-10307";
    static public final String EPMCSS_10308 = "EPMCSS-10308";
    static public final String EPMCSS_10309 = "EPMCSS-10309";
    static public final String EPMCSS_10310 = "EPMCSS-10310";
    static public final String EPMCSS_10311 = "EPMCSS-10311";
    static public final String EPMCSS_10312 = "EPMCSS-10312";
    static public final String EPMCSS_10313 = "EPMCSS-10313";
    static public final String EPMCSS_10314 = "EPMCSS-10314";
    static public final String EPMCSS_10315 = "EPMCSS-10315";
    static public final String EPMCSS_10316 = "EPMCSS-10316";
    static public final String EPMCSS_10317 = "EPMCSS-10317";
    static public final String EPMCSS_10318 = "EPMCSS-10318";
    static public final String EPMCSS_10319 = "EPMCSS-10319";
    static public final String EPMCSS_10320 = "EPMCSS-10320";
    static public final String EPMCSS_10321 = "EPMCSS-10321";
    static public final String EPMCSS_10322 = "EPMCSS-10322";
    static public final String EPMCSS_10323 = "EPMCSS-10323";
    static public final String EPMCSS_10324 = "EPMCSS-10324";
    static public final String EPMCSS_10325 = "EPMCSS-10325";
    static public final String EPMCSS_10326 = "EPMCSS-10326";
    static public final String EPMCSS_10327 = "EPMCSS-10327";
    static public final String EPMCSS_10328 = "EPMCSS-10328";
    static public final String EPMCSS_10329 = "EPMCSS-10329";
    static public final String EPMCSS_10330 = "EPMCSS-10330";
    static public final String EPMCSS_10331 = "EPMCSS-10331";
    static public final String EPMCSS_10332 = "EPMCSS-10332";
    static public final String EPMCSS_10333 = "EPMCSS-10333";
    static public final String EPMCSS_10334 = "EPMCSS-10334";
    static public final String EPMCSS_10335 = "EPMCSS-10335";
    static public final String EPMCSS_10336 = "EPMCSS-10336";
    static public final String EPMCSS_10337 = "EPMCSS-10337";
    static public final String EPMCSS_10338 = "EPMCSS-10338";
    static public final String EPMCSS_10339 = "EPMCSS-10339";
    static public final String EPMCSS_10340 = "EPMCSS-10340";
    static public final String EPMCSS_10341 = "EPMCSS-10341";
    static public final String EPMCSS_10342 = "EPMCSS-10342";
    static public final String EPMCSS_10343 = "EPMCSS-10343";
    static public final String EPMCSS_10344 = "EPMCSS-10344";
    static public final String EPMCSS_10345 = "EPMCSS-10345";
    static public final String EPMCSS_10346 = "EPMCSS-10346";
    static public final String EPMCSS_10347 = "EPMCSS-10347";
    /**
     * 10348 is absent, so the names go from _10347 to _10349.
     */
    static public final String EPMCSS_10349 = "EPMCSS-10349";
    static public final String EPMCSS_10350 = "EPMCSS-10350";
    static public final String EPMCSS_10351 = "EPMCSS-10351";
    static public final String EPMCSS_10352 = "EPMCSS-10352";
    static public final String EPMCSS_10353 = "EPMCSS-10353";
    static public final String EPMCSS_10354 = "EPMCSS-10354";
    static public final String EPMCSS_10355 = "EPMCSS-10355";
    static public final String EPMCSS_10356 = "EPMCSS-10356";
    static public final String EPMCSS_10357 = "EPMCSS-10357";
    static public final String EPMCSS_10358 = "EPMCSS-10358";
    static public final String EPMCSS_10359 = "EPMCSS-10359";
    static public final String EPMCSS_10360 = "EPMCSS-10360";
    static public final String EPMCSS_10361 = "EPMCSS-10361";
    static public final String EPMCSS_10362 = "EPMCSS-10362";
    static public final String EPMCSS_10363 = "EPMCSS-10363";
    /**
     * 10364 and 10365 are absent between _10363 and this entry.
     */
    static public final String EPMCSS_10366 = "EPMCSS-10366";
    static public final String EPMCSS_10367 = "EPMCSS-10367";
    static public final String EPMCSS_10368 = "EPMCSS-10368";
    static public final String EPMCSS_10369 = "EPMCSS-10369";
    static public final String EPMCSS_10370 = "EPMCSS-10370";
    static public final String EPMCSS_10371 = "EPMCSS-10371";
    static public final String EPMCSS_10372 = "EPMCSS-10372";
    static public final String EPMCSS_10373 = "EPMCSS-10373";
    static public final String EPMCSS_10374 = "EPMCSS-10374";
    static public final String EPMCSS_10375 = "EPMCSS-10375";
    static public final String EPMCSS_10376 = "EPMCSS-10376";
    static public final String EPMCSS_10377 = "EPMCSS-10377";
    static public final String EPMCSS_10378 = "EPMCSS-10378";
    static public final String EPMCSS_10379 = "EPMCSS-10379";
    static public final String EPMCSS_10380 = "EPMCSS-10380";
    static public final String EPMCSS_10381 = "EPMCSS-10381";
    static public final String EPMCSS_10382 = "EPMCSS-10382";
    static public final String EPMCSS_10383 = "EPMCSS-10383";
    static public final String EPMCSS_10384 = "EPMCSS-10384";
    static public final String EPMCSS_10385 = "EPMCSS-10385";
    static public final String EPMCSS_10386 = "EPMCSS-10386";
    static public final String EPMCSS_10387 = "EPMCSS-10387";
    static public final String EPMCSS_10388 = "EPMCSS-10388";
    static public final String EPMCSS_10389 = "EPMCSS-10389";
    static public final String EPMCSS_10390 = "EPMCSS-10390";
    static public final String EPMCSS_10391 = "EPMCSS-10391";
    static public final String EPMCSS_10392 = "EPMCSS-10392";
    /**
     * 10393 and 10394 are absent, and after _10398 the run resumes at _10400.
     */
    static public final String EPMCSS_10395 = "EPMCSS-10395";
    static public final String EPMCSS_10396 = "EPMCSS-10396";
    static public final String EPMCSS_10397 = "EPMCSS-10397";
    static public final String EPMCSS_10398 = "EPMCSS-10398";
    static public final String EPMCSS_10400 = "EPMCSS-10400";
    static public final String EPMCSS_10401 = "EPMCSS-10401";
    static public final String EPMCSS_10402 = "EPMCSS-10402";
    static public final String EPMCSS_10403 = "EPMCSS-10403";
    static public final String EPMCSS_10404 = "EPMCSS-10404";
    static public final String EPMCSS_10405 = "EPMCSS-10405";
    static public final String EPMCSS_10406 = "EPMCSS-10406";
    static public final String EPMCSS_10407 = "EPMCSS-10407";
    static public final String EPMCSS_10408 = "EPMCSS-10408";
    static public final String EPMCSS_10409 = "EPMCSS-10409";
    static public final String EPMCSS_10410 = "EPMCSS-10410";
    static public final String EPMCSS_10411 = "EPMCSS-10411";
    static public final String EPMCSS_10412 = "EPMCSS-10412";
    static public final String EPMCSS_10413 = "EPMCSS-10413";
    static public final String EPMCSS_10414 = "EPMCSS-10414";
    static public final String EPMCSS_10415 = "EPMCSS-10415";
    static public final String EPMCSS_10416 = "EPMCSS-10416";
    static public final String EPMCSS_10417 = "EPMCSS-10417";
    static public final String EPMCSS_10418 = "EPMCSS-10418";
    /**
     * 10419 and 10420 are absent, and 10427, 10431 and 10432 are skipped just below.
     */
    static public final String EPMCSS_10421 = "EPMCSS-10421";
    static public final String EPMCSS_10422 = "EPMCSS-10422";
    static public final String EPMCSS_10423 = "EPMCSS-10423";
    static public final String EPMCSS_10424 = "EPMCSS-10424";
    static public final String EPMCSS_10425 = "EPMCSS-10425";
    static public final String EPMCSS_10426 = "EPMCSS-10426";
    static public final String EPMCSS_10428 = "EPMCSS-10428";
    static public final String EPMCSS_10429 = "EPMCSS-10429";
    static public final String EPMCSS_10430 = "EPMCSS-10430";
    static public final String EPMCSS_10433 = "EPMCSS-10433";
    static public final String EPMCSS_10434 = "EPMCSS-10434";
    static public final String EPMCSS_10435 = "EPMCSS-10435";
    static public final String EPMCSS_10436 = "EPMCSS-10436";
    static public final String EPMCSS_10437 = "EPMCSS-10437";
    static public final String EPMCSS_10438 = "EPMCSS-10438";
    static public final String EPMCSS_10439 = "EPMCSS-10439";
    /**
     * An unprefixed code placed between the prefixed 10xxx and 20xxx blocks. It still holds plain
     * "6040".
     */
    static public final String _6040 = "6040";
    /**
     * The 20xxx prefixed block runs without a break from 20001 to 20017, then resumes at 20300.
     */
    static public final String EPMCSS_20001 = "EPMCSS-20001";
    static public final String EPMCSS_20002 = "EPMCSS-20002";
    static public final String EPMCSS_20003 = "EPMCSS-20003";
    static public final String EPMCSS_20004 = "EPMCSS-20004";
    static public final String EPMCSS_20005 = "EPMCSS-20005";
    static public final String EPMCSS_20006 = "EPMCSS-20006";
    static public final String EPMCSS_20007 = "EPMCSS-20007";
    static public final String EPMCSS_20008 = "EPMCSS-20008";
    static public final String EPMCSS_20009 = "EPMCSS-20009";
    static public final String EPMCSS_20010 = "EPMCSS-20010";
    static public final String EPMCSS_20011 = "EPMCSS-20011";
    static public final String EPMCSS_20012 = "EPMCSS-20012";
    static public final String EPMCSS_20013 = "EPMCSS-20013";
    static public final String EPMCSS_20014 = "EPMCSS-20014";
    static public final String EPMCSS_20015 = "EPMCSS-20015";
    static public final String EPMCSS_20016 = "EPMCSS-20016";
    static public final String EPMCSS_20017 = "EPMCSS-20017";
    static public final String EPMCSS_20300 = "EPMCSS-20300";
    static public final String EPMCSS_20301 = "EPMCSS-20301";
    static public final String EPMCSS_20302 = "EPMCSS-20302";
    static public final String EPMCSS_20303 = "EPMCSS-20303";
    static public final String EPMCSS_20304 = "EPMCSS-20304";
    static public final String EPMCSS_20305 = "EPMCSS-20305";
    static public final String EPMCSS_20306 = "EPMCSS-20306";
    static public final String EPMCSS_20307 = "EPMCSS-20307";
    static public final String EPMCSS_20308 = "EPMCSS-20308";
    /**
     * 20309 is absent here and 20318 a few lines down.
     */
    static public final String EPMCSS_20310 = "EPMCSS-20310";
    static public final String EPMCSS_20311 = "EPMCSS-20311";
    static public final String EPMCSS_20312 = "EPMCSS-20312";
    static public final String EPMCSS_20313 = "EPMCSS-20313";
    static public final String EPMCSS_20314 = "EPMCSS-20314";
    static public final String EPMCSS_20315 = "EPMCSS-20315";
    static public final String EPMCSS_20316 = "EPMCSS-20316";
    static public final String EPMCSS_20317 = "EPMCSS-20317";
    static public final String EPMCSS_20319 = "EPMCSS-20319";
    static public final String EPMCSS_20320 = "EPMCSS-20320";
    static public final String EPMCSS_20321 = "EPMCSS-20321";
    static public final String EPMCSS_20322 = "EPMCSS-20322";
    static public final String EPMCSS_20323 = "EPMCSS-20323";
    static public final String EPMCSS_20324 = "EPMCSS-20324";
    static public final String EPMCSS_20325 = "EPMCSS-20325";
    static public final String EPMCSS_20326 = "EPMCSS-20326";
    static public final String EPMCSS_20327 = "EPMCSS-20327";
    static public final String EPMCSS_20328 = "EPMCSS-20328";
    static public final String EPMCSS_20329 = "EPMCSS-20329";
    static public final String EPMCSS_20330 = "EPMCSS-20330";
    static public final String EPMCSS_20331 = "EPMCSS-20331";
    static public final String EPMCSS_20332 = "EPMCSS-20332";
    static public final String EPMCSS_20333 = "EPMCSS-20333";
    static public final String EPMCSS_20334 = "EPMCSS-20334";
    static public final String EPMCSS_20335 = "EPMCSS-20335";
    static public final String EPMCSS_20336 = "EPMCSS-20336";
    static public final String EPMCSS_20337 = "EPMCSS-20337";
    static public final String EPMCSS_20338 = "EPMCSS-20338";
    static public final String EPMCSS_20339 = "EPMCSS-20339";
    static public final String EPMCSS_20340 = "EPMCSS-20340";
    static public final String EPMCSS_20341 = "EPMCSS-20341";
    static public final String EPMCSS_20342 = "EPMCSS-20342";
    static public final String EPMCSS_20343 = "EPMCSS-20343";
    /**
     * After _20410 the run jumps to _20504 and then _20510. Two further 20xxx codes, _20591 and
     * _20608, appear at the very end.
     */
    static public final String EPMCSS_20400 = "EPMCSS-20400";
    static public final String EPMCSS_20401 = "EPMCSS-20401";
    static public final String EPMCSS_20402 = "EPMCSS-20402";
    static public final String EPMCSS_20403 = "EPMCSS-20403";
    static public final String EPMCSS_20404 = "EPMCSS-20404";
    static public final String EPMCSS_20405 = "EPMCSS-20405";
    static public final String EPMCSS_20406 = "EPMCSS-20406";
    static public final String EPMCSS_20407 = "EPMCSS-20407";
    static public final String EPMCSS_20408 = "EPMCSS-20408";
    static public final String EPMCSS_20409 = "EPMCSS-20409";
    static public final String EPMCSS_20410 = "EPMCSS-20410";
    static public final String EPMCSS_20504 = "EPMCSS-20504";
    static public final String EPMCSS_20510 = "EPMCSS-20510";
    static public final String EPMCSS_20511 = "EPMCSS-20511";
    /**
     * From here to the end the codes are unordered, and many fill holes in earlier runs: _2169
     * precedes the _2170 block and _1582 sits between _1580 and _1588. A search for a code by
     * number has to cover the whole interface.
     */
    static public final String _2169 = "2169";
    static public final String _2408 = "2408";
    static public final String _1582 = "1582";
    static public final String _2357 = "2357";
    static public final String _2457 = "2457";
    static public final String _2209 = "2209";
    static public final String _2778 = "2778";
    static public final String _3401 = "3401";
    static public final String _2352 = "2352";
    static public final String _3152 = "3152";
    static public final String _2854 = "2854";
    static public final String _2509 = "2509";
    static public final String _2060 = "2060";
    static public final String _2308 = "2308";
    static public final String _1571 = "1571";
    static public final String _2309 = "2309";
    static public final String _2729 = "2729";
    static public final String _2223 = "2223";
    static public final String _2257 = "2257";
    static public final String _2741 = "2741";
    static public final String _2109 = "2109";
    static public final String _2649 = "2649";
    /**
     * This is the only 60x-range three-digit code besides _607, which is declared earlier near
     * _048.
     */
    static public final String _601 = "601";
    static public final String _2585 = "2585";
    static public final String _7016 = "7016";
    static public final String _2458 = "2458";
    static public final String _2360 = "2360";
    static public final String _2176 = "2176";
    static public final String _1703 = "1703";
    static public final String _1708 = "1708";
    static public final String _1565 = "1565";
    static public final String _1147 = "1147";
    static public final String _2007 = "2007";
    static public final String _2258 = "2258";
    static public final String _2259 = "2259";
    static public final String _2412 = "2412";
    static public final String _1572 = "1572";
    static public final String _7012 = "7012";
    /**
     * _362 and _363 complete the gap between _361 and _364 in the 3xx run near the top.
     */
    static public final String _362 = "362";
    /**
     * _5700, _5711 and _5745 fill the three holes left in the 57xx run declared earlier.
     */
    static public final String _5700 = "5700";
    static public final String _363 = "363";
    static public final String _5711 = "5711";
    static public final String _5745 = "5745";
    /**
     * A prefixed code placed among unprefixed ones. Its value still follows the name-to-value
     * rule, giving "EPMCSS-20591".
     */
    static public final String EPMCSS_20591 = "EPMCSS-20591";
    static public final String _2359 = "2359";
    /**
     * The last entry. Adding a code anywhere in this body is enough, but the name must not already
     * exist, and by the pattern kept throughout its value should be the name without the leading
     * underscore.
     */
    static public final String EPMCSS_20608 = "EPMCSS-20608";
}
