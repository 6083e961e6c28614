/*
 * Builds a single process-wide lookup table, filled once while the class initializes, that turns
 * string keys such as "INIT001" or "GET_USERS1144" into strings of the form "EPMCSS-" plus five
 * digits. Other code reads the table directly through one public static field, because no method
 * wraps the lookup, and gets null for any key that is not put here. The table is filled by a long
 * run of put calls in one static block. The order of those calls matters only where a key is put
 * twice, since HashMap keeps the last value. A key's digits do not fix its code, so each code must
 * be looked up, not computed.
 */
package com.brinera.css.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps internal CSS message keys to the published EPMCSS error codes.
 */
public class CSSExceptionCodeMapping {
    /**
     * Holds the whole table. The field is public, static and not final, so any class can read it,
     * add or remove entries, or assign a different map. The null initializer and the static block
     * run in textual order during class initialization, so the field already refers to the filled
     * HashMap before any outside code can see it. Lookups compare keys with String.equals, so
     * "init001", "INIT1" and "INIT001 " all miss and get returns null. Only "INIT001" yields
     * "EPMCSS-00001".
     */
    public static Map<String, String> messageCodeMap = null;
    static {
        // A plain HashMap with the default capacity and load factor. It rehashes several times as
        // the puts below push it past each threshold, but that cost is paid once, because the
        // block runs once per loading of the class. HashMap keeps no insertion order, so iterating
        // the map does not follow the order written here, and grouping puts by prefix in this
        // source has no effect on lookups.
        messageCodeMap = new HashMap<String, String>();
        // The one key with the bare CSS prefix takes the lowest code, "EPMCSS-00000". The map has
        // no default value, so getting this string back means the caller's key was exactly
        // "CSS000"; a miss gives null, not this code.
        messageCodeMap.put("CSS000","EPMCSS-00000");
        // Most INIT keys here carry their code in their suffix: "INIT001" gives "EPMCSS-00001" and
        // "INIT093" gives "EPMCSS-00093". The run has holes, though. No put in the block uses
        // "INIT010", "INIT027" or "INIT029", so get on those returns null rather than a nearby
        // code, and callers must handle that null.
        messageCodeMap.put("INIT001","EPMCSS-00001");
        messageCodeMap.put("INIT002","EPMCSS-00002");
        messageCodeMap.put("INIT003","EPMCSS-00003");
        messageCodeMap.put("INIT004","EPMCSS-00004");
        messageCodeMap.put("INIT005","EPMCSS-00005");
        messageCodeMap.put("INIT006","EPMCSS-00006");
        messageCodeMap.put("INIT007","EPMCSS-00007");
        messageCodeMap.put("INIT008","EPMCSS-00008");
        messageCodeMap.put("INIT009","EPMCSS-00009");
        // "INIT011" follows "INIT009" directly and still keeps its own digits, "EPMCSS-00011". The
        // skipped number leaves a hole in both keys and codes instead of shifting the later codes
        // down by one.
        messageCodeMap.put("INIT011","EPMCSS-00011");
        messageCodeMap.put("INIT012","EPMCSS-00012");
        messageCodeMap.put("INIT013","EPMCSS-00013");
        messageCodeMap.put("INIT014","EPMCSS-00014");
        messageCodeMap.put("INIT015","EPMCSS-00015");
        messageCodeMap.put("INIT016","EPMCSS-00016");
        messageCodeMap.put("INIT017","EPMCSS-00017");
        messageCodeMap.put("INIT018","EPMCSS-00018");
        messageCodeMap.put("INIT019","EPMCSS-00019");
        messageCodeMap.put("INIT020","EPMCSS-00020");
        messageCodeMap.put("INIT021","EPMCSS-00021");
        messageCodeMap.put("INIT022","EPMCSS-00022");
        messageCodeMap.put("INIT023","EPMCSS-00023");
        messageCodeMap.put("INIT024","EPMCSS-00024");
        messageCodeMap.put("INIT025","EPMCSS-00025");
        messageCodeMap.put("INIT026","EPMCSS-00026");
        // After "INIT028" the next INIT key is "INIT035". The suffix-equals-code pattern holds
        // across the jump, so "INIT035" gives "EPMCSS-00035".
        messageCodeMap.put("INIT028","EPMCSS-00028");
        messageCodeMap.put("INIT035","EPMCSS-00035");
        messageCodeMap.put("INIT036","EPMCSS-00036");
        messageCodeMap.put("INIT037","EPMCSS-00037");
        messageCodeMap.put("INIT038","EPMCSS-00038");
        messageCodeMap.put("INIT039","EPMCSS-00039");
        messageCodeMap.put("INIT040","EPMCSS-00040");
        messageCodeMap.put("INIT041","EPMCSS-00041");
        messageCodeMap.put("INIT042","EPMCSS-00042");
        messageCodeMap.put("INIT044","EPMCSS-00044");
        messageCodeMap.put("INIT047","EPMCSS-00047");
        messageCodeMap.put("INIT049","EPMCSS-00049");
        messageCodeMap.put("INIT050","EPMCSS-00050");
        messageCodeMap.put("INIT051","EPMCSS-00051");
        messageCodeMap.put("INIT052","EPMCSS-00052");
        messageCodeMap.put("INIT053","EPMCSS-00053");
        messageCodeMap.put("INIT054","EPMCSS-00054");
        messageCodeMap.put("INIT055","EPMCSS-00055");
        messageCodeMap.put("INIT058","EPMCSS-00058");
        messageCodeMap.put("INIT059","EPMCSS-00059");
        messageCodeMap.put("INIT061","EPMCSS-00061");
        messageCodeMap.put("INIT062","EPMCSS-00062");
        messageCodeMap.put("INIT064","EPMCSS-00064");
        messageCodeMap.put("INIT066","EPMCSS-00066");
        messageCodeMap.put("INIT067","EPMCSS-00067");
        messageCodeMap.put("INIT069","EPMCSS-00069");
        messageCodeMap.put("INIT070","EPMCSS-00070");
        messageCodeMap.put("INIT071","EPMCSS-00071");
        messageCodeMap.put("INIT072","EPMCSS-00072");
        messageCodeMap.put("INIT073","EPMCSS-00073");
        messageCodeMap.put("INIT074","EPMCSS-00074");
        messageCodeMap.put("INIT075","EPMCSS-00075");
        messageCodeMap.put("INIT076","EPMCSS-00076");
        messageCodeMap.put("INIT077","EPMCSS-00077");
        messageCodeMap.put("INIT078","EPMCSS-00078");
        messageCodeMap.put("INIT079","EPMCSS-00079");
        messageCodeMap.put("INIT080","EPMCSS-00080");
        messageCodeMap.put("INIT081","EPMCSS-00081");
        messageCodeMap.put("INIT082","EPMCSS-00082");
        messageCodeMap.put("INIT083","EPMCSS-00083");
        messageCodeMap.put("INIT084","EPMCSS-00084");
        messageCodeMap.put("INIT085","EPMCSS-00085");
        messageCodeMap.put("INIT086","EPMCSS-00086");
        messageCodeMap.put("INIT087","EPMCSS-00087");
        messageCodeMap.put("INIT088","EPMCSS-00088");
        messageCodeMap.put("INIT089","EPMCSS-00089");
        // The CACHE keys placed inside the INIT run break the suffix pattern: "CACHE088" gives
        // "EPMCSS-00090" and "CACHE052" gives "EPMCSS-00091". So a key's digits are no reliable
        // clue to its code. CACHE keys also appear much later with codes in the 09xxx range, for
        // example "CACHE042" gives "EPMCSS-09080".
        messageCodeMap.put("CACHE088","EPMCSS-00090");
        messageCodeMap.put("CACHE052","EPMCSS-00091");
        messageCodeMap.put("INIT092","EPMCSS-00092");
        messageCodeMap.put("INIT093","EPMCSS-00093");
        // "INIT6024" gives "EPMCSS-00095", while "DEFAULT6024", put much later, gives
        // "EPMCSS-08192". The same digits under another prefix form an unrelated key with its own
        // code, so swapping the prefix of a key does not carry its code across.
        messageCodeMap.put("INIT6024","EPMCSS-00095");
        messageCodeMap.put("CACHE039","EPMCSS-00098");
        // This GET_ALL_PROV_USERS key sits in the early range: "GET_ALL_PROV_USERS051" gives
        // "EPMCSS-00099", while the main run of that prefix starts at "EPMCSS-01052". Where a put
        // appears in the source is only layout; the map treats every key alike.
        messageCodeMap.put("GET_ALL_PROV_USERS051","EPMCSS-00099");
        messageCodeMap.put("INIT100","EPMCSS-00100");
        messageCodeMap.put("CACHE095","EPMCSS-00101");
        messageCodeMap.put("CACHE086","EPMCSS-00102");
        messageCodeMap.put("CACHE087","EPMCSS-00103");
        // The INIT8xx keys map into the 001xx range: "INIT801" gives "EPMCSS-00104", "INIT803"
        // gives "EPMCSS-00105" and "INIT804" gives "EPMCSS-00106". "INIT802" is not in this run;
        // it is put near the end of the block with "EPMCSS-20583". Anyone adding or changing a key
        // should search the whole block, because the keys of one prefix are spread across it.
        messageCodeMap.put("INIT801","EPMCSS-00104");
        messageCodeMap.put("INIT803","EPMCSS-00105");
        messageCodeMap.put("INIT804","EPMCSS-00106");
        // "CACHE1381" gives "EPMCSS-00107", "CACHE037" gives "EPMCSS-00108" and "CACHE1382" gives
        // "EPMCSS-00109". In this short run the codes follow the put order, not the numeric order
        // of the suffixes.
        messageCodeMap.put("CACHE1381","EPMCSS-00107");
        messageCodeMap.put("CACHE037","EPMCSS-00108");
        messageCodeMap.put("CACHE1382","EPMCSS-00109");



        // In the AUTHENTICATE run that starts here the suffix is again the code for 301 to 309, so
        // "AUTHENTICATE305" gives "EPMCSS-00305". The same three digits appear under other
        // prefixes with other codes: "DEFAULT305" gives "EPMCSS-05922" and "GET_USERS305" gives
        // "EPMCSS-00704".
        messageCodeMap.put("AUTHENTICATE301","EPMCSS-00301");
        messageCodeMap.put("AUTHENTICATE302","EPMCSS-00302");
        messageCodeMap.put("AUTHENTICATE303","EPMCSS-00303");
        messageCodeMap.put("AUTHENTICATE304","EPMCSS-00304");
        messageCodeMap.put("AUTHENTICATE305","EPMCSS-00305");
        messageCodeMap.put("AUTHENTICATE306","EPMCSS-00306");
        messageCodeMap.put("AUTHENTICATE307","EPMCSS-00307");
        messageCodeMap.put("AUTHENTICATE308","EPMCSS-00308");
        messageCodeMap.put("AUTHENTICATE309","EPMCSS-00309");
        // Two keys with low suffixes fill codes inside the 003xx run: "AUTHENTICATE055" gives
        // "EPMCSS-00310" and "AUTHENTICATE044" gives "EPMCSS-00313". No key in this run gives
        // "EPMCSS-00311", "EPMCSS-00312" or "EPMCSS-00314". A code number therefore cannot be
        // turned back into the key that produced it without searching the values.
        messageCodeMap.put("AUTHENTICATE055","EPMCSS-00310");
        messageCodeMap.put("AUTHENTICATE044","EPMCSS-00313");
        messageCodeMap.put("AUTHENTICATE315","EPMCSS-00315");
        messageCodeMap.put("AUTHENTICATE316","EPMCSS-00316");
        messageCodeMap.put("AUTHENTICATE317","EPMCSS-00317");
        messageCodeMap.put("AUTHENTICATE318","EPMCSS-00318");
        messageCodeMap.put("AUTHENTICATE059","EPMCSS-00319");
        messageCodeMap.put("AUTHENTICATE321","EPMCSS-00321");
        messageCodeMap.put("AUTHENTICATE322","EPMCSS-00322");
        // Keys prefixed MSAD_AUTHENTICATE form their own key space beside AUTHENTICATE.
        // "MSAD_AUTHENTICATE323" gives "EPMCSS-00323", yet "MSAD_AUTHENTICATE301", put further
        // down, gives "EPMCSS-00366" while "AUTHENTICATE301" gives "EPMCSS-00301". A caller must
        // build the exact prefix that the raising code used.
        messageCodeMap.put("MSAD_AUTHENTICATE323","EPMCSS-00323");
        messageCodeMap.put("MSAD_AUTHENTICATE324","EPMCSS-00324");
        messageCodeMap.put("MSAD_AUTHENTICATE325","EPMCSS-00325");
        messageCodeMap.put("AUTHENTICATE326","EPMCSS-00326");
        messageCodeMap.put("AUTHENTICATE327","EPMCSS-00327");
        messageCodeMap.put("AUTHENTICATE328","EPMCSS-00328");
        // This slot uses the NV_AUTHENTICATE prefix: "NV_AUTHENTICATE329" gives "EPMCSS-00329". No
        // put in the block uses the key "AUTHENTICATE329", so get on that string returns null even
        // though its neighbours with 328 and 330 are present.
        messageCodeMap.put("NV_AUTHENTICATE329","EPMCSS-00329");
        messageCodeMap.put("AUTHENTICATE330","EPMCSS-00330");
        messageCodeMap.put("AUTHENTICATE331","EPMCSS-00331");
        messageCodeMap.put("AUTHENTICATE332","EPMCSS-00332");
        messageCodeMap.put("AUTHENTICATE333","EPMCSS-00333");
        messageCodeMap.put("AUTHENTICATE334","EPMCSS-00334");
        messageCodeMap.put("AUTHENTICATE335","EPMCSS-00335");
        messageCodeMap.put("AUTHENTICATE336","EPMCSS-00336");
        messageCodeMap.put("AUTHENTICATE337","EPMCSS-00337");
        messageCodeMap.put("AUTHENTICATE338","EPMCSS-00338");
        messageCodeMap.put("AUTHENTICATE339","EPMCSS-00339");
        messageCodeMap.put("AUTHENTICATE340","EPMCSS-00340");
        messageCodeMap.put("AUTHENTICATE341","EPMCSS-00341");
        messageCodeMap.put("AUTHENTICATE342","EPMCSS-00342");
        messageCodeMap.put("AUTHENTICATE343","EPMCSS-00343");
        // This run has no key for 344: "AUTHENTICATE343" gives "EPMCSS-00343" and the next put is
        // "AUTHENTICATE345", which gives "EPMCSS-00345".
        messageCodeMap.put("AUTHENTICATE345","EPMCSS-00345");
        messageCodeMap.put("AUTHENTICATE346","EPMCSS-00346");
        messageCodeMap.put("AUTHENTICATE347","EPMCSS-00347");
        messageCodeMap.put("AUTHENTICATE348","EPMCSS-00348");
        messageCodeMap.put("AUTHENTICATE349","EPMCSS-00349");
        messageCodeMap.put("AUTHENTICATE350","EPMCSS-00350");
        messageCodeMap.put("AUTHENTICATE351","EPMCSS-00351");
        messageCodeMap.put("AUTHENTICATE352","EPMCSS-00352");
        messageCodeMap.put("AUTHENTICATE353","EPMCSS-00353");
        messageCodeMap.put("AUTHENTICATE354","EPMCSS-00354");
        messageCodeMap.put("AUTHENTICATE355","EPMCSS-00355");
        messageCodeMap.put("AUTHENTICATE356","EPMCSS-00356");
        messageCodeMap.put("AUTHENTICATE357","EPMCSS-00357");
        messageCodeMap.put("AUTHENTICATE358","EPMCSS-00358");
        messageCodeMap.put("AUTHENTICATE359","EPMCSS-00359");
        messageCodeMap.put("MSAD_AUTHENTICATE361","EPMCSS-00361");
        // "CUSTOM_AUTHENTICATE364" gives "EPMCSS-00364". The other CUSTOM_AUTHENTICATE keys, with
        // suffixes 362 and 363, are put near the end of the block and give "EPMCSS-20582" and
        // "EPMCSS-20586". The codes of one prefix are not contiguous.
        messageCodeMap.put("CUSTOM_AUTHENTICATE364","EPMCSS-00364");
        messageCodeMap.put("AUTHENTICATE365","EPMCSS-00365");
        // "MSAD_AUTHENTICATE301" is placed between the 365 and 367 AUTHENTICATE keys and gives
        // "EPMCSS-00366". It takes that numeric slot; its code does not follow its suffix.
        messageCodeMap.put("MSAD_AUTHENTICATE301","EPMCSS-00366");
        messageCodeMap.put("AUTHENTICATE367","EPMCSS-00367");
        messageCodeMap.put("AUTHENTICATE369","EPMCSS-00369");
        messageCodeMap.put("AUTHENTICATE370","EPMCSS-00370");
        messageCodeMap.put("AUTHENTICATE372","EPMCSS-00372");
        messageCodeMap.put("AUTHENTICATE376","EPMCSS-00376");
        // Four-digit and short suffixes are mixed in from here: "AUTHENTICATE3501" gives
        // "EPMCSS-00377", "AUTHENTICATE5253" gives "EPMCSS-00379", "AUTHENTICATE2068" gives
        // "EPMCSS-00380" and "AUTHENTICATE068" gives "EPMCSS-00381". "2068" and "068" are
        // different strings, so the two keys are separate entries with separate codes, even though
        // one suffix ends with the other.
        messageCodeMap.put("AUTHENTICATE3501","EPMCSS-00377");
        messageCodeMap.put("AUTHENTICATE378","EPMCSS-00378");
        messageCodeMap.put("AUTHENTICATE5253","EPMCSS-00379");
        messageCodeMap.put("AUTHENTICATE2068","EPMCSS-00380");
        messageCodeMap.put("AUTHENTICATE068","EPMCSS-00381");
        messageCodeMap.put("AUTHENTICATE383","EPMCSS-00383");
        // These MSAD_AUTHENTICATE keys give consecutive codes in put order, "EPMCSS-00384" to
        // "EPMCSS-00389", but their suffixes are out of order: "MSAD_AUTHENTICATE327" gives
        // "EPMCSS-00388" and then "MSAD_AUTHENTICATE326" gives "EPMCSS-00389". Reordering these
        // puts would change no lookup, because the keys are distinct.
        messageCodeMap.put("MSAD_AUTHENTICATE052","EPMCSS-00384");
        messageCodeMap.put("MSAD_AUTHENTICATE059","EPMCSS-00385");
        messageCodeMap.put("MSAD_AUTHENTICATE060","EPMCSS-00386");
        messageCodeMap.put("MSAD_AUTHENTICATE322","EPMCSS-00387");
        messageCodeMap.put("MSAD_AUTHENTICATE327","EPMCSS-00388");
        messageCodeMap.put("MSAD_AUTHENTICATE326","EPMCSS-00389");
        // "AUTHENTICATE390" closes the 003xx range with "EPMCSS-00390". The AUTHENTICATE prefix
        // comes back in later ranges, for example "AUTHENTICATE801" gives "EPMCSS-00801",
        // "AUTHENTICATE5701" gives "EPMCSS-05701" and "AUTHENTICATE9001" gives "EPMCSS-09001".
        messageCodeMap.put("AUTHENTICATE390","EPMCSS-00390");


        // The two GET_GROUP_BY_IDENTITY keys keep their suffix as the code, "EPMCSS-00501" and
        // "EPMCSS-00502". The same suffixes under DEFAULT give "EPMCSS-05983" and "EPMCSS-05984".
        messageCodeMap.put("GET_GROUP_BY_IDENTITY501","EPMCSS-00501");
        messageCodeMap.put("GET_GROUP_BY_IDENTITY502","EPMCSS-00502");


        // The GET_GROUPS keys in this run map into "EPMCSS-00522" through "EPMCSS-00553", and the
        // suffix is not the code: "GET_GROUPS073" gives "EPMCSS-00522", while "GET_GROUPS535"
        // happens to give "EPMCSS-00535". The suffixes 073 to 076 repeat under other prefixes with
        // those prefixes' own codes, for example "GET_USERS073" gives "EPMCSS-00718" and
        // "GET_GROUPS_WITH_APP073" gives "EPMCSS-01165".
        messageCodeMap.put("GET_GROUPS073","EPMCSS-00522");
        messageCodeMap.put("GET_GROUPS074","EPMCSS-00523");
        messageCodeMap.put("GET_GROUPS075","EPMCSS-00524");
        messageCodeMap.put("GET_GROUPS076","EPMCSS-00525");
        messageCodeMap.put("GET_GROUPS055","EPMCSS-00526");
        messageCodeMap.put("GET_GROUPS044","EPMCSS-00529");
        messageCodeMap.put("GET_GROUPS049","EPMCSS-00531");
        messageCodeMap.put("GET_GROUPS050","EPMCSS-00532");
        messageCodeMap.put("GET_GROUPS069","EPMCSS-00533");
        messageCodeMap.put("GET_GROUPS070","EPMCSS-00534");
        messageCodeMap.put("GET_GROUPS535","EPMCSS-00535");
        messageCodeMap.put("GET_GROUPS536","EPMCSS-00536");
        // The suffix 1001 shows how one tail maps differently per prefix: "GET_GROUPS1001" gives
        // "EPMCSS-00537", "GET_USERS1001" gives "EPMCSS-00728" and "GET_ALL_PROV_GRPS1001" gives
        // "EPMCSS-01001". Only the full prefix-plus-suffix string reaches a code; the suffix alone
        // selects nothing.
        messageCodeMap.put("GET_GROUPS1001","EPMCSS-00537");
        messageCodeMap.put("GET_GROUPS1142","EPMCSS-00538");
        messageCodeMap.put("GET_GROUPS1144","EPMCSS-00539");
        messageCodeMap.put("GET_GROUPS1145","EPMCSS-00540");
        messageCodeMap.put("GET_GROUPS351","EPMCSS-00541");
        messageCodeMap.put("GET_GROUPS1122","EPMCSS-00542");
        messageCodeMap.put("GET_GROUPS1123","EPMCSS-00543");
        messageCodeMap.put("GET_GROUPS358","EPMCSS-00544");
        // "GET_GROUPS5253", "GET_GROUPS2068", "GET_GROUPS068" and "GET_GROUPS2069" give
        // "EPMCSS-00549" to "EPMCSS-00552" in that order, and "GET_GROUPS1004" then gives
        // "EPMCSS-00553". Other GET_GROUPS keys are put much later, for example "GET_GROUPS051"
        // gives "EPMCSS-05404" and "GET_GROUPS521" gives "EPMCSS-20514".
        messageCodeMap.put("GET_GROUPS5253","EPMCSS-00549");
        messageCodeMap.put("GET_GROUPS2068","EPMCSS-00550");
        messageCodeMap.put("GET_GROUPS068","EPMCSS-00551");
        messageCodeMap.put("GET_GROUPS2069","EPMCSS-00552");
        messageCodeMap.put("GET_GROUPS1004","EPMCSS-00553");



        // The GET_USER_BY_EMAIL keys map into 006xx, starting at "EPMCSS-00602" for suffix 055.
        // Only "GET_USER_BY_EMAIL607" has a suffix equal to its code, "EPMCSS-00607". The rest,
        // such as "GET_USER_BY_EMAIL332", which gives "EPMCSS-00613", must be read from the table.
        messageCodeMap.put("GET_USER_BY_EMAIL055","EPMCSS-00602");
        messageCodeMap.put("GET_USER_BY_EMAIL046","EPMCSS-00606");
        messageCodeMap.put("GET_USER_BY_EMAIL607","EPMCSS-00607");
        messageCodeMap.put("GET_USER_BY_EMAIL059","EPMCSS-00608");
        messageCodeMap.put("GET_USER_BY_EMAIL332","EPMCSS-00613");
        messageCodeMap.put("GET_USER_BY_EMAIL1001","EPMCSS-00614");
        messageCodeMap.put("GET_USER_BY_EMAIL1142","EPMCSS-00615");
        messageCodeMap.put("GET_USER_BY_EMAIL1144","EPMCSS-00616");
        messageCodeMap.put("GET_USER_BY_EMAIL1145","EPMCSS-00617");
        messageCodeMap.put("GET_USER_BY_EMAIL351","EPMCSS-00618");
        messageCodeMap.put("GET_USER_BY_EMAIL1122","EPMCSS-00619");
        messageCodeMap.put("GET_USER_BY_EMAIL1123","EPMCSS-00620");
        messageCodeMap.put("GET_USER_BY_EMAIL355","EPMCSS-00621");
        messageCodeMap.put("GET_USER_BY_EMAIL356","EPMCSS-00622");
        messageCodeMap.put("GET_USER_BY_EMAIL358","EPMCSS-00623");
        // "GET_USER_BY_EMAIL5253" gives "EPMCSS-00624". Later puts add more keys with this prefix:
        // "GET_USER_BY_EMAIL060" gives "EPMCSS-05777", "GET_USER_BY_EMAIL065" gives "EPMCSS-09017"
        // and "GET_USER_BY_EMAIL601" gives "EPMCSS-20558".
        messageCodeMap.put("GET_USER_BY_EMAIL5253","EPMCSS-00624");
        messageCodeMap.put("GET_USER_BY_EMAIL048","EPMCSS-00625");
        messageCodeMap.put("GET_USER_BY_EMAIL038","EPMCSS-00626");
        messageCodeMap.put("GET_USER_BY_EMAIL2068","EPMCSS-00627");
        messageCodeMap.put("GET_USER_BY_EMAIL068","EPMCSS-00628");






        // GET_USER_BY_IDENTITY starts with suffixes that match their codes, 651 to 653 giving
        // "EPMCSS-00651" to "EPMCSS-00653", and then switches: "GET_USER_BY_IDENTITY304" gives
        // "EPMCSS-00654". The suffix 668 matches again and gives "EPMCSS-00668", while the key
        // with 667 for this prefix is put near the end and gives "EPMCSS-20562".
        messageCodeMap.put("GET_USER_BY_IDENTITY651","EPMCSS-00651");
        messageCodeMap.put("GET_USER_BY_IDENTITY652","EPMCSS-00652");
        messageCodeMap.put("GET_USER_BY_IDENTITY653","EPMCSS-00653");
        messageCodeMap.put("GET_USER_BY_IDENTITY304","EPMCSS-00654");
        messageCodeMap.put("GET_USER_BY_IDENTITY305","EPMCSS-00655");
        messageCodeMap.put("GET_USER_BY_IDENTITY306","EPMCSS-00656");
        messageCodeMap.put("GET_USER_BY_IDENTITY338","EPMCSS-00657");
        messageCodeMap.put("GET_USER_BY_IDENTITY055","EPMCSS-00658");
        messageCodeMap.put("GET_USER_BY_IDENTITY044","EPMCSS-00661");
        messageCodeMap.put("GET_USER_BY_IDENTITY059","EPMCSS-00663");
        messageCodeMap.put("GET_USER_BY_IDENTITY349","EPMCSS-00665");
        messageCodeMap.put("GET_USER_BY_IDENTITY339","EPMCSS-00666");
        messageCodeMap.put("GET_USER_BY_IDENTITY668","EPMCSS-00668");
        messageCodeMap.put("GET_USER_BY_IDENTITY5253","EPMCSS-00673");
        messageCodeMap.put("GET_USER_BY_IDENTITY052","EPMCSS-00674");






        // The GET_USERS run fills "EPMCSS-00702" to "EPMCSS-00749" in put order, with some codes
        // unused. "GET_USERS302" gives "EPMCSS-00702" and "GET_USERS717" happens to give
        // "EPMCSS-00717". Codes outside this range also use the prefix: "GET_USERS051" gives
        // "EPMCSS-05400" and "GET_USERS701" gives "EPMCSS-20513".
        messageCodeMap.put("GET_USERS302","EPMCSS-00702");
        messageCodeMap.put("GET_USERS304","EPMCSS-00703");
        messageCodeMap.put("GET_USERS305","EPMCSS-00704");
        messageCodeMap.put("GET_USERS306","EPMCSS-00705");
        messageCodeMap.put("GET_USERS055","EPMCSS-00706");
        messageCodeMap.put("GET_USERS044","EPMCSS-00709");
        messageCodeMap.put("GET_USERS607","EPMCSS-00711");
        messageCodeMap.put("GET_USERS059","EPMCSS-00712");
        messageCodeMap.put("GET_USERS332","EPMCSS-00714");
        messageCodeMap.put("GET_USERS717","EPMCSS-00717");
        messageCodeMap.put("GET_USERS073","EPMCSS-00718");
        messageCodeMap.put("GET_USERS074","EPMCSS-00719");
        messageCodeMap.put("GET_USERS075","EPMCSS-00720");
        messageCodeMap.put("GET_USERS076","EPMCSS-00721");
        messageCodeMap.put("GET_USERS049","EPMCSS-00722");
        messageCodeMap.put("GET_USERS050","EPMCSS-00723");
        messageCodeMap.put("GET_USERS069","EPMCSS-00724");
        messageCodeMap.put("GET_USERS070","EPMCSS-00725");
        messageCodeMap.put("GET_USERS535","EPMCSS-00726");
        messageCodeMap.put("GET_USERS536","EPMCSS-00727");
        messageCodeMap.put("GET_USERS1001","EPMCSS-00728");
        messageCodeMap.put("GET_USERS1142","EPMCSS-00729");
        messageCodeMap.put("GET_USERS1144","EPMCSS-00730");
        messageCodeMap.put("GET_USERS1145","EPMCSS-00731");
        messageCodeMap.put("GET_USERS351","EPMCSS-00732");
        messageCodeMap.put("GET_USERS1122","EPMCSS-00733");
        messageCodeMap.put("GET_USERS1123","EPMCSS-00734");
        messageCodeMap.put("GET_USERS355","EPMCSS-00735");
        messageCodeMap.put("GET_USERS356","EPMCSS-00736");
        messageCodeMap.put("GET_USERS358","EPMCSS-00737");
        // "GET_USERS052" and "GET_USERS054" give "EPMCSS-00738" and "EPMCSS-00739". The
        // neighbouring suffixes 051 and 053 for this prefix are put in the 054xx range instead and
        // give "EPMCSS-05400" and "EPMCSS-05402".
        messageCodeMap.put("GET_USERS052","EPMCSS-00738");
        messageCodeMap.put("GET_USERS054","EPMCSS-00739");
        messageCodeMap.put("GET_USERS5253","EPMCSS-00744");
        messageCodeMap.put("GET_USERS048","EPMCSS-00745");
        messageCodeMap.put("GET_USERS038","EPMCSS-00746");
        messageCodeMap.put("GET_USERS2068","EPMCSS-00747");
        messageCodeMap.put("GET_USERS068","EPMCSS-00748");
        messageCodeMap.put("GET_USERS2069","EPMCSS-00749");




    // This is the only key with this prefix: "IS_NATIVE_PROVIDER_ACTIVE037" gives "EPMCSS-00751".
    // Any other suffix with the same prefix, such as "IS_NATIVE_PROVIDER_ACTIVE001", returns null.
    messageCodeMap.put("IS_NATIVE_PROVIDER_ACTIVE037","EPMCSS-00751");




    // The IS_VALID_TOKEN keys give "EPMCSS-00761" to "EPMCSS-00765", and only "IS_VALID_TOKEN761"
    // has a matching suffix. "IS_VALID_TOKEN001" and "IS_VALID_TOKEN002" give "EPMCSS-00763" and
    // "EPMCSS-00764", which shows that zero-padded suffixes stay three characters long in the key
    // string.
    messageCodeMap.put("IS_VALID_TOKEN761","EPMCSS-00761");
    messageCodeMap.put("IS_VALID_TOKEN335","EPMCSS-00762");
    messageCodeMap.put("IS_VALID_TOKEN001","EPMCSS-00763");
    messageCodeMap.put("IS_VALID_TOKEN002","EPMCSS-00764");
    messageCodeMap.put("IS_VALID_TOKEN336","EPMCSS-00765");

        // The RESTORE_TOKEN keys map into 0078x and 0079x: "RESTORE_TOKEN781" gives "EPMCSS-00781"
        // and "RESTORE_TOKEN001" gives "EPMCSS-00783". More RESTORE_TOKEN keys are put later with
        // distant codes: "RESTORE_TOKEN339" gives "EPMCSS-09150", "RESTORE_TOKEN343" gives
        // "EPMCSS-20559" and "RESTORE_TOKEN335" gives "EPMCSS-20593".
        messageCodeMap.put("RESTORE_TOKEN781","EPMCSS-00781");

        messageCodeMap.put("RESTORE_TOKEN001","EPMCSS-00783");
        messageCodeMap.put("RESTORE_TOKEN002","EPMCSS-00784");
        messageCodeMap.put("RESTORE_TOKEN336","EPMCSS-00785");
        messageCodeMap.put("RESTORE_TOKEN334","EPMCSS-00786");

        messageCodeMap.put("RESTORE_TOKEN369","EPMCSS-00788");

        // "RESTORE_TOKEN376" gives "EPMCSS-00789" and "RESTORE_TOKEN378" gives "EPMCSS-00791".
        // Codes here do not rise by one per put, so counting puts from the start of a run does not
        // predict a code.
        messageCodeMap.put("RESTORE_TOKEN376","EPMCSS-00789");
        messageCodeMap.put("RESTORE_TOKEN378","EPMCSS-00791");
        // The suffixes 801 to 805 under RESTORE_TOKEN give "EPMCSS-00792" to "EPMCSS-00796". The
        // same suffixes under AUTHENTICATE, put right after, give "EPMCSS-00801" to
        // "EPMCSS-00805".
        messageCodeMap.put("RESTORE_TOKEN801","EPMCSS-00792");
        messageCodeMap.put("RESTORE_TOKEN802","EPMCSS-00793");
        messageCodeMap.put("RESTORE_TOKEN803","EPMCSS-00794");
        messageCodeMap.put("RESTORE_TOKEN804","EPMCSS-00795");
        messageCodeMap.put("RESTORE_TOKEN805","EPMCSS-00796");

        // AUTHENTICATE801 to AUTHENTICATE809 carry their suffix as the code, "EPMCSS-00801" to
        // "EPMCSS-00809". Compare "INIT801", which gives "EPMCSS-00104",
        // "CHANGE_NATIVE_PASSWORD_DONE801", which gives "EPMCSS-05158", and
        // "TEST_CSS_CONNECTION801", which gives "EPMCSS-05166": the prefix, not the suffix,
        // chooses the range.
        messageCodeMap.put("AUTHENTICATE801","EPMCSS-00801");
        messageCodeMap.put("AUTHENTICATE802","EPMCSS-00802");
        messageCodeMap.put("AUTHENTICATE803","EPMCSS-00803");
        messageCodeMap.put("AUTHENTICATE804","EPMCSS-00804");
        messageCodeMap.put("AUTHENTICATE805","EPMCSS-00805");
        messageCodeMap.put("AUTHENTICATE806","EPMCSS-00806");
        messageCodeMap.put("AUTHENTICATE807","EPMCSS-00807");
        messageCodeMap.put("AUTHENTICATE808","EPMCSS-00808");
        messageCodeMap.put("AUTHENTICATE809","EPMCSS-00809");


        // The GET_ALL_PROV_GRPS keys give "EPMCSS-01001" to "EPMCSS-01014". Suffix and code agree
        // only for 1001 and 1003 to 1006; for example "GET_ALL_PROV_GRPS1004" gives
        // "EPMCSS-01004", while "GET_ALL_PROV_GRPS521" gives "EPMCSS-01002". One more key of this
        // prefix, "GET_ALL_PROV_GRPS535", is put later and gives "EPMCSS-05816".
        messageCodeMap.put("GET_ALL_PROV_GRPS1001","EPMCSS-01001");
        messageCodeMap.put("GET_ALL_PROV_GRPS521","EPMCSS-01002");
        messageCodeMap.put("GET_ALL_PROV_GRPS1003","EPMCSS-01003");
        messageCodeMap.put("GET_ALL_PROV_GRPS1004","EPMCSS-01004");
        messageCodeMap.put("GET_ALL_PROV_GRPS1005","EPMCSS-01005");
        messageCodeMap.put("GET_ALL_PROV_GRPS1006","EPMCSS-01006");
        messageCodeMap.put("GET_ALL_PROV_GRPS536","EPMCSS-01007");
        messageCodeMap.put("GET_ALL_PROV_GRPS1142","EPMCSS-01008");
        messageCodeMap.put("GET_ALL_PROV_GRPS1144","EPMCSS-01009");
        messageCodeMap.put("GET_ALL_PROV_GRPS1145","EPMCSS-01010");
        messageCodeMap.put("GET_ALL_PROV_GRPS351","EPMCSS-01011");
        messageCodeMap.put("GET_ALL_PROV_GRPS1122","EPMCSS-01012");
        messageCodeMap.put("GET_ALL_PROV_GRPS1123","EPMCSS-01013");
        messageCodeMap.put("GET_ALL_PROV_GRPS358","EPMCSS-01014");
        // The GET_ALL_PROV_USERS keys start at "EPMCSS-01052": "GET_ALL_PROV_USERS1003" gives
        // "EPMCSS-01053" and "GET_ALL_PROV_USERS1054" gives "EPMCSS-01054". The key
        // "GET_ALL_PROV_USERS1001" is not in this run; it is put near the end of the block and
        // gives "EPMCSS-20548".
        messageCodeMap.put("GET_ALL_PROV_USERS1052","EPMCSS-01052");
        messageCodeMap.put("GET_ALL_PROV_USERS1003","EPMCSS-01053");
        messageCodeMap.put("GET_ALL_PROV_USERS1054","EPMCSS-01054");
        messageCodeMap.put("GET_ALL_PROV_USERS1005","EPMCSS-01055");
        messageCodeMap.put("GET_ALL_PROV_USERS1006","EPMCSS-01056");
        messageCodeMap.put("GET_ALL_PROV_USERS717","EPMCSS-01057");
        messageCodeMap.put("GET_ALL_PROV_USERS302","EPMCSS-01058");
        messageCodeMap.put("GET_ALL_PROV_USERS304","EPMCSS-01059");
        messageCodeMap.put("GET_ALL_PROV_USERS305","EPMCSS-01060");
        messageCodeMap.put("GET_ALL_PROV_USERS306","EPMCSS-01061");
        messageCodeMap.put("GET_ALL_PROV_USERS073","EPMCSS-01062");
        messageCodeMap.put("GET_ALL_PROV_USERS074","EPMCSS-01063");
        messageCodeMap.put("GET_ALL_PROV_USERS075","EPMCSS-01064");
        messageCodeMap.put("GET_ALL_PROV_USERS076","EPMCSS-01065");
        messageCodeMap.put("GET_ALL_PROV_USERS653","EPMCSS-01066");
        messageCodeMap.put("GET_ALL_PROV_USERS055","EPMCSS-01067");
        messageCodeMap.put("GET_ALL_PROV_USERS044","EPMCSS-01070");
        messageCodeMap.put("GET_ALL_PROV_USERS607","EPMCSS-01072");
        messageCodeMap.put("GET_ALL_PROV_USERS049","EPMCSS-01073");
        messageCodeMap.put("GET_ALL_PROV_USERS050","EPMCSS-01074");
        messageCodeMap.put("GET_ALL_PROV_USERS059","EPMCSS-01075");
        messageCodeMap.put("GET_ALL_PROV_USERS339","EPMCSS-01077");
        messageCodeMap.put("GET_ALL_PROV_USERS1142","EPMCSS-01078");
        messageCodeMap.put("GET_ALL_PROV_USERS1144","EPMCSS-01079");
        messageCodeMap.put("GET_ALL_PROV_USERS1145","EPMCSS-01080");
        messageCodeMap.put("GET_ALL_PROV_USERS351","EPMCSS-01081");
        messageCodeMap.put("GET_ALL_PROV_USERS1122","EPMCSS-01082");
        messageCodeMap.put("GET_ALL_PROV_USERS1123","EPMCSS-01083");
        messageCodeMap.put("GET_ALL_PROV_USERS358","EPMCSS-01084");
        // The 5253, 048, 038, 2068 and 068 keys of GET_ALL_PROV_USERS give "EPMCSS-01086" to
        // "EPMCSS-01090". The same tail of suffixes also ends the GET_USERS, GET_USER_BY_EMAIL and
        // GET_USERS_WITH_APP runs, each time with codes from that prefix's own range, such as
        // "EPMCSS-00744" to "EPMCSS-00748" for GET_USERS.
        messageCodeMap.put("GET_ALL_PROV_USERS5253","EPMCSS-01086");
        messageCodeMap.put("GET_ALL_PROV_USERS048","EPMCSS-01087");
        messageCodeMap.put("GET_ALL_PROV_USERS038","EPMCSS-01088");
        messageCodeMap.put("GET_ALL_PROV_USERS2068","EPMCSS-01089");
        messageCodeMap.put("GET_ALL_PROV_USERS068","EPMCSS-01090");




        // The GET_APPS_FOR_PRINCIPAL keys give "EPMCSS-01101" to "EPMCSS-01109".
        // "GET_APPS_FOR_PRINCIPAL1001" gives "EPMCSS-01101" and "GET_APPS_FOR_PRINCIPAL1005" gives
        // "EPMCSS-01104". Even in this compact run the suffix matches the code only for 1102, 1103
        // and 1106 to 1109.
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1001","EPMCSS-01101");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1102","EPMCSS-01102");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1103","EPMCSS-01103");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1005","EPMCSS-01104");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1006","EPMCSS-01105");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1106","EPMCSS-01106");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1107","EPMCSS-01107");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1108","EPMCSS-01108");
        messageCodeMap.put("GET_APPS_FOR_PRINCIPAL1109","EPMCSS-01109");




        // GET_DL_ENTRIES has three keys: "GET_DL_ENTRIES1001" gives "EPMCSS-01121", while 1122 and
        // 1123 map to their own digits, "EPMCSS-01122" and "EPMCSS-01123".
        messageCodeMap.put("GET_DL_ENTRIES1001","EPMCSS-01121");
        messageCodeMap.put("GET_DL_ENTRIES1122","EPMCSS-01122");
        messageCodeMap.put("GET_DL_ENTRIES1123","EPMCSS-01123");




        // The GET_GROUP_BY_ID_WITH_APP keys give "EPMCSS-01141" to "EPMCSS-01148";
        // "GET_GROUP_BY_ID_WITH_APP351" gives "EPMCSS-01146" and "GET_GROUP_BY_ID_WITH_APP358"
        // gives "EPMCSS-01148". The key with suffix 1147 for this prefix is put near the end and
        // gives "EPMCSS-20572", not "EPMCSS-01147".
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1001","EPMCSS-01141");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1142","EPMCSS-01142");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1003","EPMCSS-01143");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1144","EPMCSS-01144");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1145","EPMCSS-01145");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP351","EPMCSS-01146");
        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP358","EPMCSS-01148");



        // GET_GROUPS_WITH_APP repeats many GET_GROUPS suffixes under its own range, 0116x to
        // 0119x: "GET_GROUPS_WITH_APP073" gives "EPMCSS-01165" where "GET_GROUPS073" gives
        // "EPMCSS-00522". Its 060 and 1164 keys are put later and give "EPMCSS-05776" and
        // "EPMCSS-20531".
        messageCodeMap.put("GET_GROUPS_WITH_APP1001","EPMCSS-01161");
        messageCodeMap.put("GET_GROUPS_WITH_APP521","EPMCSS-01162");
        messageCodeMap.put("GET_GROUPS_WITH_APP1003","EPMCSS-01163");
        messageCodeMap.put("GET_GROUPS_WITH_APP073","EPMCSS-01165");
        messageCodeMap.put("GET_GROUPS_WITH_APP074","EPMCSS-01166");
        messageCodeMap.put("GET_GROUPS_WITH_APP075","EPMCSS-01167");
        messageCodeMap.put("GET_GROUPS_WITH_APP076","EPMCSS-01168");
        messageCodeMap.put("GET_GROUPS_WITH_APP055","EPMCSS-01169");
        messageCodeMap.put("GET_GROUPS_WITH_APP044","EPMCSS-01172");
        messageCodeMap.put("GET_GROUPS_WITH_APP049","EPMCSS-01174");
        messageCodeMap.put("GET_GROUPS_WITH_APP050","EPMCSS-01175");
        messageCodeMap.put("GET_GROUPS_WITH_APP069","EPMCSS-01176");
        messageCodeMap.put("GET_GROUPS_WITH_APP070","EPMCSS-01177");
        messageCodeMap.put("GET_GROUPS_WITH_APP535","EPMCSS-01178");
        messageCodeMap.put("GET_GROUPS_WITH_APP536","EPMCSS-01179");
        messageCodeMap.put("GET_GROUPS_WITH_APP1005","EPMCSS-01180");
        messageCodeMap.put("GET_GROUPS_WITH_APP1006","EPMCSS-01181");
        messageCodeMap.put("GET_GROUPS_WITH_APP1182","EPMCSS-01182");
        messageCodeMap.put("GET_GROUPS_WITH_APP1183","EPMCSS-01183");
        messageCodeMap.put("GET_GROUPS_WITH_APP1142","EPMCSS-01184");
        messageCodeMap.put("GET_GROUPS_WITH_APP1144","EPMCSS-01185");
        messageCodeMap.put("GET_GROUPS_WITH_APP1145","EPMCSS-01186");
        messageCodeMap.put("GET_GROUPS_WITH_APP351","EPMCSS-01187");
        messageCodeMap.put("GET_GROUPS_WITH_APP1122","EPMCSS-01188");
        messageCodeMap.put("GET_GROUPS_WITH_APP1123","EPMCSS-01189");
        messageCodeMap.put("GET_GROUPS_WITH_APP358","EPMCSS-01190");




        // GET_PROJECT_FOR_APP has three keys, giving "EPMCSS-01201" to "EPMCSS-01203".
        // "GET_PROJECT_FOR_APP1003" gives "EPMCSS-01201". The code "EPMCSS-01003" belongs to
        // "GET_ALL_PROV_GRPS1003" instead.
        messageCodeMap.put("GET_PROJECT_FOR_APP1003","EPMCSS-01201");
        messageCodeMap.put("GET_PROJECT_FOR_APP1108","EPMCSS-01202");
        messageCodeMap.put("GET_PROJECT_FOR_APP1109","EPMCSS-01203");




        // The GET_PROV_APPS keys give "EPMCSS-01221" to "EPMCSS-01225". Suffixes 1108 and 1109
        // give "EPMCSS-01224" and "EPMCSS-01225" here, but "EPMCSS-01108" and "EPMCSS-01109" under
        // GET_APPS_FOR_PRINCIPAL.
        messageCodeMap.put("GET_PROV_APPS1001","EPMCSS-01221");
        messageCodeMap.put("GET_PROV_APPS1222","EPMCSS-01222");
        messageCodeMap.put("GET_PROV_APPS1223","EPMCSS-01223");
        messageCodeMap.put("GET_PROV_APPS1108","EPMCSS-01224");
        messageCodeMap.put("GET_PROV_APPS1109","EPMCSS-01225");




        // GET_PROV_INFO has one of the longer runs, "EPMCSS-01241" to "EPMCSS-01277".
        // "GET_PROV_INFO1242" gives "EPMCSS-01242", but "GET_PROV_INFO1106" gives "EPMCSS-01244".
        // Its 060, 065, 095 and 096 keys are put in later ranges, for example "GET_PROV_INFO065"
        // gives "EPMCSS-09025".
        messageCodeMap.put("GET_PROV_INFO1001","EPMCSS-01241");
        messageCodeMap.put("GET_PROV_INFO1242","EPMCSS-01242");
        messageCodeMap.put("GET_PROV_INFO1243","EPMCSS-01243");
        messageCodeMap.put("GET_PROV_INFO1106","EPMCSS-01244");
        messageCodeMap.put("GET_PROV_INFO1107","EPMCSS-01245");
        messageCodeMap.put("GET_PROV_INFO1246","EPMCSS-01246");
        messageCodeMap.put("GET_PROV_INFO1247","EPMCSS-01247");
        messageCodeMap.put("GET_PROV_INFO1108","EPMCSS-01248");
        messageCodeMap.put("GET_PROV_INFO1109","EPMCSS-01249");
        messageCodeMap.put("GET_PROV_INFO351","EPMCSS-01250");
        messageCodeMap.put("GET_PROV_INFO651","EPMCSS-01251");
        messageCodeMap.put("GET_PROV_INFO652","EPMCSS-01252");
        messageCodeMap.put("GET_PROV_INFO653","EPMCSS-01253");
        messageCodeMap.put("GET_PROV_INFO304","EPMCSS-01254");
        messageCodeMap.put("GET_PROV_INFO305","EPMCSS-01255");
        messageCodeMap.put("GET_PROV_INFO306","EPMCSS-01256");
        messageCodeMap.put("GET_PROV_INFO338","EPMCSS-01257");
        messageCodeMap.put("GET_PROV_INFO055","EPMCSS-01258");
        messageCodeMap.put("GET_PROV_INFO044","EPMCSS-01261");
        messageCodeMap.put("GET_PROV_INFO059","EPMCSS-01263");
        messageCodeMap.put("GET_PROV_INFO349","EPMCSS-01265");
        messageCodeMap.put("GET_PROV_INFO339","EPMCSS-01266");
        messageCodeMap.put("GET_PROV_INFO667","EPMCSS-01267");
        messageCodeMap.put("GET_PROV_INFO668","EPMCSS-01268");
        messageCodeMap.put("GET_PROV_INFO1142","EPMCSS-01269");
        messageCodeMap.put("GET_PROV_INFO1144","EPMCSS-01270");
        messageCodeMap.put("GET_PROV_INFO1145","EPMCSS-01271");
        messageCodeMap.put("GET_PROV_INFO1122","EPMCSS-01272");
        messageCodeMap.put("GET_PROV_INFO1123","EPMCSS-01273");
        messageCodeMap.put("GET_PROV_INFO358","EPMCSS-01274");
        messageCodeMap.put("GET_PROV_INFO5253","EPMCSS-01275");
        messageCodeMap.put("GET_PROV_INFO2068","EPMCSS-01276");
        messageCodeMap.put("GET_PROV_INFO068","EPMCSS-01277");




        // This is the only key with the JNDI_CONNECT prefix: "JNDI_CONNECT281" gives
        // "EPMCSS-01281". The same suffix under DEFAULT is put much later and gives
        // "EPMCSS-09250".
        messageCodeMap.put("JNDI_CONNECT281","EPMCSS-01281");




        // GET_ROLE_BY_IDENTITY has three keys: "GET_ROLE_BY_IDENTITY1164" gives "EPMCSS-01301",
        // and the keys with 1302 and 1303 give "EPMCSS-01302" and "EPMCSS-01303".
        messageCodeMap.put("GET_ROLE_BY_IDENTITY1164","EPMCSS-01301");
        messageCodeMap.put("GET_ROLE_BY_IDENTITY1302","EPMCSS-01302");
        messageCodeMap.put("GET_ROLE_BY_IDENTITY1303","EPMCSS-01303");




        // The GET_ROLES keys give codes from "EPMCSS-01321" to "EPMCSS-01334" with gaps, and
        // "GET_ROLES1001" gives "EPMCSS-01327". The keys with suffixes 1326 and 1328 for this
        // prefix are not here; they are put near the end, where "GET_ROLES1326" gives
        // "EPMCSS-20525" and "GET_ROLES1328" gives "EPMCSS-20566".
        messageCodeMap.put("GET_ROLES1003","EPMCSS-01321");
        messageCodeMap.put("GET_ROLES1322","EPMCSS-01322");
        messageCodeMap.put("GET_ROLES1323","EPMCSS-01323");
        messageCodeMap.put("GET_ROLES1108","EPMCSS-01324");
        messageCodeMap.put("GET_ROLES1109","EPMCSS-01325");
        messageCodeMap.put("GET_ROLES1001","EPMCSS-01327");
        messageCodeMap.put("GET_ROLES1144","EPMCSS-01329");
        messageCodeMap.put("GET_ROLES5253","EPMCSS-01331");
        messageCodeMap.put("GET_ROLES2068","EPMCSS-01332");
        messageCodeMap.put("GET_ROLES068","EPMCSS-01333");
        messageCodeMap.put("GET_ROLES2069","EPMCSS-01334");




        // GET_ROLES_FOR_GROUP_IN_APP takes five consecutive codes, "EPMCSS-01341" to
        // "EPMCSS-01345", for suffixes 1142, 1144, 1145, 351 and 358. GET_ROLES_FOR_USER_IN_APP
        // uses the same pattern with 1361 in place of 1142 and gives "EPMCSS-01361" to
        // "EPMCSS-01365".
        messageCodeMap.put("GET_ROLES_FOR_GROUP_IN_APP1142","EPMCSS-01341");
        messageCodeMap.put("GET_ROLES_FOR_GROUP_IN_APP1144","EPMCSS-01342");
        messageCodeMap.put("GET_ROLES_FOR_GROUP_IN_APP1145","EPMCSS-01343");
        messageCodeMap.put("GET_ROLES_FOR_GROUP_IN_APP351","EPMCSS-01344");
        messageCodeMap.put("GET_ROLES_FOR_GROUP_IN_APP358","EPMCSS-01345");




        messageCodeMap.put("GET_ROLES_FOR_USER_IN_APP1361","EPMCSS-01361");
        messageCodeMap.put("GET_ROLES_FOR_USER_IN_APP1144","EPMCSS-01362");
        messageCodeMap.put("GET_ROLES_FOR_USER_IN_APP1145","EPMCSS-01363");
        messageCodeMap.put("GET_ROLES_FOR_USER_IN_APP351","EPMCSS-01364");
        messageCodeMap.put("GET_ROLES_FOR_USER_IN_APP358","EPMCSS-01365");




        // The GET_ROLES_LIST_FOR_ENTRIES keys span "EPMCSS-01381" to "EPMCSS-01418" with holes.
        // "GET_ROLES_LIST_FOR_ENTRIES044" gives "EPMCSS-01383" and "GET_ROLES_LIST_FOR_ENTRIES055"
        // gives "EPMCSS-01385", while the key with suffix 1413 maps to its own digits,
        // "EPMCSS-01413".
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1381","EPMCSS-01381");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1382","EPMCSS-01382");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES044","EPMCSS-01383");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES055","EPMCSS-01385");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES059","EPMCSS-01388");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES037","EPMCSS-01390");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1242","EPMCSS-01391");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1243","EPMCSS-01392");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1106","EPMCSS-01393");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1107","EPMCSS-01394");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1246","EPMCSS-01395");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1247","EPMCSS-01396");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1108","EPMCSS-01397");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1109","EPMCSS-01398");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES351","EPMCSS-01399");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1302","EPMCSS-01400");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1303","EPMCSS-01401");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES651","EPMCSS-01402");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES652","EPMCSS-01403");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES653","EPMCSS-01404");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES304","EPMCSS-01405");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES305","EPMCSS-01406");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES306","EPMCSS-01407");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES338","EPMCSS-01408");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES349","EPMCSS-01409");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES339","EPMCSS-01410");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES667","EPMCSS-01411");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES668","EPMCSS-01412");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES1413","EPMCSS-01413");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES358","EPMCSS-01414");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES5253","EPMCSS-01416");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES2068","EPMCSS-01417");
        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES068","EPMCSS-01418");




        // The GET_USER_BY_ID_WITH_APP keys give "EPMCSS-01441" to "EPMCSS-01461", and
        // "GET_USER_BY_ID_WITH_APP1361" gives "EPMCSS-01442". Its 060 and 1413 keys are put later:
        // "GET_USER_BY_ID_WITH_APP060" gives "EPMCSS-05789" and "GET_USER_BY_ID_WITH_APP1413"
        // gives "EPMCSS-20571".
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP1001","EPMCSS-01441");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP1361","EPMCSS-01442");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP651","EPMCSS-01444");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP652","EPMCSS-01445");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP653","EPMCSS-01446");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP304","EPMCSS-01447");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP305","EPMCSS-01448");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP306","EPMCSS-01449");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP338","EPMCSS-01450");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP055","EPMCSS-01451");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP044","EPMCSS-01454");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP059","EPMCSS-01456");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP349","EPMCSS-01458");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP339","EPMCSS-01459");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP667","EPMCSS-01460");
        messageCodeMap.put("GET_USER_BY_ID_WITH_APP668","EPMCSS-01461");




        // GET_USERS_WITH_APP has the longest of these runs, "EPMCSS-01481" to "EPMCSS-01527".
        // "GET_USERS_WITH_APP1001" gives "EPMCSS-01481" and "GET_USERS_WITH_APP701" gives
        // "EPMCSS-01483". The same 701 under GET_USERS is put near the end and gives
        // "EPMCSS-20513".
        messageCodeMap.put("GET_USERS_WITH_APP1001","EPMCSS-01481");
        messageCodeMap.put("GET_USERS_WITH_APP1052","EPMCSS-01482");
        messageCodeMap.put("GET_USERS_WITH_APP701","EPMCSS-01483");
        messageCodeMap.put("GET_USERS_WITH_APP302","EPMCSS-01484");
        messageCodeMap.put("GET_USERS_WITH_APP304","EPMCSS-01485");
        messageCodeMap.put("GET_USERS_WITH_APP305","EPMCSS-01486");
        messageCodeMap.put("GET_USERS_WITH_APP306","EPMCSS-01487");
        messageCodeMap.put("GET_USERS_WITH_APP055","EPMCSS-01488");
        messageCodeMap.put("GET_USERS_WITH_APP044","EPMCSS-01491");
        messageCodeMap.put("GET_USERS_WITH_APP607","EPMCSS-01493");
        messageCodeMap.put("GET_USERS_WITH_APP059","EPMCSS-01494");
        messageCodeMap.put("GET_USERS_WITH_APP332","EPMCSS-01496");
        messageCodeMap.put("GET_USERS_WITH_APP715","EPMCSS-01497");
        messageCodeMap.put("GET_USERS_WITH_APP716","EPMCSS-01498");
        messageCodeMap.put("GET_USERS_WITH_APP717","EPMCSS-01499");
        messageCodeMap.put("GET_USERS_WITH_APP073","EPMCSS-01500");
        messageCodeMap.put("GET_USERS_WITH_APP074","EPMCSS-01501");
        messageCodeMap.put("GET_USERS_WITH_APP075","EPMCSS-01502");
        messageCodeMap.put("GET_USERS_WITH_APP076","EPMCSS-01503");
        messageCodeMap.put("GET_USERS_WITH_APP049","EPMCSS-01504");
        messageCodeMap.put("GET_USERS_WITH_APP050","EPMCSS-01505");
        messageCodeMap.put("GET_USERS_WITH_APP069","EPMCSS-01506");
        messageCodeMap.put("GET_USERS_WITH_APP070","EPMCSS-01507");
        messageCodeMap.put("GET_USERS_WITH_APP1005","EPMCSS-01508");
        messageCodeMap.put("GET_USERS_WITH_APP1006","EPMCSS-01509");
        // "GET_USERS_WITH_APP1164" gives "EPMCSS-01510". The suffix 1164 appears under several
        // prefixes with unrelated codes, such as "GET_ROLE_BY_IDENTITY1164", which gives
        // "EPMCSS-01301", and "ADD_NV_ROLE1164", which gives "EPMCSS-02155".
        messageCodeMap.put("GET_USERS_WITH_APP1164","EPMCSS-01510");
        messageCodeMap.put("GET_USERS_WITH_APP1182","EPMCSS-01511");
        messageCodeMap.put("GET_USERS_WITH_APP1183","EPMCSS-01512");
        messageCodeMap.put("GET_USERS_WITH_APP1142","EPMCSS-01513");
        messageCodeMap.put("GET_USERS_WITH_APP1144","EPMCSS-01514");
        messageCodeMap.put("GET_USERS_WITH_APP1145","EPMCSS-01515");
        messageCodeMap.put("GET_USERS_WITH_APP351","EPMCSS-01516");
        messageCodeMap.put("GET_USERS_WITH_APP1122","EPMCSS-01517");
        messageCodeMap.put("GET_USERS_WITH_APP1123","EPMCSS-01518");
        messageCodeMap.put("GET_USERS_WITH_APP355","EPMCSS-01519");
        messageCodeMap.put("GET_USERS_WITH_APP356","EPMCSS-01520");
        messageCodeMap.put("GET_USERS_WITH_APP358","EPMCSS-01521");
        messageCodeMap.put("GET_USERS_WITH_APP5253","EPMCSS-01523");
        messageCodeMap.put("GET_USERS_WITH_APP048","EPMCSS-01524");
        messageCodeMap.put("GET_USERS_WITH_APP038","EPMCSS-01525");
        messageCodeMap.put("GET_USERS_WITH_APP2068","EPMCSS-01526");
        messageCodeMap.put("GET_USERS_WITH_APP068","EPMCSS-01527");




        // The IS_PROVISIONED keys give "EPMCSS-01541" to "EPMCSS-01547" in put order:
        // "IS_PROVISIONED1144" is first with "EPMCSS-01541" and "IS_PROVISIONED6002" is last with
        // "EPMCSS-01547".
        messageCodeMap.put("IS_PROVISIONED1144","EPMCSS-01541");
        messageCodeMap.put("IS_PROVISIONED1145","EPMCSS-01542");
        messageCodeMap.put("IS_PROVISIONED351","EPMCSS-01543");
        messageCodeMap.put("IS_PROVISIONED358","EPMCSS-01544");
        messageCodeMap.put("IS_PROVISIONED1001","EPMCSS-01545");
        messageCodeMap.put("IS_PROVISIONED1003","EPMCSS-01546");
        messageCodeMap.put("IS_PROVISIONED6002","EPMCSS-01547");




        // SET_ROLES_LIST starts its main run here, "EPMCSS-01561" to "EPMCSS-01593":
        // "SET_ROLES_LIST1561" gives "EPMCSS-01561" and "SET_ROLES_LIST1003" gives "EPMCSS-01562".
        // This prefix has many more keys further down, in the 053xx, 054xx, 057xx and 205xx
        // ranges, for example "SET_ROLES_LIST5345" gives "EPMCSS-05345" and "SET_ROLES_LIST1565"
        // gives "EPMCSS-20570".
        messageCodeMap.put("SET_ROLES_LIST1561","EPMCSS-01561");
        messageCodeMap.put("SET_ROLES_LIST1003","EPMCSS-01562");
        messageCodeMap.put("SET_ROLES_LIST1108","EPMCSS-01563");
        messageCodeMap.put("SET_ROLES_LIST1109","EPMCSS-01564");
        messageCodeMap.put("SET_ROLES_LIST1302","EPMCSS-01566");
        messageCodeMap.put("SET_ROLES_LIST1303","EPMCSS-01567");
        messageCodeMap.put("SET_ROLES_LIST1144","EPMCSS-01568");
        messageCodeMap.put("SET_ROLES_LIST1145","EPMCSS-01569");
        messageCodeMap.put("SET_ROLES_LIST351","EPMCSS-01570");
        messageCodeMap.put("SET_ROLES_LIST1573","EPMCSS-01573");
        messageCodeMap.put("SET_ROLES_LIST1574","EPMCSS-01574");
        messageCodeMap.put("SET_ROLES_LIST1575","EPMCSS-01575");
        messageCodeMap.put("SET_ROLES_LIST1576","EPMCSS-01576");
        messageCodeMap.put("SET_ROLES_LIST1577","EPMCSS-01577");
        messageCodeMap.put("SET_ROLES_LIST1578","EPMCSS-01578");
        messageCodeMap.put("SET_ROLES_LIST1579","EPMCSS-01579");
        messageCodeMap.put("SET_ROLES_LIST1580","EPMCSS-01580");
        messageCodeMap.put("SET_ROLES_LIST358","EPMCSS-01581");
        messageCodeMap.put("SET_ROLES_LIST048","EPMCSS-01584");
        messageCodeMap.put("SET_ROLES_LIST038","EPMCSS-01585");
        messageCodeMap.put("SET_ROLES_LIST2068","EPMCSS-01586");
        messageCodeMap.put("SET_ROLES_LIST068","EPMCSS-01587");
        messageCodeMap.put("SET_ROLES_LIST1588","EPMCSS-01588");
        messageCodeMap.put("SET_ROLES_LIST1589","EPMCSS-01589");
        messageCodeMap.put("SET_ROLES_LIST1590","EPMCSS-01590");
        messageCodeMap.put("SET_ROLES_LIST1592","EPMCSS-01592");
        messageCodeMap.put("SET_ROLES_LIST1593","EPMCSS-01593");





        // GET_APP_INSTANCE has three keys, with suffixes 1001, 1108 and 1109, giving
        // "EPMCSS-01621" to "EPMCSS-01623".
        messageCodeMap.put("GET_APP_INSTANCE1001","EPMCSS-01621");
        messageCodeMap.put("GET_APP_INSTANCE1108","EPMCSS-01622");
        messageCodeMap.put("GET_APP_INSTANCE1109","EPMCSS-01623");




        // The GET_ROLES_FOR_ENTRIES keys give "EPMCSS-01641" to "EPMCSS-01648" here. More keys of
        // this prefix are put in the 052xx, 053xx, 057xx and 090xx ranges, for example
        // "GET_ROLES_FOR_ENTRIES5259" gives "EPMCSS-05265" and "GET_ROLES_FOR_ENTRIES095" gives
        // "EPMCSS-09037".
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES1001","EPMCSS-01641");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES1142","EPMCSS-01642");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES1144","EPMCSS-01643");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES1145","EPMCSS-01644");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES351","EPMCSS-01645");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES358","EPMCSS-01646");
        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5253","EPMCSS-01648");




        // GET_APPS_FOR_PRODUCT_TYPE has three keys: the one with 1001 gives "EPMCSS-01661", and
        // the ones with 1662 and 1663 map to their own digits.
        messageCodeMap.put("GET_APPS_FOR_PRODUCT_TYPE1001","EPMCSS-01661");
        messageCodeMap.put("GET_APPS_FOR_PRODUCT_TYPE1662","EPMCSS-01662");
        messageCodeMap.put("GET_APPS_FOR_PRODUCT_TYPE1663","EPMCSS-01663");




        // The DELETE_APP keys give "EPMCSS-01681" to "EPMCSS-01689", and "DELETE_APP1687" and
        // "DELETE_APP1688" map to their own digits. "DELETE_APP1686" is put near the end and gives
        // "EPMCSS-20569", not "EPMCSS-01686".
        messageCodeMap.put("DELETE_APP1001","EPMCSS-01681");
        messageCodeMap.put("DELETE_APP1003","EPMCSS-01682");
        messageCodeMap.put("DELETE_APP1144","EPMCSS-01683");
        messageCodeMap.put("DELETE_APP1145","EPMCSS-01684");
        messageCodeMap.put("DELETE_APP351","EPMCSS-01685");
    messageCodeMap.put("DELETE_APP1687","EPMCSS-01687");
    messageCodeMap.put("DELETE_APP1688","EPMCSS-01688");
    messageCodeMap.put("DELETE_APP358","EPMCSS-01689");


    // The COPY_PROVISIONING keys give "EPMCSS-01701" to "EPMCSS-01718", and the key with suffix
    // 1686 gives "EPMCSS-01713". The keys with suffixes 1703 and 1708 for this prefix are put near
    // the end and give "EPMCSS-20567" and "EPMCSS-20568".
    messageCodeMap.put("COPY_PROVISIONING1001","EPMCSS-01701");
        messageCodeMap.put("COPY_PROVISIONING1003","EPMCSS-01702");
    messageCodeMap.put("COPY_PROVISIONING1361","EPMCSS-01704");
    messageCodeMap.put("COPY_PROVISIONING1144","EPMCSS-01705");
    messageCodeMap.put("COPY_PROVISIONING1145","EPMCSS-01706");
    messageCodeMap.put("COPY_PROVISIONING351","EPMCSS-01707");
        messageCodeMap.put("COPY_PROVISIONING1108","EPMCSS-01709");
        messageCodeMap.put("COPY_PROVISIONING1109","EPMCSS-01710");
    messageCodeMap.put("COPY_PROVISIONING1711","EPMCSS-01711");
    messageCodeMap.put("COPY_PROVISIONING1712","EPMCSS-01712");
        messageCodeMap.put("COPY_PROVISIONING1686","EPMCSS-01713");
        messageCodeMap.put("COPY_PROVISIONING1687","EPMCSS-01714");
        messageCodeMap.put("COPY_PROVISIONING1688","EPMCSS-01715");
        messageCodeMap.put("COPY_PROVISIONING1716","EPMCSS-01716");
        messageCodeMap.put("COPY_PROVISIONING1717","EPMCSS-01717");
        messageCodeMap.put("COPY_PROVISIONING358","EPMCSS-01718");




    // DELETE_PRODUCT has four keys, giving "EPMCSS-01741" to "EPMCSS-01744". Only the key with
    // 1001 has digits that differ from its code.
    messageCodeMap.put("DELETE_PRODUCT1001","EPMCSS-01741");
    messageCodeMap.put("DELETE_PRODUCT1742","EPMCSS-01742");
    messageCodeMap.put("DELETE_PRODUCT1743","EPMCSS-01743");
    messageCodeMap.put("DELETE_PRODUCT1744","EPMCSS-01744");




        // Three small prefixes follow: "KEY_GENERATION1761", "REGISTRY_WRITE1762" and the two
        // CREATE_ASSERTION_TOKEN keys each map to the code with the same digits, "EPMCSS-01761" to
        // "EPMCSS-01764". Their suffixes come back under DEFAULT with the codes "EPMCSS-09287" to
        // "EPMCSS-09290".
        messageCodeMap.put("KEY_GENERATION1761","EPMCSS-01761");




        messageCodeMap.put("REGISTRY_WRITE1762","EPMCSS-01762");




        messageCodeMap.put("CREATE_ASSERTION_TOKEN1763","EPMCSS-01763");

        messageCodeMap.put("CREATE_ASSERTION_TOKEN1764","EPMCSS-01764");



        // ACTIVATE_NATIVE_USERS opens the 02xxx range with "EPMCSS-02001" for suffix 1001. Its
        // codes jump from "EPMCSS-02010" for 653 to "EPMCSS-02022" for 349. The key with suffix
        // 2007 for this prefix is put near the end and gives "EPMCSS-20575".
        messageCodeMap.put("ACTIVATE_NATIVE_USERS1001","EPMCSS-02001");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2002","EPMCSS-02002");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS1142","EPMCSS-02003");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS1144","EPMCSS-02004");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS1145","EPMCSS-02005");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS351","EPMCSS-02006");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS651","EPMCSS-02008");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS652","EPMCSS-02009");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS653","EPMCSS-02010");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS349","EPMCSS-02022");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS339","EPMCSS-02023");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS667","EPMCSS-02024");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS668","EPMCSS-02025");
        // Suffixes 2026 to 2030 give "EPMCSS-02026" to "EPMCSS-02030" here.
        // DEACTIVATE_NATIVE_USERS uses the same suffixes and gives "EPMCSS-02278" to
        // "EPMCSS-02282".
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2026","EPMCSS-02026");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2027","EPMCSS-02027");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2028","EPMCSS-02028");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2029","EPMCSS-02029");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS2030","EPMCSS-02030");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS358","EPMCSS-02031");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS1361","EPMCSS-02032");
        messageCodeMap.put("ACTIVATE_NATIVE_USERS5253","EPMCSS-02033");




        // The ADD_DELEGATED_LIST keys give "EPMCSS-02051" to "EPMCSS-02074".
        // "ADD_DELEGATED_LIST358" gives "EPMCSS-02068", while "ADD_DELEGATED_LIST2068" gives
        // "EPMCSS-02072". A key whose suffix is 2068 and a key whose code is 02068 are different
        // entries.
        messageCodeMap.put("ADD_DELEGATED_LIST1001","EPMCSS-02051");
        messageCodeMap.put("ADD_DELEGATED_LIST2052","EPMCSS-02052");
        messageCodeMap.put("ADD_DELEGATED_LIST2053","EPMCSS-02053");
        messageCodeMap.put("ADD_DELEGATED_LIST1142","EPMCSS-02054");
        messageCodeMap.put("ADD_DELEGATED_LIST1144","EPMCSS-02055");
        messageCodeMap.put("ADD_DELEGATED_LIST1145","EPMCSS-02056");
        messageCodeMap.put("ADD_DELEGATED_LIST351","EPMCSS-02057");
        messageCodeMap.put("ADD_DELEGATED_LIST1122","EPMCSS-02058");
        messageCodeMap.put("ADD_DELEGATED_LIST1123","EPMCSS-02059");
        messageCodeMap.put("ADD_DELEGATED_LIST2061","EPMCSS-02061");
        messageCodeMap.put("ADD_DELEGATED_LIST2062","EPMCSS-02062");
        messageCodeMap.put("ADD_DELEGATED_LIST2063","EPMCSS-02063");
        messageCodeMap.put("ADD_DELEGATED_LIST2064","EPMCSS-02064");
        messageCodeMap.put("ADD_DELEGATED_LIST2065","EPMCSS-02065");
        messageCodeMap.put("ADD_DELEGATED_LIST2066","EPMCSS-02066");
        messageCodeMap.put("ADD_DELEGATED_LIST2067","EPMCSS-02067");
        messageCodeMap.put("ADD_DELEGATED_LIST358","EPMCSS-02068");
        messageCodeMap.put("ADD_DELEGATED_LIST048","EPMCSS-02070");
        messageCodeMap.put("ADD_DELEGATED_LIST038","EPMCSS-02071");
        messageCodeMap.put("ADD_DELEGATED_LIST2068","EPMCSS-02072");
        messageCodeMap.put("ADD_DELEGATED_LIST068","EPMCSS-02073");
        messageCodeMap.put("ADD_DELEGATED_LIST1573","EPMCSS-02074");




        // The ADD_NV_GROUP keys give "EPMCSS-02101" to "EPMCSS-02125". Suffixes 2116 to 2121 also
        // serve ADD_NV_USER, UPDATE_NV_GROUP and UPDATE_NV_USER, each with its own codes:
        // "ADD_NV_GROUP2116" gives "EPMCSS-02116" and "UPDATE_NV_GROUP2116" gives "EPMCSS-02742".
        messageCodeMap.put("ADD_NV_GROUP1001","EPMCSS-02101");
        messageCodeMap.put("ADD_NV_GROUP2102","EPMCSS-02102");
        messageCodeMap.put("ADD_NV_GROUP2103","EPMCSS-02103");
        messageCodeMap.put("ADD_NV_GROUP2104","EPMCSS-02104");
        messageCodeMap.put("ADD_NV_GROUP1142","EPMCSS-02105");
        messageCodeMap.put("ADD_NV_GROUP1144","EPMCSS-02106");
        messageCodeMap.put("ADD_NV_GROUP1145","EPMCSS-02107");
        messageCodeMap.put("ADD_NV_GROUP351","EPMCSS-02108");
        messageCodeMap.put("ADD_NV_GROUP1573","EPMCSS-02110");
        messageCodeMap.put("ADD_NV_GROUP1574","EPMCSS-02111");
        messageCodeMap.put("ADD_NV_GROUP2112","EPMCSS-02112");
        messageCodeMap.put("ADD_NV_GROUP2113","EPMCSS-02113");
        messageCodeMap.put("ADD_NV_GROUP2116","EPMCSS-02116");
        messageCodeMap.put("ADD_NV_GROUP2117","EPMCSS-02117");
        messageCodeMap.put("ADD_NV_GROUP2118","EPMCSS-02118");
        messageCodeMap.put("ADD_NV_GROUP2119","EPMCSS-02119");
        messageCodeMap.put("ADD_NV_GROUP2120","EPMCSS-02120");
        messageCodeMap.put("ADD_NV_GROUP2121","EPMCSS-02121");
        messageCodeMap.put("ADD_NV_GROUP358","EPMCSS-02122");
        messageCodeMap.put("ADD_NV_GROUP2068","EPMCSS-02124");
        messageCodeMap.put("ADD_NV_GROUP068","EPMCSS-02125");




        // The ADD_NV_ROLE keys give "EPMCSS-02151" to "EPMCSS-02178": "ADD_NV_ROLE1164" gives
        // "EPMCSS-02155" and "ADD_NV_ROLE1102" gives "EPMCSS-02163". Later puts add more keys for
        // this prefix, for example "ADD_NV_ROLE5302" gives "EPMCSS-05302" and "ADD_NV_ROLE2169"
        // gives "EPMCSS-20512".
        messageCodeMap.put("ADD_NV_ROLE1001","EPMCSS-02151");
        messageCodeMap.put("ADD_NV_ROLE2152","EPMCSS-02152");
        messageCodeMap.put("ADD_NV_ROLE2153","EPMCSS-02153");
        messageCodeMap.put("ADD_NV_ROLE2154","EPMCSS-02154");
        messageCodeMap.put("ADD_NV_ROLE1164","EPMCSS-02155");
        messageCodeMap.put("ADD_NV_ROLE1322","EPMCSS-02156");
        messageCodeMap.put("ADD_NV_ROLE1323","EPMCSS-02157");
        messageCodeMap.put("ADD_NV_ROLE1108","EPMCSS-02158");
        messageCodeMap.put("ADD_NV_ROLE1109","EPMCSS-02159");
        messageCodeMap.put("ADD_NV_ROLE1326","EPMCSS-02160");
        messageCodeMap.put("ADD_NV_ROLE1328","EPMCSS-02161");
        messageCodeMap.put("ADD_NV_ROLE1102","EPMCSS-02163");
        messageCodeMap.put("ADD_NV_ROLE1103","EPMCSS-02164");
        messageCodeMap.put("ADD_NV_ROLE1005","EPMCSS-02165");
        messageCodeMap.put("ADD_NV_ROLE1006","EPMCSS-02166");
        messageCodeMap.put("ADD_NV_ROLE1106","EPMCSS-02167");
        messageCodeMap.put("ADD_NV_ROLE1107","EPMCSS-02168");
        messageCodeMap.put("ADD_NV_ROLE2170","EPMCSS-02170");
        messageCodeMap.put("ADD_NV_ROLE2171","EPMCSS-02171");
        messageCodeMap.put("ADD_NV_ROLE2172","EPMCSS-02172");
        messageCodeMap.put("ADD_NV_ROLE2173","EPMCSS-02173");
        messageCodeMap.put("ADD_NV_ROLE2174","EPMCSS-02174");
        messageCodeMap.put("ADD_NV_ROLE2175","EPMCSS-02175");
        // "ADD_NV_ROLE2177" gives "EPMCSS-02176", and then "ADD_NV_ROLE2178" gives "EPMCSS-02178".
        // A key's digits and its code can differ by just one, so a code must be read from the put,
        // never worked out from the key.
        messageCodeMap.put("ADD_NV_ROLE2177","EPMCSS-02176");
        messageCodeMap.put("ADD_NV_ROLE2178","EPMCSS-02178");
    // Two UPDATE_NV_ROLE keys sit inside the ADD_NV_ROLE run: "UPDATE_NV_ROLE2794" gives
    // "EPMCSS-02179" and "UPDATE_NV_ROLE2180" gives "EPMCSS-02181". The code "EPMCSS-02794"
    // belongs to "UPDATE_NV_ROLE2172", put further down. The digits 2794 thus lead to different
    // codes depending on whether they appear as a suffix or as a code.
    messageCodeMap.put("UPDATE_NV_ROLE2794","EPMCSS-02179");
    messageCodeMap.put("UPDATE_NV_ROLE2180","EPMCSS-02181");




        // The ADD_NV_USER keys give "EPMCSS-02201" to "EPMCSS-02224": "ADD_NV_USER1361" gives
        // "EPMCSS-02203" and "ADD_NV_USER2224" maps to its own digits. This prefix also has many
        // later keys, in 053xx ("ADD_NV_USER5304" gives "EPMCSS-05304"), 090xx, 095xx and 205xx.
        messageCodeMap.put("ADD_NV_USER1001","EPMCSS-02201");
        messageCodeMap.put("ADD_NV_USER2202","EPMCSS-02202");
        messageCodeMap.put("ADD_NV_USER1361","EPMCSS-02203");
        messageCodeMap.put("ADD_NV_USER2204","EPMCSS-02204");
        messageCodeMap.put("ADD_NV_USER1142","EPMCSS-02205");
        messageCodeMap.put("ADD_NV_USER1144","EPMCSS-02206");
        messageCodeMap.put("ADD_NV_USER1145","EPMCSS-02207");
        messageCodeMap.put("ADD_NV_USER351","EPMCSS-02208");
        messageCodeMap.put("ADD_NV_USER1573","EPMCSS-02210");
        messageCodeMap.put("ADD_NV_USER1574","EPMCSS-02211");
        messageCodeMap.put("ADD_NV_USER2212","EPMCSS-02212");
        messageCodeMap.put("ADD_NV_USER2213","EPMCSS-02213");
        messageCodeMap.put("ADD_NV_USER2116","EPMCSS-02216");
        messageCodeMap.put("ADD_NV_USER2117","EPMCSS-02217");
        messageCodeMap.put("ADD_NV_USER2118","EPMCSS-02218");
        messageCodeMap.put("ADD_NV_USER2119","EPMCSS-02219");
        messageCodeMap.put("ADD_NV_USER2120","EPMCSS-02220");
        messageCodeMap.put("ADD_NV_USER2121","EPMCSS-02221");
        messageCodeMap.put("ADD_NV_USER358","EPMCSS-02222");

        messageCodeMap.put("ADD_NV_USER2224","EPMCSS-02224");

    // Three UPDATE_EXTERNAL_USER_MEMBERSHIP keys reuse suffixes 2119 to 2121 and give
    // "EPMCSS-02225" to "EPMCSS-02227". Other keys of this prefix give "EPMCSS-02874" or codes in
    // the 091xx range, for example "UPDATE_EXTERNAL_USER_MEMBERSHIP1001" gives "EPMCSS-09157".
    messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2119","EPMCSS-02225");
    messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2120","EPMCSS-02226");
    messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2121","EPMCSS-02227");



        // DEACTIVATE_NATIVE_USERS repeats the ACTIVATE_NATIVE_USERS suffixes in the 022xx range:
        // "DEACTIVATE_NATIVE_USERS1001" gives "EPMCSS-02251" where the ACTIVATE form gives
        // "EPMCSS-02001". The keys with suffixes 2257 to 2259 for this prefix are put near the end
        // and give "EPMCSS-20543", "EPMCSS-20576" and "EPMCSS-20577".
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS1001","EPMCSS-02251");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2002","EPMCSS-02252");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS1142","EPMCSS-02253");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS1144","EPMCSS-02254");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS1145","EPMCSS-02255");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS351","EPMCSS-02256");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS651","EPMCSS-02260");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS652","EPMCSS-02261");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS653","EPMCSS-02262");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS349","EPMCSS-02274");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS339","EPMCSS-02275");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS667","EPMCSS-02276");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS668","EPMCSS-02277");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2026","EPMCSS-02278");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2027","EPMCSS-02279");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2028","EPMCSS-02280");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2029","EPMCSS-02281");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2030","EPMCSS-02282");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS358","EPMCSS-02283");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS1361","EPMCSS-02284");
        messageCodeMap.put("DEACTIVATE_NATIVE_USERS5253","EPMCSS-02285");




        // The DELETE_DELEGATED_LIST keys give "EPMCSS-02301" to "EPMCSS-02312". The keys with 2310
        // and 2311 map to their own digits. The keys with 2308 and 2309 are put near the end and
        // give "EPMCSS-20536" and "EPMCSS-20538".
        messageCodeMap.put("DELETE_DELEGATED_LIST1001","EPMCSS-02301");
        messageCodeMap.put("DELETE_DELEGATED_LIST1142","EPMCSS-02302");
        messageCodeMap.put("DELETE_DELEGATED_LIST1144","EPMCSS-02303");
        messageCodeMap.put("DELETE_DELEGATED_LIST1145","EPMCSS-02304");
        messageCodeMap.put("DELETE_DELEGATED_LIST351","EPMCSS-02305");
        messageCodeMap.put("DELETE_DELEGATED_LIST1122","EPMCSS-02306");
        messageCodeMap.put("DELETE_DELEGATED_LIST1123","EPMCSS-02307");

        messageCodeMap.put("DELETE_DELEGATED_LIST2310","EPMCSS-02310");
        messageCodeMap.put("DELETE_DELEGATED_LIST2311","EPMCSS-02311");

        messageCodeMap.put("DELETE_DELEGATED_LIST358","EPMCSS-02312");




        // The DELETE_NV_GROUPS keys give "EPMCSS-02351" to "EPMCSS-02366", and
        // "DELETE_NV_GROUPS2112" gives "EPMCSS-02361". The keys with suffixes 2352, 2357, 2359 and
        // 2360 are put near the end with codes in the 205xx and 206xx ranges, for example
        // "DELETE_NV_GROUPS2359" gives "EPMCSS-20604".
        messageCodeMap.put("DELETE_NV_GROUPS1001","EPMCSS-02351");

        messageCodeMap.put("DELETE_NV_GROUPS1142","EPMCSS-02353");
        messageCodeMap.put("DELETE_NV_GROUPS1144","EPMCSS-02354");
        messageCodeMap.put("DELETE_NV_GROUPS1145","EPMCSS-02355");
        messageCodeMap.put("DELETE_NV_GROUPS351","EPMCSS-02356");

        messageCodeMap.put("DELETE_NV_GROUPS2358","EPMCSS-02358");

        messageCodeMap.put("DELETE_NV_GROUPS2112","EPMCSS-02361");
        messageCodeMap.put("DELETE_NV_GROUPS2362","EPMCSS-02362");
        messageCodeMap.put("DELETE_NV_GROUPS2363","EPMCSS-02363");
        messageCodeMap.put("DELETE_NV_GROUPS2364","EPMCSS-02364");
        messageCodeMap.put("DELETE_NV_GROUPS2365","EPMCSS-02365");
        messageCodeMap.put("DELETE_NV_GROUPS358","EPMCSS-02366");




        // The DELETE_NV_ROLES keys give "EPMCSS-02401" to "EPMCSS-02416", and
        // "DELETE_NV_ROLES1164" gives "EPMCSS-02409". The keys with suffixes 2408 and 2412 are put
        // near the end and give "EPMCSS-20515" and "EPMCSS-20579".
        messageCodeMap.put("DELETE_NV_ROLES1001","EPMCSS-02401");
        messageCodeMap.put("DELETE_NV_ROLES2402","EPMCSS-02402");
        messageCodeMap.put("DELETE_NV_ROLES1102","EPMCSS-02403");
        messageCodeMap.put("DELETE_NV_ROLES1103","EPMCSS-02404");
        messageCodeMap.put("DELETE_NV_ROLES1005","EPMCSS-02405");
        messageCodeMap.put("DELETE_NV_ROLES1006","EPMCSS-02406");
        messageCodeMap.put("DELETE_NV_ROLES1106","EPMCSS-02407");
        messageCodeMap.put("DELETE_NV_ROLES1164","EPMCSS-02409");
        messageCodeMap.put("DELETE_NV_ROLES1302","EPMCSS-02410");
        messageCodeMap.put("DELETE_NV_ROLES1303","EPMCSS-02411");

        messageCodeMap.put("DELETE_NV_ROLES2413","EPMCSS-02413");
        messageCodeMap.put("DELETE_NV_ROLES2414","EPMCSS-02414");
        messageCodeMap.put("DELETE_NV_ROLES2415","EPMCSS-02415");
        messageCodeMap.put("DELETE_NV_ROLES2416","EPMCSS-02416");




        // The DELETE_NV_USERS keys give "EPMCSS-02451" to "EPMCSS-02486". "DELETE_NV_USERS2112"
        // gives "EPMCSS-02479", while "DELETE_NV_GROUPS2112" gives "EPMCSS-02361". Its 2002, 2457
        // and 2458 keys are put near the end with codes in the 205xx range.
        messageCodeMap.put("DELETE_NV_USERS1001","EPMCSS-02451");

        messageCodeMap.put("DELETE_NV_USERS1142","EPMCSS-02453");
        messageCodeMap.put("DELETE_NV_USERS1144","EPMCSS-02454");
        messageCodeMap.put("DELETE_NV_USERS1145","EPMCSS-02455");
        messageCodeMap.put("DELETE_NV_USERS351","EPMCSS-02456");

        messageCodeMap.put("DELETE_NV_USERS2459","EPMCSS-02459");

        messageCodeMap.put("DELETE_NV_USERS651","EPMCSS-02460");
        messageCodeMap.put("DELETE_NV_USERS652","EPMCSS-02461");
        messageCodeMap.put("DELETE_NV_USERS653","EPMCSS-02462");

        messageCodeMap.put("DELETE_NV_USERS349","EPMCSS-02474");
        messageCodeMap.put("DELETE_NV_USERS339","EPMCSS-02475");
        messageCodeMap.put("DELETE_NV_USERS667","EPMCSS-02476");
        messageCodeMap.put("DELETE_NV_USERS668","EPMCSS-02477");
        messageCodeMap.put("DELETE_NV_USERS2026","EPMCSS-02478");
        messageCodeMap.put("DELETE_NV_USERS2112","EPMCSS-02479");
        messageCodeMap.put("DELETE_NV_USERS2480","EPMCSS-02480");
        messageCodeMap.put("DELETE_NV_USERS2481","EPMCSS-02481");
        messageCodeMap.put("DELETE_NV_USERS2482","EPMCSS-02482");
        messageCodeMap.put("DELETE_NV_USERS2483","EPMCSS-02483");
        messageCodeMap.put("DELETE_NV_USERS358","EPMCSS-02484");
        messageCodeMap.put("DELETE_NV_USERS1361","EPMCSS-02485");
        messageCodeMap.put("DELETE_NV_USERS5253","EPMCSS-02486");




        // The GET_DELEGATED_LIST keys give "EPMCSS-02501" to "EPMCSS-02518".
        // "GET_DELEGATED_LIST5333" gives "EPMCSS-02511", while "UPDATE_DELEGATED_LIST5333" gives
        // "EPMCSS-05333". The key with suffix 2509 for this prefix is put near the end and gives
        // "EPMCSS-20533".
        messageCodeMap.put("GET_DELEGATED_LIST1001","EPMCSS-02501");
        messageCodeMap.put("GET_DELEGATED_LIST1142","EPMCSS-02502");
        messageCodeMap.put("GET_DELEGATED_LIST1144","EPMCSS-02503");
        messageCodeMap.put("GET_DELEGATED_LIST1145","EPMCSS-02504");
        messageCodeMap.put("GET_DELEGATED_LIST351","EPMCSS-02505");
        messageCodeMap.put("GET_DELEGATED_LIST2506","EPMCSS-02506");
        messageCodeMap.put("GET_DELEGATED_LIST1122","EPMCSS-02507");
        messageCodeMap.put("GET_DELEGATED_LIST1123","EPMCSS-02508");
        messageCodeMap.put("GET_DELEGATED_LIST358","EPMCSS-02510");
        messageCodeMap.put("GET_DELEGATED_LIST5333","EPMCSS-02511");
        messageCodeMap.put("GET_DELEGATED_LIST2694","EPMCSS-02512");
        messageCodeMap.put("GET_DELEGATED_LIST5253","EPMCSS-02514");
        messageCodeMap.put("GET_DELEGATED_LIST048","EPMCSS-02515");
        messageCodeMap.put("GET_DELEGATED_LIST038","EPMCSS-02516");
        messageCodeMap.put("GET_DELEGATED_LIST2068","EPMCSS-02517");
        messageCodeMap.put("GET_DELEGATED_LIST068","EPMCSS-02518");




        // The GET_NV_GROUP_BY_ID and GET_NV_GROUP_INSTANCE keys use small blocks in 025xx:
        // "GET_NV_GROUP_BY_ID1001" gives "EPMCSS-02551" and "GET_NV_GROUP_BY_ID2358" gives
        // "EPMCSS-02553". Further GET_NV_GROUP_BY_ID keys, with 1142 and 2359, are put near the
        // end and give "EPMCSS-20535" and "EPMCSS-20605".
        messageCodeMap.put("GET_NV_GROUP_BY_ID1001","EPMCSS-02551");
        messageCodeMap.put("GET_NV_GROUP_BY_ID2358","EPMCSS-02553");




        messageCodeMap.put("GET_NV_GROUP_INSTANCE1001","EPMCSS-02571");




        // "GET_NV_ROLE_BY_ID1302" and "GET_NV_ROLE_BY_ID1303" give "EPMCSS-02583" and
        // "EPMCSS-02584". Other keys of this prefix are far away: "GET_NV_ROLE_BY_ID1323" gives
        // "EPMCSS-09151", "GET_NV_ROLE_BY_ID1164" gives "EPMCSS-20530" and "GET_NV_ROLE_BY_ID2585"
        // gives "EPMCSS-20560".
        messageCodeMap.put("GET_NV_ROLE_BY_ID1001","EPMCSS-02581");
        messageCodeMap.put("GET_NV_ROLE_BY_ID1302","EPMCSS-02583");
        messageCodeMap.put("GET_NV_ROLE_BY_ID1303","EPMCSS-02584");




        messageCodeMap.put("GET_NV_ROLE_INSTANCE1001","EPMCSS-02601");




        messageCodeMap.put("GET_NV_USER_BY_ID1001","EPMCSS-02611");
        messageCodeMap.put("GET_NV_USER_BY_ID339","EPMCSS-02613");

        messageCodeMap.put("GET_NV_USER_BY_ID2614","EPMCSS-02614");

        // "UPDATE_NV_USER2614" sits with the GET_NV_USER_BY_ID keys and takes the next code,
        // "EPMCSS-02615", after "GET_NV_USER_BY_ID2614" gives "EPMCSS-02614". Both keys end in
        // 2614, yet they give different codes.
        messageCodeMap.put("UPDATE_NV_USER2614","EPMCSS-02615");




        messageCodeMap.put("GET_NV_USER_INSTANCE1001","EPMCSS-02631");




        // The SET_PASSWORD keys give "EPMCSS-02641" to "EPMCSS-02658", and "SET_PASSWORD302" gives
        // "EPMCSS-02652". "SET_PASSWORD301" is put near the end and gives "EPMCSS-20503", and
        // "SET_PASSWORD2649" is also put there and gives "EPMCSS-20549".
        messageCodeMap.put("SET_PASSWORD1001","EPMCSS-02641");

        messageCodeMap.put("SET_PASSWORD2642","EPMCSS-02642");

        messageCodeMap.put("SET_PASSWORD1361","EPMCSS-02643");

        messageCodeMap.put("SET_PASSWORD2644","EPMCSS-02644");

        messageCodeMap.put("SET_PASSWORD1142","EPMCSS-02645");
        messageCodeMap.put("SET_PASSWORD1144","EPMCSS-02646");
        messageCodeMap.put("SET_PASSWORD1145","EPMCSS-02647");
        messageCodeMap.put("SET_PASSWORD351","EPMCSS-02648");

        messageCodeMap.put("SET_PASSWORD2651","EPMCSS-02651");

        messageCodeMap.put("SET_PASSWORD302","EPMCSS-02652");
        messageCodeMap.put("SET_PASSWORD303","EPMCSS-02653");

        messageCodeMap.put("SET_PASSWORD328","EPMCSS-02655");
        messageCodeMap.put("SET_PASSWORD329","EPMCSS-02656");
        messageCodeMap.put("SET_PASSWORD330","EPMCSS-02657");
        messageCodeMap.put("SET_PASSWORD358","EPMCSS-02658");
        // "UPDATE_NV_USER_UI328" gives "EPMCSS-02659". UPDATE_NV_USER_UI is a different string
        // from UPDATE_NV_USER, so "UPDATE_NV_USER328", put later, has its own code,
        // "EPMCSS-02870".
        messageCodeMap.put("UPDATE_NV_USER_UI328","EPMCSS-02659");




        // The UPDATE_DELEGATED_LIST keys give "EPMCSS-02681" to "EPMCSS-02714" in this run.
        // Suffixes 2052 and 2053 repeat from ADD_DELEGATED_LIST and give "EPMCSS-02682" and
        // "EPMCSS-02683" here, against "EPMCSS-02052" and "EPMCSS-02053" there.
        messageCodeMap.put("UPDATE_DELEGATED_LIST1001","EPMCSS-02681");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2052","EPMCSS-02682");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2053","EPMCSS-02683");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1142","EPMCSS-02684");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1144","EPMCSS-02685");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1145","EPMCSS-02686");
        messageCodeMap.put("UPDATE_DELEGATED_LIST351","EPMCSS-02687");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1122","EPMCSS-02688");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1123","EPMCSS-02689");

        messageCodeMap.put("UPDATE_DELEGATED_LIST2690","EPMCSS-02690");

        messageCodeMap.put("UPDATE_DELEGATED_LIST2506","EPMCSS-02691");

        messageCodeMap.put("UPDATE_DELEGATED_LIST2692","EPMCSS-02692");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2693","EPMCSS-02693");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2694","EPMCSS-02694");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2695","EPMCSS-02695");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2696","EPMCSS-02696");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2697","EPMCSS-02697");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2698","EPMCSS-02698");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2699","EPMCSS-02699");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2700","EPMCSS-02700");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2063","EPMCSS-02701");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2064","EPMCSS-02702");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2065","EPMCSS-02703");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2066","EPMCSS-02704");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2067","EPMCSS-02705");
        messageCodeMap.put("UPDATE_DELEGATED_LIST358","EPMCSS-02706");
        messageCodeMap.put("UPDATE_DELEGATED_LIST048","EPMCSS-02708");
        messageCodeMap.put("UPDATE_DELEGATED_LIST038","EPMCSS-02709");
        messageCodeMap.put("UPDATE_DELEGATED_LIST2068","EPMCSS-02710");
        messageCodeMap.put("UPDATE_DELEGATED_LIST068","EPMCSS-02711");
        messageCodeMap.put("UPDATE_DELEGATED_LIST1573","EPMCSS-02712");
        // "UPDATE_DELEGATED_LIST668" and "UPDATE_DELEGATED_LIST502" close this run with
        // "EPMCSS-02713" and "EPMCSS-02714". Many more UPDATE_DELEGATED_LIST keys are put in the
        // 052xx to 054xx, 057xx and 095xx ranges, for example "UPDATE_DELEGATED_LIST5255" gives
        // "EPMCSS-05258" and "UPDATE_DELEGATED_LIST2219" gives "EPMCSS-09520".
        messageCodeMap.put("UPDATE_DELEGATED_LIST668","EPMCSS-02713");
        messageCodeMap.put("UPDATE_DELEGATED_LIST502","EPMCSS-02714");




        // The UPDATE_NV_GROUP keys give "EPMCSS-02721" to "EPMCSS-02755". "UPDATE_NV_GROUP2102"
        // gives "EPMCSS-02722", while "ADD_NV_GROUP2102" gives "EPMCSS-02102". The key with suffix
        // 2729 for this prefix is put near the end and gives "EPMCSS-20539".
        messageCodeMap.put("UPDATE_NV_GROUP1001","EPMCSS-02721");
        messageCodeMap.put("UPDATE_NV_GROUP2102","EPMCSS-02722");
        messageCodeMap.put("UPDATE_NV_GROUP2103","EPMCSS-02723");
        messageCodeMap.put("UPDATE_NV_GROUP2104","EPMCSS-02724");
        messageCodeMap.put("UPDATE_NV_GROUP1142","EPMCSS-02725");
        messageCodeMap.put("UPDATE_NV_GROUP1144","EPMCSS-02726");
        messageCodeMap.put("UPDATE_NV_GROUP1145","EPMCSS-02727");
        messageCodeMap.put("UPDATE_NV_GROUP351","EPMCSS-02728");

        messageCodeMap.put("UPDATE_NV_GROUP2112","EPMCSS-02730");

        // Suffixes 2731 to 2740 map to their own digits here, "EPMCSS-02731" to "EPMCSS-02740".
        // Several of them also form UPDATE_NV_USER and UPDATE_EXTERNAL_USER_MEMBERSHIP keys:
        // "UPDATE_NV_USER2736" gives "EPMCSS-02857" and "UPDATE_EXTERNAL_USER_MEMBERSHIP2734"
        // gives "EPMCSS-09160".
        messageCodeMap.put("UPDATE_NV_GROUP2731","EPMCSS-02731");
        messageCodeMap.put("UPDATE_NV_GROUP2732","EPMCSS-02732");
        messageCodeMap.put("UPDATE_NV_GROUP2733","EPMCSS-02733");
        messageCodeMap.put("UPDATE_NV_GROUP2734","EPMCSS-02734");
        messageCodeMap.put("UPDATE_NV_GROUP2735","EPMCSS-02735");
        messageCodeMap.put("UPDATE_NV_GROUP2736","EPMCSS-02736");
        messageCodeMap.put("UPDATE_NV_GROUP2737","EPMCSS-02737");
        messageCodeMap.put("UPDATE_NV_GROUP2738","EPMCSS-02738");
        messageCodeMap.put("UPDATE_NV_GROUP2739","EPMCSS-02739");
        messageCodeMap.put("UPDATE_NV_GROUP2740","EPMCSS-02740");

        messageCodeMap.put("UPDATE_NV_GROUP2116","EPMCSS-02742");
        messageCodeMap.put("UPDATE_NV_GROUP2117","EPMCSS-02743");
        messageCodeMap.put("UPDATE_NV_GROUP2118","EPMCSS-02744");
        messageCodeMap.put("UPDATE_NV_GROUP2119","EPMCSS-02745");
        messageCodeMap.put("UPDATE_NV_GROUP2120","EPMCSS-02746");
        messageCodeMap.put("UPDATE_NV_GROUP2121","EPMCSS-02747");
        messageCodeMap.put("UPDATE_NV_GROUP358","EPMCSS-02748");
        messageCodeMap.put("UPDATE_NV_GROUP5253","EPMCSS-02750");
        messageCodeMap.put("UPDATE_NV_GROUP048","EPMCSS-02751");
        messageCodeMap.put("UPDATE_NV_GROUP038","EPMCSS-02752");
        messageCodeMap.put("UPDATE_NV_GROUP2068","EPMCSS-02753");
        messageCodeMap.put("UPDATE_NV_GROUP068","EPMCSS-02754");
        messageCodeMap.put("UPDATE_NV_GROUP1573","EPMCSS-02755");




        // The UPDATE_NV_ROLE keys give "EPMCSS-02771" to "EPMCSS-02797". "UPDATE_NV_ROLE2152"
        // gives "EPMCSS-02772", while "ADD_NV_ROLE2152" gives "EPMCSS-02152". The keys with 2778
        // and 2176 for this prefix are put near the end and give "EPMCSS-20526" and
        // "EPMCSS-20565".
        messageCodeMap.put("UPDATE_NV_ROLE1001","EPMCSS-02771");
        messageCodeMap.put("UPDATE_NV_ROLE2152","EPMCSS-02772");
        messageCodeMap.put("UPDATE_NV_ROLE2153","EPMCSS-02773");
        messageCodeMap.put("UPDATE_NV_ROLE2154","EPMCSS-02774");
        messageCodeMap.put("UPDATE_NV_ROLE1164","EPMCSS-02775");
        messageCodeMap.put("UPDATE_NV_ROLE1302","EPMCSS-02776");
        messageCodeMap.put("UPDATE_NV_ROLE1303","EPMCSS-02777");

        messageCodeMap.put("UPDATE_NV_ROLE1102","EPMCSS-02779");
        messageCodeMap.put("UPDATE_NV_ROLE1103","EPMCSS-02780");
        messageCodeMap.put("UPDATE_NV_ROLE1005","EPMCSS-02781");
        messageCodeMap.put("UPDATE_NV_ROLE1006","EPMCSS-02782");
        messageCodeMap.put("UPDATE_NV_ROLE1106","EPMCSS-02783");
        messageCodeMap.put("UPDATE_NV_ROLE1107","EPMCSS-02784");
        messageCodeMap.put("UPDATE_NV_ROLE1108","EPMCSS-02785");
        messageCodeMap.put("UPDATE_NV_ROLE1109","EPMCSS-02786");

        messageCodeMap.put("UPDATE_NV_ROLE2788","EPMCSS-02788");
        messageCodeMap.put("UPDATE_NV_ROLE2789","EPMCSS-02789");
        messageCodeMap.put("UPDATE_NV_ROLE2790","EPMCSS-02790");
        messageCodeMap.put("UPDATE_NV_ROLE2791","EPMCSS-02791");
        messageCodeMap.put("UPDATE_NV_ROLE2792","EPMCSS-02792");
        messageCodeMap.put("UPDATE_NV_ROLE2793","EPMCSS-02793");
        messageCodeMap.put("UPDATE_NV_ROLE2172","EPMCSS-02794");
        messageCodeMap.put("UPDATE_NV_ROLE2173","EPMCSS-02795");
        messageCodeMap.put("UPDATE_NV_ROLE2174","EPMCSS-02796");
        messageCodeMap.put("UPDATE_NV_ROLE2175","EPMCSS-02797");




        // The UPDATE_NV_USER keys give "EPMCSS-02821" to "EPMCSS-02873", and many codes in that
        // span are unused; codes jump from "EPMCSS-02827" for 653 to "EPMCSS-02839" for 349. This
        // prefix has more later keys than most, in 053xx, 095xx and 205xx: "UPDATE_NV_USER5373"
        // gives "EPMCSS-20524" while "UPDATE_NV_USER5372" gives "EPMCSS-05381".
        messageCodeMap.put("UPDATE_NV_USER1001","EPMCSS-02821");
        messageCodeMap.put("UPDATE_NV_USER2202","EPMCSS-02822");
        messageCodeMap.put("UPDATE_NV_USER1361","EPMCSS-02823");
        messageCodeMap.put("UPDATE_NV_USER2204","EPMCSS-02824");

        messageCodeMap.put("UPDATE_NV_USER651","EPMCSS-02825");
        messageCodeMap.put("UPDATE_NV_USER652","EPMCSS-02826");
        messageCodeMap.put("UPDATE_NV_USER653","EPMCSS-02827");

        messageCodeMap.put("UPDATE_NV_USER349","EPMCSS-02839");
        messageCodeMap.put("UPDATE_NV_USER339","EPMCSS-02840");
        messageCodeMap.put("UPDATE_NV_USER667","EPMCSS-02841");
        messageCodeMap.put("UPDATE_NV_USER668","EPMCSS-02842");

        messageCodeMap.put("UPDATE_NV_USER1142","EPMCSS-02845");
        messageCodeMap.put("UPDATE_NV_USER1144","EPMCSS-02846");
        messageCodeMap.put("UPDATE_NV_USER1145","EPMCSS-02847");
        messageCodeMap.put("UPDATE_NV_USER351","EPMCSS-02848");

        messageCodeMap.put("UPDATE_NV_USER2850","EPMCSS-02850");
        messageCodeMap.put("UPDATE_NV_USER2851","EPMCSS-02851");
        messageCodeMap.put("UPDATE_NV_USER2852","EPMCSS-02852");
        messageCodeMap.put("UPDATE_NV_USER2853","EPMCSS-02853");

        messageCodeMap.put("UPDATE_NV_USER2855","EPMCSS-02855");

    messageCodeMap.put("UPDATE_NV_USER2736","EPMCSS-02857");
    messageCodeMap.put("UPDATE_NV_USER2737","EPMCSS-02858");
    messageCodeMap.put("UPDATE_NV_USER2738","EPMCSS-02859");
    messageCodeMap.put("UPDATE_NV_USER2739","EPMCSS-02860");
    messageCodeMap.put("UPDATE_NV_USER2740","EPMCSS-02861");
        messageCodeMap.put("UPDATE_NV_USER2116","EPMCSS-02863");
        messageCodeMap.put("UPDATE_NV_USER2117","EPMCSS-02864");
        messageCodeMap.put("UPDATE_NV_USER2118","EPMCSS-02865");
        messageCodeMap.put("UPDATE_NV_USER2119","EPMCSS-02866");
        messageCodeMap.put("UPDATE_NV_USER2120","EPMCSS-02867");
        messageCodeMap.put("UPDATE_NV_USER2121","EPMCSS-02868");

        messageCodeMap.put("UPDATE_NV_USER358","EPMCSS-02869");

        messageCodeMap.put("UPDATE_NV_USER328","EPMCSS-02870");
        messageCodeMap.put("UPDATE_NV_USER1573","EPMCSS-02872");
        messageCodeMap.put("UPDATE_NV_USER2224","EPMCSS-02873");

        // "UPDATE_EXTERNAL_USER_MEMBERSHIP2856" gives "EPMCSS-02874", right after the
        // UPDATE_NV_USER run. "UPDATE_NV_USER2856" is a separate key, put near the end, and gives
        // "EPMCSS-20546".
        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2856","EPMCSS-02874");








        // The 030xx to 034xx codes begin here with GROUP_, USER_ and ROLE_ prefixes, each in its
        // own block: GROUP_GET_ALL_ROLES_LIST at 0300x, GROUP_GET_USER_LIST at 0305x to 0307x and
        // GROUP_GET_ROLES_LIST at 0310x. "GROUP_GET_ALL_ROLES_LIST1102" gives "EPMCSS-03001".
        messageCodeMap.put("GROUP_GET_ALL_ROLES_LIST1102","EPMCSS-03001");
        messageCodeMap.put("GROUP_GET_ALL_ROLES_LIST1302","EPMCSS-03002");
        messageCodeMap.put("GROUP_GET_ALL_ROLES_LIST1303","EPMCSS-03003");
        messageCodeMap.put("GROUP_GET_ALL_ROLES_LIST1108","EPMCSS-03004");
        messageCodeMap.put("GROUP_GET_ALL_ROLES_LIST1109","EPMCSS-03005");




        // The GROUP_GET_USER_LIST keys give "EPMCSS-03051" to "EPMCSS-03070". The suffix list 651,
        // 652, 653, 304, 305, 306, 338, 055, 044, 059, 349, 339, 667, 668 recurs in the same order
        // under GET_PROV_INFO, GET_USER_BY_ID_WITH_APP and SET_ROLES_LIST, each time with that
        // prefix's codes. For example "GROUP_GET_USER_LIST651" gives "EPMCSS-03052" and
        // "SET_ROLES_LIST651" gives "EPMCSS-05760".
        messageCodeMap.put("GROUP_GET_USER_LIST1102","EPMCSS-03051");
        messageCodeMap.put("GROUP_GET_USER_LIST651","EPMCSS-03052");
        messageCodeMap.put("GROUP_GET_USER_LIST652","EPMCSS-03053");
        messageCodeMap.put("GROUP_GET_USER_LIST653","EPMCSS-03054");
        messageCodeMap.put("GROUP_GET_USER_LIST304","EPMCSS-03055");
        messageCodeMap.put("GROUP_GET_USER_LIST305","EPMCSS-03056");
        messageCodeMap.put("GROUP_GET_USER_LIST306","EPMCSS-03057");
        messageCodeMap.put("GROUP_GET_USER_LIST338","EPMCSS-03058");
        messageCodeMap.put("GROUP_GET_USER_LIST055","EPMCSS-03059");
        messageCodeMap.put("GROUP_GET_USER_LIST044","EPMCSS-03062");
        messageCodeMap.put("GROUP_GET_USER_LIST059","EPMCSS-03064");
        messageCodeMap.put("GROUP_GET_USER_LIST349","EPMCSS-03066");
        messageCodeMap.put("GROUP_GET_USER_LIST339","EPMCSS-03067");
        messageCodeMap.put("GROUP_GET_USER_LIST667","EPMCSS-03068");
        messageCodeMap.put("GROUP_GET_USER_LIST668","EPMCSS-03069");
        messageCodeMap.put("GROUP_GET_USER_LIST071","EPMCSS-03070");




        // GROUP_GET_ROLES_LIST has four keys, giving "EPMCSS-03101" to "EPMCSS-03104". The key
        // with 352 comes first, so "GROUP_GET_ROLES_LIST352" gives "EPMCSS-03101" and
        // "GROUP_GET_ROLES_LIST351" gives "EPMCSS-03102".
        messageCodeMap.put("GROUP_GET_ROLES_LIST352","EPMCSS-03101");
        messageCodeMap.put("GROUP_GET_ROLES_LIST351","EPMCSS-03102");
        messageCodeMap.put("GROUP_GET_ROLES_LIST358","EPMCSS-03103");
        messageCodeMap.put("GROUP_GET_ROLES_LIST359","EPMCSS-03104");




        // The single GROUP_SET_PARENT_GROUPS key here gives "EPMCSS-03201". The key with 3152 for
        // this prefix is put near the end and gives "EPMCSS-20578". The similar
        // GROUP_SET_GROUP_LIST prefix has its own keys there, for example
        // "GROUP_SET_GROUP_LIST3151" gives "EPMCSS-20574".
        messageCodeMap.put("GROUP_SET_PARENT_GROUPS3151","EPMCSS-03201");




        // USER_GET_GROUPS_LIST and USER_GET_ROLES_LIST use the same suffix list, and for each
        // suffix the second code is exactly 50 above the first. For example
        // "USER_GET_GROUPS_LIST1001" gives "EPMCSS-03251" and "USER_GET_ROLES_LIST1001" gives
        // "EPMCSS-03301". Likewise the 3265 keys give "EPMCSS-03265" and "EPMCSS-03315". The map
        // does not enforce this; each pair is put separately.
        messageCodeMap.put("USER_GET_GROUPS_LIST1001","EPMCSS-03251");
        messageCodeMap.put("USER_GET_GROUPS_LIST3252","EPMCSS-03252");
        messageCodeMap.put("USER_GET_GROUPS_LIST1142","EPMCSS-03253");
        messageCodeMap.put("USER_GET_GROUPS_LIST1144","EPMCSS-03254");
        messageCodeMap.put("USER_GET_GROUPS_LIST1145","EPMCSS-03255");
        messageCodeMap.put("USER_GET_GROUPS_LIST351","EPMCSS-03256");
        messageCodeMap.put("USER_GET_GROUPS_LIST1122","EPMCSS-03257");
        messageCodeMap.put("USER_GET_GROUPS_LIST1123","EPMCSS-03258");
        messageCodeMap.put("USER_GET_GROUPS_LIST352","EPMCSS-03259");
        messageCodeMap.put("USER_GET_GROUPS_LIST059","EPMCSS-03260");
        messageCodeMap.put("USER_GET_GROUPS_LIST055","EPMCSS-03262");
        messageCodeMap.put("USER_GET_GROUPS_LIST3265","EPMCSS-03265");
        messageCodeMap.put("USER_GET_GROUPS_LIST3266","EPMCSS-03266");
        messageCodeMap.put("USER_GET_GROUPS_LIST3267","EPMCSS-03267");
        messageCodeMap.put("USER_GET_GROUPS_LIST358","EPMCSS-03268");
        messageCodeMap.put("USER_GET_GROUPS_LIST359","EPMCSS-03269");




        messageCodeMap.put("USER_GET_ROLES_LIST1001","EPMCSS-03301");
        messageCodeMap.put("USER_GET_ROLES_LIST3252","EPMCSS-03302");
        messageCodeMap.put("USER_GET_ROLES_LIST1142","EPMCSS-03303");
        messageCodeMap.put("USER_GET_ROLES_LIST1144","EPMCSS-03304");
        messageCodeMap.put("USER_GET_ROLES_LIST1145","EPMCSS-03305");
        messageCodeMap.put("USER_GET_ROLES_LIST351","EPMCSS-03306");
        messageCodeMap.put("USER_GET_ROLES_LIST1122","EPMCSS-03307");
        messageCodeMap.put("USER_GET_ROLES_LIST1123","EPMCSS-03308");
        messageCodeMap.put("USER_GET_ROLES_LIST352","EPMCSS-03309");
        messageCodeMap.put("USER_GET_ROLES_LIST059","EPMCSS-03310");
        messageCodeMap.put("USER_GET_ROLES_LIST055","EPMCSS-03312");
        messageCodeMap.put("USER_GET_ROLES_LIST3265","EPMCSS-03315");
        messageCodeMap.put("USER_GET_ROLES_LIST3266","EPMCSS-03316");
        messageCodeMap.put("USER_GET_ROLES_LIST3267","EPMCSS-03317");
        messageCodeMap.put("USER_GET_ROLES_LIST358","EPMCSS-03318");
        messageCodeMap.put("USER_GET_ROLES_LIST359","EPMCSS-03319");




        // USER_GET_GROUP_TREE has five keys, giving "EPMCSS-03351" to "EPMCSS-03358". Its 3265 to
        // 3267 keys give "EPMCSS-03356" to "EPMCSS-03358", a third set of codes for those digits
        // after the two lists above.
        messageCodeMap.put("USER_GET_GROUP_TREE059","EPMCSS-03351");
        messageCodeMap.put("USER_GET_GROUP_TREE055","EPMCSS-03353");
        messageCodeMap.put("USER_GET_GROUP_TREE3265","EPMCSS-03356");
        messageCodeMap.put("USER_GET_GROUP_TREE3266","EPMCSS-03357");
        messageCodeMap.put("USER_GET_GROUP_TREE3267","EPMCSS-03358");




        // ROLE_GET_ROLE_TREE has four keys, giving "EPMCSS-03421" to "EPMCSS-03424". The related
        // ROLE_SET_ROLE_TREE prefix has a single key, put near the end: "ROLE_SET_ROLE_TREE3401"
        // gives "EPMCSS-20527".
        messageCodeMap.put("ROLE_GET_ROLE_TREE351","EPMCSS-03421");
        messageCodeMap.put("ROLE_GET_ROLE_TREE3422","EPMCSS-03422");
        messageCodeMap.put("ROLE_GET_ROLE_TREE3423","EPMCSS-03423");
        messageCodeMap.put("ROLE_GET_ROLE_TREE358","EPMCSS-03424");




    // ROLE_GET_PARENT_ROLES has four keys, giving "EPMCSS-03451" to "EPMCSS-03454".
    // "ROLE_GET_PARENT_ROLES1005" gives "EPMCSS-03451", while the keys with 3453 and 3454 map to
    // their own digits.
    messageCodeMap.put("ROLE_GET_PARENT_ROLES1005","EPMCSS-03451");
    messageCodeMap.put("ROLE_GET_PARENT_ROLES1006","EPMCSS-03452");
    messageCodeMap.put("ROLE_GET_PARENT_ROLES3453","EPMCSS-03453");
    messageCodeMap.put("ROLE_GET_PARENT_ROLES3454","EPMCSS-03454");




    // The POPULATE_CSS_TRUSTED_KEY keys give "EPMCSS-03601" to "EPMCSS-03607":
    // "POPULATE_CSS_TRUSTED_KEY001" gives "EPMCSS-03601" and "POPULATE_CSS_TRUSTED_KEY3603" gives
    // "EPMCSS-03603". Suffixes 3603 to 3607 also form DEFAULT keys with codes in the 094xx range,
    // for example "DEFAULT3604" gives "EPMCSS-09401".
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY001","EPMCSS-03601");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY002","EPMCSS-03602");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY3603","EPMCSS-03603");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY3604","EPMCSS-03604");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY3605","EPMCSS-03605");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY3606","EPMCSS-03606");
    messageCodeMap.put("POPULATE_CSS_TRUSTED_KEY3607","EPMCSS-03607");








        // The 05xxx range starts here with many small prefixes of a few keys each. Suffixes 5003
        // and 5004 recur across many of them, and each time the prefix picks the code:
        // "DIR_CONFIG5003" gives "EPMCSS-05003", "SAVE_CONFIG5003" gives "EPMCSS-05012" and
        // "BACKTO_CONFIG5003" gives "EPMCSS-05021".
        messageCodeMap.put("DIR_CONFIG001","EPMCSS-05001");
        messageCodeMap.put("DIR_CONFIG002","EPMCSS-05002");
        messageCodeMap.put("DIR_CONFIG5003","EPMCSS-05003");
        messageCodeMap.put("DIR_CONFIG5004","EPMCSS-05004");
        messageCodeMap.put("DIR_CONFIG5005","EPMCSS-05005");



        // The SAVE_CONFIG keys give "EPMCSS-05010" to "EPMCSS-05019" here. Later puts add
        // "SAVE_CONFIG5183", which gives "EPMCSS-05183", "SAVE_CONFIG5261", which gives
        // "EPMCSS-05267", "SAVE_CONFIG802", which gives "EPMCSS-05810", and "SAVE_CONFIG063",
        // which gives "EPMCSS-09013".
        messageCodeMap.put("SAVE_CONFIG001","EPMCSS-05010");
        messageCodeMap.put("SAVE_CONFIG002","EPMCSS-05011");
        messageCodeMap.put("SAVE_CONFIG5003","EPMCSS-05012");
        messageCodeMap.put("SAVE_CONFIG5004","EPMCSS-05013");
        messageCodeMap.put("SAVE_CONFIG5014","EPMCSS-05014");
        messageCodeMap.put("SAVE_CONFIG5015","EPMCSS-05015");
        messageCodeMap.put("SAVE_CONFIG5016","EPMCSS-05016");
        messageCodeMap.put("SAVE_CONFIG5017","EPMCSS-05017");
        messageCodeMap.put("SAVE_CONFIG5018","EPMCSS-05018");
        messageCodeMap.put("SAVE_CONFIG5019","EPMCSS-05019");



        // The BACKTO_CONFIG keys give "EPMCSS-05020" to "EPMCSS-05025". Only "BACKTO_CONFIG5025"
        // keeps its digits as its code.
        messageCodeMap.put("BACKTO_CONFIG001","EPMCSS-05020");
        messageCodeMap.put("BACKTO_CONFIG5003","EPMCSS-05021");
        messageCodeMap.put("BACKTO_CONFIG5004","EPMCSS-05022");
        messageCodeMap.put("BACKTO_CONFIG5014","EPMCSS-05023");
        messageCodeMap.put("BACKTO_CONFIG5015","EPMCSS-05024");
        messageCodeMap.put("BACKTO_CONFIG5025","EPMCSS-05025");




        // The ADDTOSRCH_ORDER_CONFIG keys give "EPMCSS-05031" to "EPMCSS-05039", and suffixes 5033
        // to 5039 map to their own digits here. "MOVEUPSEARCH_ORDER5033" gives "EPMCSS-05054" and
        // "MOVEDOWNSEARCH_ORDER5033" gives "EPMCSS-05062".
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5003","EPMCSS-05031");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5004","EPMCSS-05032");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5033","EPMCSS-05033");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5034","EPMCSS-05034");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5035","EPMCSS-05035");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5036","EPMCSS-05036");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5037","EPMCSS-05037");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5038","EPMCSS-05038");
        messageCodeMap.put("ADDTOSRCH_ORDER_CONFIG5039","EPMCSS-05039");


        // NEXTTO_CONFIG_SECURITY and NEXTTO_CONFIG_ENCRYPTIONOPTION take consecutive codes,
        // "EPMCSS-05041" to "EPMCSS-05047". "NEXTTO_CONFIG_ENCRYPTIONOPTION5015" gives
        // "EPMCSS-05047", while the same digits give "EPMCSS-05015" under SAVE_CONFIG.
        messageCodeMap.put("NEXTTO_CONFIG_SECURITY5003","EPMCSS-05041");
        messageCodeMap.put("NEXTTO_CONFIG_SECURITY5004","EPMCSS-05042");
        messageCodeMap.put("NEXTTO_CONFIG_SECURITY5043","EPMCSS-05043");


        messageCodeMap.put("NEXTTO_CONFIG_ENCRYPTIONOPTION5003","EPMCSS-05044");
        messageCodeMap.put("NEXTTO_CONFIG_ENCRYPTIONOPTION5004","EPMCSS-05045");
        messageCodeMap.put("NEXTTO_CONFIG_ENCRYPTIONOPTION5046","EPMCSS-05046");
        messageCodeMap.put("NEXTTO_CONFIG_ENCRYPTIONOPTION5015","EPMCSS-05047");



        // MOVEUPSEARCH_ORDER and MOVEDOWNSEARCH_ORDER share suffixes but not codes:
        // "MOVEUPSEARCH_ORDER5003" gives "EPMCSS-05051" and "MOVEDOWNSEARCH_ORDER5003" gives
        // "EPMCSS-05059". The down variant has 5046 where the up variant has 5053, plus an extra
        // 5035 key that gives "EPMCSS-05067".
        messageCodeMap.put("MOVEUPSEARCH_ORDER5003","EPMCSS-05051");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5004","EPMCSS-05052");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5053","EPMCSS-05053");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5033","EPMCSS-05054");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5034","EPMCSS-05055");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5036","EPMCSS-05056");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5038","EPMCSS-05057");
        messageCodeMap.put("MOVEUPSEARCH_ORDER5039","EPMCSS-05058");


        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5003","EPMCSS-05059");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5004","EPMCSS-05060");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5046","EPMCSS-05061");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5033","EPMCSS-05062");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5034","EPMCSS-05063");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5036","EPMCSS-05064");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5038","EPMCSS-05065");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5039","EPMCSS-05066");
        messageCodeMap.put("MOVEDOWNSEARCH_ORDER5035","EPMCSS-05067");


        // The REMOVEFROMSEARCH_ORDER keys give "EPMCSS-05068" to "EPMCSS-05072". The keys with
        // 5205 and 5206 for this prefix are put further down and give "EPMCSS-05205" and
        // "EPMCSS-05206".
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER001","EPMCSS-05068");
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER002","EPMCSS-05069");
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER5003","EPMCSS-05070");
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER5004","EPMCSS-05071");
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER5046","EPMCSS-05072");




        // VERIFY_CSS_CONNECTION has keys spread through the 05xxx range. Here
        // "VERIFY_CSS_CONNECTION5003" gives "EPMCSS-05073". Later puts give "EPMCSS-05085" for
        // 5253, "EPMCSS-05162" for 801, "EPMCSS-05187" for 060 and "EPMCSS-05226" for 5226.
        messageCodeMap.put("VERIFY_CSS_CONNECTION5003","EPMCSS-05073");
        messageCodeMap.put("VERIFY_CSS_CONNECTION5004","EPMCSS-05074");
        messageCodeMap.put("VERIFY_CSS_CONNECTION5075","EPMCSS-05075");



        // The LDAPMSAD_CONNECTION and BACKTODB_CONFIG pairs each use 5006 as their second suffix
        // and give "EPMCSS-05077" and "EPMCSS-05079". 5006 recurs under many later prefixes in
        // this range, for example "CONFIG_VALIDATE5006" gives "EPMCSS-05088" and
        // "EDIT_PROVIDER5006" gives "EPMCSS-05093".
        messageCodeMap.put("LDAPMSAD_CONNECTION5076","EPMCSS-05076");
        messageCodeMap.put("LDAPMSAD_CONNECTION5006","EPMCSS-05077");



        messageCodeMap.put("BACKTODB_CONFIG5078","EPMCSS-05078");
        messageCodeMap.put("BACKTODB_CONFIG5006","EPMCSS-05079");



        // CREATE_PROVIDER and CREATE_PROVIDER_DONE are distinct prefixes: "CREATE_PROVIDER5080"
        // gives "EPMCSS-05080", while "CREATE_PROVIDER_DONE5006" gives "EPMCSS-05082".
        // CREATE_PROVIDER_DONE has further keys later, giving "EPMCSS-05195" to "EPMCSS-05200",
        // "EPMCSS-05253", "EPMCSS-05262", "EPMCSS-05392" and "EPMCSS-05394".
        messageCodeMap.put("CREATE_PROVIDER5080","EPMCSS-05080");
        messageCodeMap.put("CREATE_PROVIDER5081","EPMCSS-05081");
        messageCodeMap.put("CREATE_PROVIDER_DONE5006","EPMCSS-05082");
        messageCodeMap.put("CREATE_PROVIDER_DONE5084","EPMCSS-05084");
        messageCodeMap.put("VERIFY_CSS_CONNECTION5253","EPMCSS-05085");


        // BACKTO_USERINFO, CONFIG_VALIDATE and DELETE_PROVIDER_DONE add a few keys each, with
        // codes from "EPMCSS-05086" to "EPMCSS-05092". CONFIG_VALIDATE is spread widely:
        // "CONFIG_VALIDATE5006" here gives "EPMCSS-05088", "CONFIG_VALIDATE5007" gives
        // "EPMCSS-05113" and "CONFIG_VALIDATE9141" gives "EPMCSS-09141".
        messageCodeMap.put("BACKTO_USERINFO5006","EPMCSS-05086");
        messageCodeMap.put("BACKTO_USERINFO5087","EPMCSS-05087");


        messageCodeMap.put("CONFIG_VALIDATE5006","EPMCSS-05088");


        messageCodeMap.put("DELETE_PROVIDER_DONE5006","EPMCSS-05089");
        messageCodeMap.put("DELETE_PROVIDER_DONE5081","EPMCSS-05090");
        messageCodeMap.put("DELETE_PROVIDER_DONE5091","EPMCSS-05091");
        messageCodeMap.put("DELETE_PROVIDER_DONE5092","EPMCSS-05092");


        // EDIT_PROVIDER, EDIT_PROVIDER_DONE, EDIT_CSS_PROVIDER and EDIT_CSS_PROVIDER_DONE are four
        // separate prefixes with overlapping suffixes: "EDIT_PROVIDER001" gives "EPMCSS-05095",
        // "EDIT_PROVIDER_DONE001" gives "EPMCSS-05099" and "EDIT_CSS_PROVIDER001" gives
        // "EPMCSS-05103". A key built with the wrong one of these prefixes can still find a code,
        // just a different one.
        messageCodeMap.put("EDIT_PROVIDER5006","EPMCSS-05093");
        messageCodeMap.put("EDIT_PROVIDER5094","EPMCSS-05094");
        messageCodeMap.put("EDIT_PROVIDER001","EPMCSS-05095");
        messageCodeMap.put("EDIT_PROVIDER002","EPMCSS-05096");


        messageCodeMap.put("EDIT_PROVIDER_DONE5006","EPMCSS-05097");
        messageCodeMap.put("EDIT_PROVIDER_DONE5098","EPMCSS-05098");
        messageCodeMap.put("EDIT_PROVIDER_DONE001","EPMCSS-05099");
        messageCodeMap.put("EDIT_PROVIDER_DONE002","EPMCSS-05100");


        messageCodeMap.put("EDIT_CSS_PROVIDER5006","EPMCSS-05101");
        messageCodeMap.put("EDIT_CSS_PROVIDER5102","EPMCSS-05102");
        messageCodeMap.put("EDIT_CSS_PROVIDER001","EPMCSS-05103");
        messageCodeMap.put("EDIT_CSS_PROVIDER002","EPMCSS-05104");
        messageCodeMap.put("EDIT_CSS_PROVIDER5003","EPMCSS-05105");
        messageCodeMap.put("EDIT_CSS_PROVIDER5004","EPMCSS-05106");
        messageCodeMap.put("EDIT_CSS_PROVIDER5081","EPMCSS-05107");


        // For FETCHNATIVE_PROVIDER_VALUES, the key with 5110 keeps its digits as "EPMCSS-05110".
        // The keys with 5006, 5003 and 5004 give "EPMCSS-05109", "EPMCSS-05111" and
        // "EPMCSS-05112".
        messageCodeMap.put("FETCHNATIVE_PROVIDER_VALUES5006","EPMCSS-05109");
        messageCodeMap.put("FETCHNATIVE_PROVIDER_VALUES5110","EPMCSS-05110");
        messageCodeMap.put("FETCHNATIVE_PROVIDER_VALUES5003","EPMCSS-05111");
        messageCodeMap.put("FETCHNATIVE_PROVIDER_VALUES5004","EPMCSS-05112");


        messageCodeMap.put("CONFIG_VALIDATE5007","EPMCSS-05113");


        // NEXTTO_DBADVANCED has two keys here, giving "EPMCSS-05114" and "EPMCSS-05115". Two more
        // are put later, for 5253 and 5258, and give "EPMCSS-05255" and "EPMCSS-05264".
        messageCodeMap.put("NEXTTO_DBADVANCED5114","EPMCSS-05114");
        messageCodeMap.put("NEXTTO_DBADVANCED5006","EPMCSS-05115");


        // The TEST_CSS_CONNECTION keys give "EPMCSS-05116" to "EPMCSS-05123" here, and
        // "TEST_CSS_CONNECTION5035" gives "EPMCSS-05123". The key with 5253 for this prefix is put
        // later and gives "EPMCSS-05130", and its 801 to 804 keys give "EPMCSS-05166" to
        // "EPMCSS-05169".
        messageCodeMap.put("TEST_CSS_CONNECTION5006","EPMCSS-05116");
        messageCodeMap.put("TEST_CSS_CONNECTION5117","EPMCSS-05117");
        messageCodeMap.put("TEST_CSS_CONNECTION5003","EPMCSS-05118");
        messageCodeMap.put("TEST_CSS_CONNECTION5004","EPMCSS-05119");
        messageCodeMap.put("TEST_CSS_CONNECTION5081","EPMCSS-05120");
        messageCodeMap.put("TEST_CSS_CONNECTION5121","EPMCSS-05121");
        messageCodeMap.put("TEST_CSS_CONNECTION5122","EPMCSS-05122");
        messageCodeMap.put("TEST_CSS_CONNECTION5035","EPMCSS-05123");


        // The EDIT_CSS_PROVIDER_DONE keys give "EPMCSS-05124" to "EPMCSS-05127" here, and only
        // "EDIT_CSS_PROVIDER_DONE5125" has matching digits. Later keys of this prefix, for 5253,
        // 5258, 060 and 063, give "EPMCSS-05254", "EPMCSS-05263", "EPMCSS-05393" and
        // "EPMCSS-05395".
        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5006","EPMCSS-05124");
        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5125","EPMCSS-05125");
        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5003","EPMCSS-05126");
        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5004","EPMCSS-05127");




        // The FETCHDNS keys are spread out. "FETCHDNS5129" gives "EPMCSS-05129" and the keys with
        // 5131 to 5134 keep their digits. "FETCHDNS5253" gives "EPMCSS-05141", the keys with 5419
        // and 5420 keep their digits, and "FETCHDNS5233" gives "EPMCSS-05808". FETCHDNSLOOKUP and
        // FETCHDNS_HOSTLOOKUP are different strings with keys of their own.
        messageCodeMap.put("FETCHDNS5129","EPMCSS-05129");




        messageCodeMap.put("TEST_CSS_CONNECTION5253","EPMCSS-05130");




        messageCodeMap.put("FETCHDNS5131","EPMCSS-05131");
        messageCodeMap.put("FETCHDNS5132","EPMCSS-05132");
        messageCodeMap.put("FETCHDNS5133","EPMCSS-05133");
        messageCodeMap.put("FETCHDNS5134","EPMCSS-05134");
        // "FETCHDNSLOOKUP5135" and "FETCHDNSLOOKUP5136" give "EPMCSS-05135" and "EPMCSS-05136".
        // The later FETCHDNSLOOKUP keys give "EPMCSS-05203" for 5203, "EPMCSS-05222" for 5253 and
        // "EPMCSS-05223" for 060.
        messageCodeMap.put("FETCHDNSLOOKUP5135","EPMCSS-05135");
        messageCodeMap.put("FETCHDNSLOOKUP5136","EPMCSS-05136");


        // "CONFIG_VALIDATE5008" gives "EPMCSS-05138". The nearby suffixes 5009 to 5011 for this
        // prefix are put later and give "EPMCSS-05180" to "EPMCSS-05182".
        messageCodeMap.put("CONFIG_VALIDATE5008","EPMCSS-05138");


        // The FETCHDNS_HOSTLOOKUP keys give "EPMCSS-05139" and "EPMCSS-05140" here. The key with
        // 5253 gives "EPMCSS-05142" and the key with 5204 gives "EPMCSS-05204".
        messageCodeMap.put("FETCHDNS_HOSTLOOKUP5139","EPMCSS-05139");
        messageCodeMap.put("FETCHDNS_HOSTLOOKUP5140","EPMCSS-05140");




        messageCodeMap.put("FETCHDNS5253","EPMCSS-05141");




        messageCodeMap.put("FETCHDNS_HOSTLOOKUP5253","EPMCSS-05142");



        // LDAP_GROUP_AUTOCONFIGURE and LDAP_USER_AUTOCONFIGURE each have five keys that keep their
        // digits, 5143 to 5147 and 5148 to 5152. The two prefixes then share suffixes 801 to 804,
        // 5253 and 060, with codes near each other: "LDAP_GROUP_AUTOCONFIGURE801" gives
        // "EPMCSS-05170" and "LDAP_USER_AUTOCONFIGURE801" gives "EPMCSS-05174".
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5143","EPMCSS-05143");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5144","EPMCSS-05144");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5145","EPMCSS-05145");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5146","EPMCSS-05146");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5147","EPMCSS-05147");

        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5148","EPMCSS-05148");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5149","EPMCSS-05149");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5150","EPMCSS-05150");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5151","EPMCSS-05151");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5152","EPMCSS-05152");




        // NEXTTO_GROUP_INFO and NEXTTO_USER_INFO each pair a 5006 key with one key that keeps its
        // digits: "NEXTTO_GROUP_INFO5006" gives "EPMCSS-05153" and "NEXTTO_USER_INFO5006" gives
        // "EPMCSS-05155".
        messageCodeMap.put("NEXTTO_GROUP_INFO5006","EPMCSS-05153");
        messageCodeMap.put("NEXTTO_GROUP_INFO5154","EPMCSS-05154");




        messageCodeMap.put("NEXTTO_USER_INFO5006","EPMCSS-05155");
        messageCodeMap.put("NEXTTO_USER_INFO5156","EPMCSS-05156");





        // CHANGE_NATIVE_PASSWORD_DONE maps 801 to 804 to "EPMCSS-05158" through "EPMCSS-05161".
        // VERIFY_CSS_CONNECTION and TEST_CSS_CONNECTION take the next two blocks of four for the
        // same suffixes, starting at "EPMCSS-05162" and "EPMCSS-05166".
        messageCodeMap.put("CHANGE_NATIVE_PASSWORD_DONE801","EPMCSS-05158");
        messageCodeMap.put("CHANGE_NATIVE_PASSWORD_DONE802","EPMCSS-05159");
        messageCodeMap.put("CHANGE_NATIVE_PASSWORD_DONE803","EPMCSS-05160");
        messageCodeMap.put("CHANGE_NATIVE_PASSWORD_DONE804","EPMCSS-05161");



        messageCodeMap.put("VERIFY_CSS_CONNECTION801","EPMCSS-05162");
        messageCodeMap.put("VERIFY_CSS_CONNECTION802","EPMCSS-05163");
        messageCodeMap.put("VERIFY_CSS_CONNECTION803","EPMCSS-05164");
        messageCodeMap.put("VERIFY_CSS_CONNECTION804","EPMCSS-05165");

        messageCodeMap.put("TEST_CSS_CONNECTION801","EPMCSS-05166");
        messageCodeMap.put("TEST_CSS_CONNECTION802","EPMCSS-05167");
        messageCodeMap.put("TEST_CSS_CONNECTION803","EPMCSS-05168");
        messageCodeMap.put("TEST_CSS_CONNECTION804","EPMCSS-05169");


        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE801","EPMCSS-05170");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE802","EPMCSS-05171");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE803","EPMCSS-05172");
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE804","EPMCSS-05173");

        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE801","EPMCSS-05174");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE802","EPMCSS-05175");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE803","EPMCSS-05176");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE804","EPMCSS-05177");




        // The 5253 keys of the two AUTOCONFIGURE prefixes give "EPMCSS-05178" and "EPMCSS-05179".
        // Their 060 keys follow further down and give "EPMCSS-05184" and "EPMCSS-05185".
        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE5253","EPMCSS-05178");




        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE5253","EPMCSS-05179");



        messageCodeMap.put("CONFIG_VALIDATE5009","EPMCSS-05180");
        messageCodeMap.put("CONFIG_VALIDATE5010","EPMCSS-05181");
        messageCodeMap.put("CONFIG_VALIDATE5011","EPMCSS-05182");



        messageCodeMap.put("SAVE_CONFIG5183","EPMCSS-05183");



        messageCodeMap.put("LDAP_GROUP_AUTOCONFIGURE060","EPMCSS-05184");
        messageCodeMap.put("LDAP_USER_AUTOCONFIGURE060","EPMCSS-05185");



        // "CONFIG_VALIDATE060" gives "EPMCSS-05186". The suffix 060 appears under many prefixes,
        // each with its own code: "GET_GROUPS060" gives "EPMCSS-05775", "MIGRATE060" gives
        // "EPMCSS-06522" and "DEFAULT060" gives "EPMCSS-09422".
        messageCodeMap.put("CONFIG_VALIDATE060","EPMCSS-05186");



        messageCodeMap.put("VERIFY_CSS_CONNECTION060","EPMCSS-05187");



        // "CACHE5003" gives "EPMCSS-05189" and "CLEANUPDATA5003" gives "EPMCSS-05190", two more
        // prefixes that reuse 5003.
        messageCodeMap.put("CACHE5003","EPMCSS-05189");




        messageCodeMap.put("CLEANUPDATA5003","EPMCSS-05190");




        // These CREATE_PROVIDER_DONE keys run backwards in suffix order: 5004 gives
        // "EPMCSS-05195", 5003 gives "EPMCSS-05196", and then 007, 002 and 001 give "EPMCSS-05197"
        // to "EPMCSS-05199". Each key is distinct, so the order of these puts has no effect on
        // lookups.
        messageCodeMap.put("CREATE_PROVIDER_DONE5004","EPMCSS-05195");
        messageCodeMap.put("CREATE_PROVIDER_DONE5003","EPMCSS-05196");
        messageCodeMap.put("CREATE_PROVIDER_DONE007","EPMCSS-05197");
        messageCodeMap.put("CREATE_PROVIDER_DONE002","EPMCSS-05198");
        messageCodeMap.put("CREATE_PROVIDER_DONE001","EPMCSS-05199");
        messageCodeMap.put("CREATE_PROVIDER_DONE5200","EPMCSS-05200");




        messageCodeMap.put("EDIT_CSS_PROVIDER5201","EPMCSS-05201");




        messageCodeMap.put("FETCHDNSLOOKUP5203","EPMCSS-05203");




        messageCodeMap.put("FETCHDNS_HOSTLOOKUP5204","EPMCSS-05204");




        messageCodeMap.put("REMOVEFROMSEARCH_ORDER5205","EPMCSS-05205");
        messageCodeMap.put("REMOVEFROMSEARCH_ORDER5206","EPMCSS-05206");




        // The CONFIG_CSS_SECURITY_OPTIONS_UI keys keep their own digits, "EPMCSS-05207",
        // "EPMCSS-05209" and "EPMCSS-05210". One more key of this prefix, for 5408, is put later
        // and gives "EPMCSS-05408".
        messageCodeMap.put("CONFIG_CSS_SECURITY_OPTIONS_UI5207","EPMCSS-05207");




        messageCodeMap.put("CONFIG_CSS_SECURITY_OPTIONS_UI5209","EPMCSS-05209");



        messageCodeMap.put("CONFIG_CSS_SECURITY_OPTIONS_UI5210","EPMCSS-05210");




        // The EDIT_DB_ADVANCED_CONFIG_UI keys for 5213 to 5216 keep their digits. The
        // CREATE_DB_ADVANCED_CONFIG_UI keys with the same suffixes, put further down, give
        // "EPMCSS-05270" to "EPMCSS-05273". The same EDIT_/CREATE_ pairing holds for the
        // DB_PROVIDER, LDAP and MSAD UI prefixes below.
        messageCodeMap.put("EDIT_DB_ADVANCED_CONFIG_UI5213","EPMCSS-05213");




        messageCodeMap.put("EDIT_DB_ADVANCED_CONFIG_UI5214","EPMCSS-05214");




        messageCodeMap.put("EDIT_DB_ADVANCED_CONFIG_UI5215","EPMCSS-05215");




        messageCodeMap.put("EDIT_DB_ADVANCED_CONFIG_UI5216","EPMCSS-05216");




        // "CONFIG_VALIDATE5217" to "CONFIG_VALIDATE5219" keep their digits as codes. The DEFAULT
        // keys with those suffixes give "EPMCSS-08020" to "EPMCSS-08022".
        messageCodeMap.put("CONFIG_VALIDATE5217","EPMCSS-05217");




        messageCodeMap.put("CONFIG_VALIDATE5218","EPMCSS-05218");




        messageCodeMap.put("CONFIG_VALIDATE5219","EPMCSS-05219");




        messageCodeMap.put("EDIT_PROVIDER_DONE5221","EPMCSS-05221");




        messageCodeMap.put("FETCHDNSLOOKUP5253","EPMCSS-05222");




        messageCodeMap.put("FETCHDNSLOOKUP060","EPMCSS-05223");




        messageCodeMap.put("VERIFY_CSS_CONNECTION5226","EPMCSS-05226");




        messageCodeMap.put("VERIFY_CSS_CONNECTION5227","EPMCSS-05227");




        messageCodeMap.put("VERIFY_CSS_CONNECTION5228","EPMCSS-05228");




        // PREV_FILTERED_ENTITIES has two keys, 5229 and 5230, which keep their digits.
        // "DEFAULT5229" and "DEFAULT5230" give "EPMCSS-08027" and "EPMCSS-08028".
        messageCodeMap.put("PREV_FILTERED_ENTITIES5229","EPMCSS-05229");




        messageCodeMap.put("PREV_FILTERED_ENTITIES5230","EPMCSS-05230");




        messageCodeMap.put("EDIT_DB_PROVIDER_UI5231","EPMCSS-05231");




        messageCodeMap.put("EDIT_DB_PROVIDER_UI5232","EPMCSS-05232");




        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5233","EPMCSS-05233");




        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5234","EPMCSS-05234");




        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5235","EPMCSS-05235");




        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5236","EPMCSS-05236");




        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5237","EPMCSS-05237");




        messageCodeMap.put("EDIT_LDAP_GRP_INFO_UI5238","EPMCSS-05238");




        messageCodeMap.put("EDIT_LDAP_USR_INFO_UI5239","EPMCSS-05239");




        messageCodeMap.put("EDIT_MSAD_CONN_INFO_UI5240","EPMCSS-05240");




        messageCodeMap.put("EDIT_MSAD_CONN_INFO_UI5241","EPMCSS-05241");




        messageCodeMap.put("EDIT_MSAD_CONN_INFO_UI5242","EPMCSS-05242");




        messageCodeMap.put("EDIT_MSAD_CONN_INFO_UI5243","EPMCSS-05243");




        messageCodeMap.put("EDIT_MSAD_GRP_INFO_UI5244","EPMCSS-05244");




        messageCodeMap.put("EDIT_MSAD_USR_INFO_UI5245","EPMCSS-05245");




        messageCodeMap.put("EDIT_MSAD_USR_INFO_UI5246","EPMCSS-05246");




        // "EDIT_NATIVE_CONFIGURATION_UI5248" gives "EPMCSS-05248". Unlike the EDIT_ UI keys around
        // it, it has no CREATE_ counterpart in the table, so only this exact key reaches the code.
        messageCodeMap.put("EDIT_NATIVE_CONFIGURATION_UI5248","EPMCSS-05248");




        messageCodeMap.put("EDIT_CSS_PROVIDER5249","EPMCSS-05249");




        // The 5253 keys of CREATE_PROVIDER_DONE, EDIT_CSS_PROVIDER_DONE and NEXTTO_DBADVANCED give
        // "EPMCSS-05253", "EPMCSS-05254" and "EPMCSS-05255", and their 5258 keys give
        // "EPMCSS-05262" to "EPMCSS-05264". The suffix 5253 appears under many other prefixes too,
        // for example "GET_USERS5253" gives "EPMCSS-00744" and "MIGRATE5253" gives "EPMCSS-06014".
        messageCodeMap.put("CREATE_PROVIDER_DONE5253","EPMCSS-05253");




        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5253","EPMCSS-05254");




        messageCodeMap.put("NEXTTO_DBADVANCED5253","EPMCSS-05255");




        // "GET_GROUPS5254" and "GET_USERS5254" give "EPMCSS-05256" and "EPMCSS-05257". The pairs
        // for 5255 and 5257 that follow alternate between UPDATE_DELEGATED_LIST and
        // UPDATE_NV_GROUP and give "EPMCSS-05258" to "EPMCSS-05261".
        messageCodeMap.put("GET_GROUPS5254","EPMCSS-05256");




        messageCodeMap.put("GET_USERS5254","EPMCSS-05257");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5255","EPMCSS-05258");




        messageCodeMap.put("UPDATE_NV_GROUP5255","EPMCSS-05259");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5257","EPMCSS-05260");




        messageCodeMap.put("UPDATE_NV_GROUP5257","EPMCSS-05261");




        messageCodeMap.put("CREATE_PROVIDER_DONE5258","EPMCSS-05262");




        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE5258","EPMCSS-05263");




        messageCodeMap.put("NEXTTO_DBADVANCED5258","EPMCSS-05264");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5259","EPMCSS-05265");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5260","EPMCSS-05266");




        messageCodeMap.put("SAVE_CONFIG5261","EPMCSS-05267");




        // "CONFIG_STATELESS_ACTION5262" and "CSS_STATELESS_ACTION5263" give "EPMCSS-05268" and
        // "EPMCSS-05269". The similarly named CSS_STATEFUL_ACTION keys are further down and give
        // "EPMCSS-05388" and "EPMCSS-05389".
        messageCodeMap.put("CONFIG_STATELESS_ACTION5262","EPMCSS-05268");




        messageCodeMap.put("CSS_STATELESS_ACTION5263","EPMCSS-05269");



        messageCodeMap.put("CREATE_DB_ADVANCED_CONFIG_UI5213","EPMCSS-05270");



        messageCodeMap.put("CREATE_DB_ADVANCED_CONFIG_UI5214","EPMCSS-05271");



        messageCodeMap.put("CREATE_DB_ADVANCED_CONFIG_UI5215","EPMCSS-05272");



        messageCodeMap.put("CREATE_DB_ADVANCED_CONFIG_UI5216","EPMCSS-05273");



        messageCodeMap.put("CREATE_DB_PROVIDER_UI5231","EPMCSS-05274");



        messageCodeMap.put("CREATE_DB_PROVIDER_UI5232","EPMCSS-05275");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5233","EPMCSS-05276");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5234","EPMCSS-05277");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5235","EPMCSS-05278");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5236","EPMCSS-05279");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5237","EPMCSS-05280");



        messageCodeMap.put("CREATE_LDAP_GRP_INFO_UI5238","EPMCSS-05281");




        messageCodeMap.put("CREATE_LDAP_USR_INFO_UI5239","EPMCSS-05282");



        messageCodeMap.put("CREATE_MSAD_CONN_INFO_UI5240","EPMCSS-05283");



        messageCodeMap.put("CREATE_MSAD_CONN_INFO_UI5241","EPMCSS-05284");



        messageCodeMap.put("CREATE_MSAD_CONN_INFO_UI5242","EPMCSS-05285");



        messageCodeMap.put("CREATE_MSAD_CONN_INFO_UI5243","EPMCSS-05286");



        messageCodeMap.put("CREATE_MSAD_GRP_INFO_UI5244","EPMCSS-05287");




        // The CREATE_MSAD_USR_INFO_UI keys are put with 5246 before 5245 and give "EPMCSS-05288"
        // and "EPMCSS-05289". The EDIT_ forms keep their suffix digits, so the two prefixes differ
        // in code order as well as in range.
        messageCodeMap.put("CREATE_MSAD_USR_INFO_UI5246","EPMCSS-05288");




        messageCodeMap.put("CREATE_MSAD_USR_INFO_UI5245","EPMCSS-05289");




        // The 5264 suffix closes these UI prefixes, alternating EDIT_ and CREATE_ forms from
        // "EPMCSS-05290" ("EDIT_DB_PROVIDER_UI5264") to "EPMCSS-05295"
        // ("CREATE_MSAD_CONN_INFO_UI5264").
        messageCodeMap.put("EDIT_DB_PROVIDER_UI5264","EPMCSS-05290");



        messageCodeMap.put("CREATE_DB_PROVIDER_UI5264","EPMCSS-05291");



        messageCodeMap.put("EDIT_LDAP_CONN_INFO_UI5264","EPMCSS-05292");



        messageCodeMap.put("CREATE_LDAP_CONN_INFO_UI5264","EPMCSS-05293");



        messageCodeMap.put("EDIT_MSAD_CONN_INFO_UI5264","EPMCSS-05294");



        messageCodeMap.put("CREATE_MSAD_CONN_INFO_UI5264","EPMCSS-05295");




        // "ACCUMULATOR_ERROR5266" and "ACCUMULATOR_ERROR5267" give "EPMCSS-05299" and
        // "EPMCSS-05300". Their digits do not match their codes.
        messageCodeMap.put("ACCUMULATOR_ERROR5266","EPMCSS-05299");




        messageCodeMap.put("ACCUMULATOR_ERROR5267","EPMCSS-05300");








        // From here to "EPMCSS-05399" many keys keep their digits as their code, as in
        // "ADD_NV_GROUP5301", which gives "EPMCSS-05301". Several break that pattern, for example
        // "ADD_NV_USER5330" gives "EPMCSS-05331" and "UPDATE_NV_USER5304" gives "EPMCSS-05376".
        // Callers must not assume the pattern.
        messageCodeMap.put("ADD_NV_GROUP5301","EPMCSS-05301");




        messageCodeMap.put("ADD_NV_ROLE5302","EPMCSS-05302");




        messageCodeMap.put("ADD_NV_ROLE5303","EPMCSS-05303");




        messageCodeMap.put("ADD_NV_USER5304","EPMCSS-05304");




        messageCodeMap.put("ADD_NV_USER5305","EPMCSS-05305");




        messageCodeMap.put("ADD_NV_USER5306","EPMCSS-05306");




        messageCodeMap.put("ADD_NV_USER5307","EPMCSS-05307");




        messageCodeMap.put("ADD_NV_GROUP5309","EPMCSS-05309");




        messageCodeMap.put("ADD_NV_USER5310","EPMCSS-05310");




        messageCodeMap.put("ADD_NV_ROLE5311","EPMCSS-05311");




        messageCodeMap.put("ADD_NV_ROLE5312","EPMCSS-05312");




        messageCodeMap.put("ADD_NV_ROLE5313","EPMCSS-05313");




        messageCodeMap.put("UPDATE_NV_USER5315","EPMCSS-05315");




        messageCodeMap.put("UPDATE_NV_USER5316","EPMCSS-05316");




        messageCodeMap.put("ACTIVATE_NATIVE_USERS5317","EPMCSS-05317");




        messageCodeMap.put("UPDATE_NV_GROUP5318","EPMCSS-05318");




        messageCodeMap.put("UPDATE_NV_ROLE5319","EPMCSS-05319");




        messageCodeMap.put("UPDATE_NV_USER5320","EPMCSS-05320");




        messageCodeMap.put("UPDATE_NV_USER5321","EPMCSS-05321");




        messageCodeMap.put("ADD_NV_ROLE5322","EPMCSS-05322");




        messageCodeMap.put("GET_DELEGATED_LIST5323","EPMCSS-05323");




        messageCodeMap.put("DEACTIVATE_NATIVE_USERS5324","EPMCSS-05324");




        messageCodeMap.put("GET_DELEGATED_LIST5325","EPMCSS-05325");




        messageCodeMap.put("DELETE_NV_GROUPS5326","EPMCSS-05326");




        messageCodeMap.put("DELETE_NV_ROLES5327","EPMCSS-05327");




        messageCodeMap.put("DELETE_NV_ROLES5328","EPMCSS-05328");




        messageCodeMap.put("DELETE_NV_ROLES5329","EPMCSS-05329");




        // "ADD_NV_USER5330" gives "EPMCSS-05331", not "EPMCSS-05330". A key written from the code
        // digits, "ADD_NV_USER5331", is not put in the block and returns null.
        messageCodeMap.put("ADD_NV_USER5330","EPMCSS-05331");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5332","EPMCSS-05332");



        messageCodeMap.put("UPDATE_DELEGATED_LIST5333","EPMCSS-05333");




        messageCodeMap.put("UPDATE_NV_GROUP5334","EPMCSS-05334");



        messageCodeMap.put("UPDATE_NV_GROUP5335","EPMCSS-05335");




        messageCodeMap.put("UPDATE_NV_ROLE5336","EPMCSS-05336");



        messageCodeMap.put("UPDATE_NV_ROLE5337","EPMCSS-05337");




        messageCodeMap.put("UPDATE_NV_ROLE5338","EPMCSS-05338");



        messageCodeMap.put("UPDATE_NV_ROLE5339","EPMCSS-05339");




        messageCodeMap.put("GET_GROUPS5340","EPMCSS-05340");




        messageCodeMap.put("GET_GROUPS5341","EPMCSS-05341");




        messageCodeMap.put("GET_USERS5342","EPMCSS-05342");




        messageCodeMap.put("GET_USERS5343","EPMCSS-05343");




        messageCodeMap.put("GET_ROLES5344","EPMCSS-05344");




        messageCodeMap.put("SET_ROLES_LIST5345","EPMCSS-05345");




        messageCodeMap.put("SET_ROLES_LIST5346","EPMCSS-05346");




        messageCodeMap.put("SET_ROLES_LIST5347","EPMCSS-05347");




        messageCodeMap.put("SET_ROLES_LIST5348","EPMCSS-05348");




        messageCodeMap.put("SET_ROLES_LIST5349","EPMCSS-05349");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5350","EPMCSS-05350");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5351","EPMCSS-05351");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5352","EPMCSS-05352");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5353","EPMCSS-05353");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5354","EPMCSS-05354");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5355","EPMCSS-05355");




        messageCodeMap.put("UPDATE_DELEGATED_LIST5356","EPMCSS-05356");




        messageCodeMap.put("UPDATE_NV_GROUP5357","EPMCSS-05357");




        messageCodeMap.put("UPDATE_NV_GROUP5358","EPMCSS-05358");




        messageCodeMap.put("UPDATE_NV_USER5359","EPMCSS-05359");




        messageCodeMap.put("UPDATE_NV_USER5360","EPMCSS-05360");




        messageCodeMap.put("UPDATE_NV_USER5361","EPMCSS-05361");




        messageCodeMap.put("UPDATE_NV_USER5362","EPMCSS-05362");




        messageCodeMap.put("SET_ROLES_LIST5363","EPMCSS-05363");




        // "UPDATE_NV_ROLE5302" gives "EPMCSS-05364", while "ADD_NV_ROLE5302" gives "EPMCSS-05302".
        // The UPDATE_ keys in this stretch reuse ADD_ suffixes with codes of their own, as
        // "UPDATE_NV_GROUP5301" does with "EPMCSS-05384".
        messageCodeMap.put("UPDATE_NV_ROLE5302","EPMCSS-05364");




        messageCodeMap.put("GET_ROLES_FOR_ENTRIES5365","EPMCSS-05365");




        // "SET_ROLES_LIST501" and "SET_ROLES_LIST502" give "EPMCSS-05366" and "EPMCSS-05367",
        // while the same digits under GET_GROUP_BY_IDENTITY give "EPMCSS-00501" and
        // "EPMCSS-00502".
        messageCodeMap.put("SET_ROLES_LIST501","EPMCSS-05366");




        messageCodeMap.put("SET_ROLES_LIST502","EPMCSS-05367");




        messageCodeMap.put("ADD_NV_USER5371","EPMCSS-05371");




        messageCodeMap.put("ADD_NV_USER5372","EPMCSS-05372");




        messageCodeMap.put("ADD_NV_USER5373","EPMCSS-05373");




        messageCodeMap.put("ADD_NV_USER5374","EPMCSS-05374");




        // UPDATE_NV_USER repeats the ADD_NV_USER suffixes 5304 to 5307 and 5371 to 5374 with codes
        // from "EPMCSS-05376" onward, and "UPDATE_NV_USER5304" gives "EPMCSS-05376". Its 5373 key
        // is not in this stretch; it is put near the end and gives "EPMCSS-20524", so the codes
        // here go from "EPMCSS-05381" to "EPMCSS-05383".
        messageCodeMap.put("UPDATE_NV_USER5304","EPMCSS-05376");




        messageCodeMap.put("UPDATE_NV_USER5305","EPMCSS-05377");




        messageCodeMap.put("UPDATE_NV_USER5306","EPMCSS-05378");




        messageCodeMap.put("UPDATE_NV_USER5307","EPMCSS-05379");




        messageCodeMap.put("UPDATE_NV_USER5371","EPMCSS-05380");




        messageCodeMap.put("UPDATE_NV_USER5372","EPMCSS-05381");




        messageCodeMap.put("UPDATE_NV_USER5374","EPMCSS-05383");




        messageCodeMap.put("UPDATE_NV_GROUP5301","EPMCSS-05384");




        messageCodeMap.put("UPDATE_NV_ROLE5303","EPMCSS-05385");




        // The key with 5375 appears under UPDATE_DELEGATED_LIST and ADD_DELEGATED_LIST, which give
        // "EPMCSS-05386" and "EPMCSS-05387".
        messageCodeMap.put("UPDATE_DELEGATED_LIST5375","EPMCSS-05386");




        messageCodeMap.put("ADD_DELEGATED_LIST5375","EPMCSS-05387");




        messageCodeMap.put("CSS_STATEFUL_ACTION5376","EPMCSS-05388");




        messageCodeMap.put("CSS_STATEFUL_ACTION5377","EPMCSS-05389");




        messageCodeMap.put("SET_ROLES_LIST5390","EPMCSS-05390");




        messageCodeMap.put("SET_ROLES_LIST5391","EPMCSS-05391");




        // The 060 and 063 keys of CREATE_PROVIDER_DONE and EDIT_CSS_PROVIDER_DONE alternate
        // through "EPMCSS-05392" to "EPMCSS-05395".
        messageCodeMap.put("CREATE_PROVIDER_DONE060","EPMCSS-05392");




        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE060","EPMCSS-05393");



        messageCodeMap.put("CREATE_PROVIDER_DONE063","EPMCSS-05394");




        messageCodeMap.put("EDIT_CSS_PROVIDER_DONE063","EPMCSS-05395");




        messageCodeMap.put("SET_ROLES_LIST5399","EPMCSS-05399");




        // "GET_USERS051", "GET_USERS053", "GET_GROUPS051" and "GET_GROUPS053" take every second
        // code from "EPMCSS-05400" to "EPMCSS-05406".
        messageCodeMap.put("GET_USERS051","EPMCSS-05400");




        messageCodeMap.put("GET_USERS053","EPMCSS-05402");




        messageCodeMap.put("GET_GROUPS051","EPMCSS-05404");




        messageCodeMap.put("GET_GROUPS053","EPMCSS-05406");




        messageCodeMap.put("CONFIG_CSS_SECURITY_OPTIONS_UI5408","EPMCSS-05408");




        messageCodeMap.put("CONFIG_VALIDATE064","EPMCSS-05409");




        messageCodeMap.put("UPDATE_NV_GROUP053","EPMCSS-05410");




        messageCodeMap.put("SET_ROLES_LIST053","EPMCSS-05411");




        messageCodeMap.put("UPDATE_DELEGATED_LIST053","EPMCSS-05412");




        messageCodeMap.put("UPDATE_NV_GROUP052","EPMCSS-05413");




        messageCodeMap.put("SET_ROLES_LIST052","EPMCSS-05414");




        messageCodeMap.put("UPDATE_DELEGATED_LIST052","EPMCSS-05415");




        messageCodeMap.put("UPDATE_NV_GROUP051","EPMCSS-05416");




        messageCodeMap.put("SET_ROLES_LIST051","EPMCSS-05417");




        messageCodeMap.put("UPDATE_DELEGATED_LIST051","EPMCSS-05418");




        messageCodeMap.put("FETCHDNS5419","EPMCSS-05419");




        messageCodeMap.put("FETCHDNS5420","EPMCSS-05420");




        messageCodeMap.put("CONFIG_VALIDATE044","EPMCSS-05421");




        messageCodeMap.put("SET_ROLES_LIST5499","EPMCSS-05499");










        messageCodeMap.put("AUTHENTICATE5701","EPMCSS-05701");
        messageCodeMap.put("AUTHENTICATE5702","EPMCSS-05702");
        messageCodeMap.put("AUTHENTICATE5703","EPMCSS-05703");
        messageCodeMap.put("AUTHENTICATE5704","EPMCSS-05704");
        messageCodeMap.put("AUTHENTICATE5705","EPMCSS-05705");
        messageCodeMap.put("AUTHENTICATE5706","EPMCSS-05706");
        messageCodeMap.put("AUTHENTICATE5707","EPMCSS-05707");
        messageCodeMap.put("AUTHENTICATE5708","EPMCSS-05708");
        messageCodeMap.put("AUTHENTICATE5709","EPMCSS-05709");
        messageCodeMap.put("AUTHENTICATE5710","EPMCSS-05710");


        messageCodeMap.put("GET_USERS5712","EPMCSS-05712");




        messageCodeMap.put("AUTHENTICATE5713","EPMCSS-05713");




        messageCodeMap.put("AUTHENTICATE5714","EPMCSS-05714");




        messageCodeMap.put("AUTHENTICATE5715","EPMCSS-05715");




        messageCodeMap.put("AUTHENTICATE5716","EPMCSS-05716");




        messageCodeMap.put("JPS_INIT5730","EPMCSS-05730");




        messageCodeMap.put("GET_PROVISIONED_USERS5731","EPMCSS-05731");




        messageCodeMap.put("GET_PROVISIONED_USERS5732","EPMCSS-05732");




        messageCodeMap.put("GET_PROVISIONED_USERS5733","EPMCSS-05733");




        messageCodeMap.put("AUTHENTICATE5734","EPMCSS-05734");




        messageCodeMap.put("AUTHENTICATE5735","EPMCSS-05735");




        messageCodeMap.put("AUTHENTICATE5736","EPMCSS-05736");




        messageCodeMap.put("AUTHENTICATE5737","EPMCSS-05737");




        messageCodeMap.put("AUTHENTICATE5738","EPMCSS-05738");




        messageCodeMap.put("AUTHENTICATE5739","EPMCSS-05739");




        messageCodeMap.put("AUTHENTICATE5740","EPMCSS-05740");




        messageCodeMap.put("AUTHENTICATE5741","EPMCSS-05741");




        messageCodeMap.put("AUTHENTICATE5742","EPMCSS-05742");




        messageCodeMap.put("AUTHENTICATE5743","EPMCSS-05743");




        messageCodeMap.put("GET_GROUPS5744","EPMCSS-05744");





        messageCodeMap.put("GET_EPM_ROLES5746","EPMCSS-05746");




        messageCodeMap.put("GET_JPS_ROLES5747","EPMCSS-05747");




        messageCodeMap.put("AUTHENTICATE5748","EPMCSS-05748");




        messageCodeMap.put("AUTHENTICATE5749","EPMCSS-05749");




        messageCodeMap.put("GET_EPM_ROLES5750","EPMCSS-05750");




        messageCodeMap.put("GET_EPM_ROLES5751","EPMCSS-05751");




        messageCodeMap.put("EPM_ROLE_MAPPER_INIT5752","EPMCSS-05752");




        messageCodeMap.put("JPS_XML_UTIL_INIT5753","EPMCSS-05753");




        messageCodeMap.put("GET_EPM_ROLES5754","EPMCSS-05754");




        messageCodeMap.put("GET_EPM_ROLES5755","EPMCSS-05755");




        messageCodeMap.put("GET_EPM_ROLES5756","EPMCSS-05756");




        messageCodeMap.put("AUTHENTICATE5757","EPMCSS-05757");




        messageCodeMap.put("GET_GROUPS052","EPMCSS-05758");




        messageCodeMap.put("GET_GROUPS054","EPMCSS-05759");




        messageCodeMap.put("SET_ROLES_LIST651","EPMCSS-05760");




        messageCodeMap.put("SET_ROLES_LIST652","EPMCSS-05761");




        messageCodeMap.put("SET_ROLES_LIST653","EPMCSS-05762");




        messageCodeMap.put("SET_ROLES_LIST304","EPMCSS-05763");




        messageCodeMap.put("SET_ROLES_LIST305","EPMCSS-05764");




        messageCodeMap.put("SET_ROLES_LIST306","EPMCSS-05765");




        messageCodeMap.put("SET_ROLES_LIST338","EPMCSS-05766");




        messageCodeMap.put("SET_ROLES_LIST055","EPMCSS-05767");




        messageCodeMap.put("SET_ROLES_LIST044","EPMCSS-05768");




        messageCodeMap.put("SET_ROLES_LIST059","EPMCSS-05769");




        messageCodeMap.put("SET_ROLES_LIST349","EPMCSS-05770");




        messageCodeMap.put("SET_ROLES_LIST339","EPMCSS-05771");




        messageCodeMap.put("SET_ROLES_LIST667","EPMCSS-05772");




        messageCodeMap.put("SET_ROLES_LIST668","EPMCSS-05773");




        messageCodeMap.put("SET_ROLES_LIST5253","EPMCSS-05774");




        messageCodeMap.put("GET_GROUPS060","EPMCSS-05775");



        messageCodeMap.put("GET_GROUPS_WITH_APP060","EPMCSS-05776");



        messageCodeMap.put("GET_USER_BY_EMAIL060","EPMCSS-05777");




        messageCodeMap.put("ADD_DELEGATED_LIST060","EPMCSS-05778");



        messageCodeMap.put("ADD_NV_GROUP060","EPMCSS-05779");



        messageCodeMap.put("SET_ROLES_LIST060","EPMCSS-05780");




        messageCodeMap.put("UPDATE_DELEGATED_LIST060","EPMCSS-05781");




        messageCodeMap.put("UPDATE_NV_GROUP060","EPMCSS-05782");




        messageCodeMap.put("GET_DELEGATED_LIST060","EPMCSS-05783");



        messageCodeMap.put("GET_ROLES060","EPMCSS-05784");



        messageCodeMap.put("GET_USERS060","EPMCSS-05785");



        messageCodeMap.put("GET_ROLES_FOR_ENTRIES060","EPMCSS-05786");



        messageCodeMap.put("GET_USER_BY_IDENTITY060","EPMCSS-05787");



        messageCodeMap.put("GET_ROLES_LIST_FOR_ENTRIES060","EPMCSS-05788");



        messageCodeMap.put("GET_USER_BY_ID_WITH_APP060","EPMCSS-05789");




        messageCodeMap.put("DEACTIVATE_NATIVE_USERS060","EPMCSS-05790");



        messageCodeMap.put("ACTIVATE_NATIVE_USERS060","EPMCSS-05791");




        messageCodeMap.put("DELETE_NV_USERS060","EPMCSS-05792");




        messageCodeMap.put("GET_ALL_PROV_USERS060","EPMCSS-05793");




        messageCodeMap.put("GET_PROV_INFO060","EPMCSS-05794");



        messageCodeMap.put("GET_USERS_WITH_APP060","EPMCSS-05795");




        messageCodeMap.put("CSS_CLOUD_SETUP5800","EPMCSS-05800");




        messageCodeMap.put("CSS_CLOUD_SETUP5801","EPMCSS-05801");




        messageCodeMap.put("CSS_CLOUD_SETUP5802","EPMCSS-05802");




        messageCodeMap.put("CSS_CLOUD_SETUP5803","EPMCSS-05803");




        messageCodeMap.put("CSS_CLOUD_SETUP5804","EPMCSS-05804");




        messageCodeMap.put("CSS_CLOUD_SETUP5805","EPMCSS-05805");




        messageCodeMap.put("CSS_CLOUD_SETUP5806","EPMCSS-05806");




        messageCodeMap.put("CSS_CLOUD_SETUP5807","EPMCSS-05807");




        messageCodeMap.put("FETCHDNS5233","EPMCSS-05808");




        messageCodeMap.put("CONFIG_VALIDATE059","EPMCSS-05809");




        messageCodeMap.put("SAVE_CONFIG802","EPMCSS-05810");




        messageCodeMap.put("CONFIG_VALIDATE042","EPMCSS-05811");




        messageCodeMap.put("CSS_CLOUD_SETUP053","EPMCSS-05812");




        messageCodeMap.put("CSS_CLOUD_SETUP5813","EPMCSS-05813");




        messageCodeMap.put("CSS_CLOUD_SETUP5814","EPMCSS-05814");




        messageCodeMap.put("CONFIG_VALIDATE5815","EPMCSS-05815");




        messageCodeMap.put("GET_ALL_PROV_GRPS535","EPMCSS-05816");




        messageCodeMap.put("CSS_IMPORT_EXPORT1381","EPMCSS-05817");




        messageCodeMap.put("DEFAULT001","EPMCSS-05819");
        messageCodeMap.put("DEFAULT002","EPMCSS-05820");
        messageCodeMap.put("DEFAULT003","EPMCSS-05821");
        messageCodeMap.put("DEFAULT004","EPMCSS-05822");
        messageCodeMap.put("DEFAULT011","EPMCSS-05823");
        messageCodeMap.put("DEFAULT012","EPMCSS-05824");
        messageCodeMap.put("DEFAULT007","EPMCSS-05825");
        messageCodeMap.put("DEFAULT008","EPMCSS-05826");
        messageCodeMap.put("DEFAULT009","EPMCSS-05827");
        messageCodeMap.put("DEFAULT013","EPMCSS-05829");
        messageCodeMap.put("DEFAULT014","EPMCSS-05830");
        messageCodeMap.put("DEFAULT015","EPMCSS-05831");
        messageCodeMap.put("DEFAULT016","EPMCSS-05832");
        messageCodeMap.put("DEFAULT017","EPMCSS-05833");
        messageCodeMap.put("DEFAULT018","EPMCSS-05834");
        messageCodeMap.put("DEFAULT019","EPMCSS-05835");
        messageCodeMap.put("DEFAULT020","EPMCSS-05836");
        messageCodeMap.put("DEFAULT021","EPMCSS-05837");
        messageCodeMap.put("DEFAULT022","EPMCSS-05838");
        messageCodeMap.put("DEFAULT023","EPMCSS-05839");
        messageCodeMap.put("DEFAULT024","EPMCSS-05840");
        messageCodeMap.put("DEFAULT026","EPMCSS-05841");
        messageCodeMap.put("DEFAULT028","EPMCSS-05842");
        messageCodeMap.put("DEFAULT036","EPMCSS-05843");
        messageCodeMap.put("DEFAULT037","EPMCSS-05844");
        messageCodeMap.put("DEFAULT038","EPMCSS-05845");
        messageCodeMap.put("DEFAULT039","EPMCSS-05846");
        messageCodeMap.put("DEFAULT040","EPMCSS-05847");
        messageCodeMap.put("DEFAULT041","EPMCSS-05848");
        messageCodeMap.put("DEFAULT042","EPMCSS-05849");
        messageCodeMap.put("DEFAULT044","EPMCSS-05850");
        messageCodeMap.put("DEFAULT047","EPMCSS-05851");
        messageCodeMap.put("DEFAULT049","EPMCSS-05852");
        messageCodeMap.put("DEFAULT050","EPMCSS-05853");
        messageCodeMap.put("DEFAULT051","EPMCSS-05854");
        messageCodeMap.put("DEFAULT052","EPMCSS-05855");
        messageCodeMap.put("DEFAULT053","EPMCSS-05856");
        messageCodeMap.put("DEFAULT054","EPMCSS-05857");
        messageCodeMap.put("DEFAULT061","EPMCSS-05858");
        messageCodeMap.put("DEFAULT058","EPMCSS-05859");
        messageCodeMap.put("DEFAULT059","EPMCSS-05860");
        messageCodeMap.put("DEFAULT062","EPMCSS-05861");
        messageCodeMap.put("DEFAULT064","EPMCSS-05862");
        messageCodeMap.put("DEFAULT066","EPMCSS-05863");
        messageCodeMap.put("DEFAULT067","EPMCSS-05864");
        messageCodeMap.put("DEFAULT069","EPMCSS-05865");
        messageCodeMap.put("DEFAULT070","EPMCSS-05866");
        messageCodeMap.put("DEFAULT071","EPMCSS-05867");
        messageCodeMap.put("DEFAULT072","EPMCSS-05868");
        messageCodeMap.put("DEFAULT073","EPMCSS-05869");
        messageCodeMap.put("DEFAULT074","EPMCSS-05870");
        messageCodeMap.put("DEFAULT075","EPMCSS-05871");
        messageCodeMap.put("DEFAULT076","EPMCSS-05872");
        messageCodeMap.put("DEFAULT077","EPMCSS-05873");
        messageCodeMap.put("DEFAULT078","EPMCSS-05874");
        messageCodeMap.put("DEFAULT079","EPMCSS-05875");
        messageCodeMap.put("DEFAULT080","EPMCSS-05876");
        messageCodeMap.put("DEFAULT081","EPMCSS-05877");
        messageCodeMap.put("DEFAULT082","EPMCSS-05878");
        messageCodeMap.put("DEFAULT083","EPMCSS-05879");
        messageCodeMap.put("DEFAULT084","EPMCSS-05880");
        messageCodeMap.put("DEFAULT085","EPMCSS-05881");
        messageCodeMap.put("DEFAULT086","EPMCSS-05882");
        messageCodeMap.put("DEFAULT087","EPMCSS-05883");
        messageCodeMap.put("DEFAULT088","EPMCSS-05884");
        messageCodeMap.put("DEFAULT089","EPMCSS-05885");
        messageCodeMap.put("DEFAULT092","EPMCSS-05886");
        messageCodeMap.put("DEFAULT093","EPMCSS-05887");
        messageCodeMap.put("DEFAULT100","EPMCSS-05889");
        messageCodeMap.put("DEFAULT095","EPMCSS-05890");
        messageCodeMap.put("DEFAULT803","EPMCSS-05891");
        messageCodeMap.put("DEFAULT801","EPMCSS-05892");
        messageCodeMap.put("DEFAULT804","EPMCSS-05893");
        messageCodeMap.put("DEFAULT1381","EPMCSS-05894");
        messageCodeMap.put("DEFAULT1382","EPMCSS-05895");
        messageCodeMap.put("DEFAULT9001","EPMCSS-05896");
        messageCodeMap.put("DEFAULT9002","EPMCSS-05897");
        messageCodeMap.put("DEFAULT9003","EPMCSS-05898");
        messageCodeMap.put("DEFAULT9004","EPMCSS-05899");




        messageCodeMap.put("DEFAULT301","EPMCSS-05918");
        messageCodeMap.put("DEFAULT302","EPMCSS-05919");
        messageCodeMap.put("DEFAULT303","EPMCSS-05920");
        messageCodeMap.put("DEFAULT304","EPMCSS-05921");
        messageCodeMap.put("DEFAULT305","EPMCSS-05922");
        messageCodeMap.put("DEFAULT306","EPMCSS-05923");
        messageCodeMap.put("DEFAULT307","EPMCSS-05924");
        messageCodeMap.put("DEFAULT308","EPMCSS-05925");
        messageCodeMap.put("DEFAULT309","EPMCSS-05926");
        messageCodeMap.put("DEFAULT315","EPMCSS-05927");
        messageCodeMap.put("DEFAULT316","EPMCSS-05928");
        messageCodeMap.put("DEFAULT317","EPMCSS-05929");
        messageCodeMap.put("DEFAULT318","EPMCSS-05930");
        messageCodeMap.put("DEFAULT321","EPMCSS-05931");
        messageCodeMap.put("DEFAULT322","EPMCSS-05932");
        messageCodeMap.put("DEFAULT323","EPMCSS-05933");
        messageCodeMap.put("DEFAULT324","EPMCSS-05934");
        messageCodeMap.put("DEFAULT325","EPMCSS-05935");
        messageCodeMap.put("DEFAULT326","EPMCSS-05936");
        messageCodeMap.put("DEFAULT327","EPMCSS-05937");

        messageCodeMap.put("DEFAULT328","EPMCSS-05939");
        messageCodeMap.put("DEFAULT329","EPMCSS-05940");
        messageCodeMap.put("DEFAULT330","EPMCSS-05941");
        messageCodeMap.put("DEFAULT331","EPMCSS-05942");
        messageCodeMap.put("DEFAULT332","EPMCSS-05943");
        messageCodeMap.put("DEFAULT333","EPMCSS-05944");
        messageCodeMap.put("DEFAULT334","EPMCSS-05945");
        messageCodeMap.put("DEFAULT335","EPMCSS-05946");
        messageCodeMap.put("DEFAULT337","EPMCSS-05948");
        messageCodeMap.put("DEFAULT338","EPMCSS-05949");
        messageCodeMap.put("DEFAULT339","EPMCSS-05950");
        messageCodeMap.put("DEFAULT340","EPMCSS-05951");
        messageCodeMap.put("DEFAULT341","EPMCSS-05952");
        messageCodeMap.put("DEFAULT342","EPMCSS-05953");
        messageCodeMap.put("DEFAULT343","EPMCSS-05954");
        messageCodeMap.put("DEFAULT345","EPMCSS-05955");
        messageCodeMap.put("DEFAULT346","EPMCSS-05956");
        messageCodeMap.put("DEFAULT347","EPMCSS-05957");
        messageCodeMap.put("DEFAULT348","EPMCSS-05958");
        messageCodeMap.put("DEFAULT349","EPMCSS-05959");
        messageCodeMap.put("DEFAULT350","EPMCSS-05960");
        messageCodeMap.put("DEFAULT351","EPMCSS-05961");
        messageCodeMap.put("DEFAULT352","EPMCSS-05962");
        messageCodeMap.put("DEFAULT353","EPMCSS-05963");
        messageCodeMap.put("DEFAULT354","EPMCSS-05964");
        messageCodeMap.put("DEFAULT355","EPMCSS-05965");
        messageCodeMap.put("DEFAULT356","EPMCSS-05966");
        messageCodeMap.put("DEFAULT357","EPMCSS-05967");
        messageCodeMap.put("DEFAULT358","EPMCSS-05968");
        messageCodeMap.put("DEFAULT359","EPMCSS-05969");
        messageCodeMap.put("DEFAULT361","EPMCSS-05970");
        messageCodeMap.put("DEFAULT364","EPMCSS-05971");
        messageCodeMap.put("DEFAULT365","EPMCSS-05972");
        messageCodeMap.put("DEFAULT367","EPMCSS-05973");
        messageCodeMap.put("DEFAULT369","EPMCSS-05974");
        messageCodeMap.put("DEFAULT372","EPMCSS-05975");
        messageCodeMap.put("DEFAULT376","EPMCSS-05976");
        messageCodeMap.put("DEFAULT378","EPMCSS-05977");
        messageCodeMap.put("DEFAULT383","EPMCSS-05978");
        messageCodeMap.put("DEFAULT390","EPMCSS-05979");
        messageCodeMap.put("DEFAULT5253","EPMCSS-05980");
        messageCodeMap.put("DEFAULT2068","EPMCSS-05981");




        messageCodeMap.put("DEFAULT501","EPMCSS-05983");

        messageCodeMap.put("DEFAULT502","EPMCSS-05984");
        messageCodeMap.put("DEFAULT535","EPMCSS-05985");
        messageCodeMap.put("DEFAULT536","EPMCSS-05986");

        messageCodeMap.put("DEFAULT1142","EPMCSS-05988");
        messageCodeMap.put("DEFAULT1144","EPMCSS-05989");
        messageCodeMap.put("DEFAULT1145","EPMCSS-05990");
        messageCodeMap.put("DEFAULT1122","EPMCSS-05991");
        messageCodeMap.put("DEFAULT1123","EPMCSS-05992");
        messageCodeMap.put("DEFAULT607","EPMCSS-05993");
        messageCodeMap.put("DEFAULT651","EPMCSS-05994");
        messageCodeMap.put("DEFAULT652","EPMCSS-05995");
        messageCodeMap.put("DEFAULT653","EPMCSS-05996");
        messageCodeMap.put("DEFAULT668","EPMCSS-05997");
        messageCodeMap.put("DEFAULT717","EPMCSS-05998");
        messageCodeMap.put("DEFAULT761","EPMCSS-05999");




        messageCodeMap.put("MIGRATE1142","EPMCSS-06001");
        messageCodeMap.put("MIGRATE6002","EPMCSS-06002");

        messageCodeMap.put("MIGRATE6004","EPMCSS-06004");

        messageCodeMap.put("MIGRATE6005","EPMCSS-06005");
        messageCodeMap.put("MIGRATE6006","EPMCSS-06006");
        messageCodeMap.put("MIGRATE6007","EPMCSS-06007");
        messageCodeMap.put("MIGRATE6008","EPMCSS-06008");
        messageCodeMap.put("MIGRATE373","EPMCSS-06009");
        messageCodeMap.put("MIGRATE374","EPMCSS-06010");
        messageCodeMap.put("MIGRATE6011","EPMCSS-06011");
        messageCodeMap.put("MIGRATE6012","EPMCSS-06012");
        messageCodeMap.put("MIGRATE6013","EPMCSS-06013");
        messageCodeMap.put("MIGRATE5253","EPMCSS-06014");
        messageCodeMap.put("MIGRATE2028","EPMCSS-06015");
        messageCodeMap.put("MIGRATE048","EPMCSS-06016");
        messageCodeMap.put("MIGRATE038","EPMCSS-06017");
        messageCodeMap.put("MIGRATE2068","EPMCSS-06018");
        messageCodeMap.put("MIGRATE068","EPMCSS-06019");

        messageCodeMap.put("MIGRATE6020","EPMCSS-06020");

        messageCodeMap.put("MIGRATE6021","EPMCSS-06021");

        messageCodeMap.put("MIGRATE6022","EPMCSS-06022");
        messageCodeMap.put("MIGRATE6023","EPMCSS-06023");

        messageCodeMap.put("MIGRATE6025","EPMCSS-06025");
        messageCodeMap.put("MIGRATE1573","EPMCSS-06026");
        messageCodeMap.put("MIGRATE6026","EPMCSS-06027");
        messageCodeMap.put("MIGRATE1381","EPMCSS-06028");
        messageCodeMap.put("MIGRATE059","EPMCSS-06029");
        messageCodeMap.put("MIGRATE052","EPMCSS-06030");

        messageCodeMap.put("MIGRATE652","EPMCSS-06033");
        messageCodeMap.put("MIGRATE667","EPMCSS-06034");
        messageCodeMap.put("MIGRATE044","EPMCSS-06035");
        messageCodeMap.put("MIGRATE055","EPMCSS-06036");
        messageCodeMap.put("MIGRATE053","EPMCSS-06037");
        messageCodeMap.put("MIGRATE054","EPMCSS-06038");

        messageCodeMap.put("MIGRATE304","EPMCSS-06041");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES1142","EPMCSS-06501");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6012","EPMCSS-06503");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6013","EPMCSS-06504");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6505","EPMCSS-06505");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6022","EPMCSS-06506");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6023","EPMCSS-06507");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6508","EPMCSS-06508");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES059","EPMCSS-06509");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES052","EPMCSS-06510");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES652","EPMCSS-06513");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES667","EPMCSS-06514");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6002","EPMCSS-06515");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES373","EPMCSS-06516");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES044","EPMCSS-06517");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES055","EPMCSS-06518");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES053","EPMCSS-06519");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES054","EPMCSS-06520");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES051","EPMCSS-06521");
        messageCodeMap.put("MIGRATE060","EPMCSS-06522");
        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES060","EPMCSS-06523");
        messageCodeMap.put("MIGRATE095","EPMCSS-06524");





        messageCodeMap.put("DEFAULT1361","EPMCSS-07001");

        messageCodeMap.put("DEFAULT370","EPMCSS-07002");

        messageCodeMap.put("DEFAULT7005","EPMCSS-07005");
        messageCodeMap.put("DEFAULT7006","EPMCSS-07006");

        messageCodeMap.put("DEFAULT7011","EPMCSS-07011");

        messageCodeMap.put("DEFAULT7013","EPMCSS-07013");

        messageCodeMap.put("DEFAULT336","EPMCSS-07015");

        messageCodeMap.put("DEFAULT035","EPMCSS-07018");

        messageCodeMap.put("DEFAULT7020","EPMCSS-07020");
        messageCodeMap.put("DEFAULT7021","EPMCSS-07021");
        messageCodeMap.put("DEFAULT7022","EPMCSS-07022");
        messageCodeMap.put("DEFAULT7023","EPMCSS-07023");
        messageCodeMap.put("DEFAULT7024","EPMCSS-07024");
        messageCodeMap.put("DEFAULT7026","EPMCSS-07026");
        messageCodeMap.put("DEFAULT7027","EPMCSS-07027");
        messageCodeMap.put("DEFAULT7028","EPMCSS-07028");
        messageCodeMap.put("DEFAULT7029","EPMCSS-07029");
        messageCodeMap.put("DEFAULT7030","EPMCSS-07030");
        messageCodeMap.put("DEFAULT005","EPMCSS-07031");
        messageCodeMap.put("DEFAULT006","EPMCSS-07032");
        messageCodeMap.put("DEFAULT7033","EPMCSS-07033");
        messageCodeMap.put("DEFAULT7034","EPMCSS-07034");
        messageCodeMap.put("DEFAULT7036","EPMCSS-07036");
        messageCodeMap.put("DEFAULT7037","EPMCSS-07037");
        messageCodeMap.put("DEFAULT7038","EPMCSS-07038");
        messageCodeMap.put("DEFAULT7039","EPMCSS-07039");
        messageCodeMap.put("DEFAULT7040","EPMCSS-07040");
        messageCodeMap.put("DEFAULT7041","EPMCSS-07041");
        messageCodeMap.put("DEFAULT7042","EPMCSS-07042");
        messageCodeMap.put("DEFAULT2069","EPMCSS-07043");
        messageCodeMap.put("DEFAULT2070","EPMCSS-07044");
        messageCodeMap.put("DEFAULT2071","EPMCSS-07045");

        messageCodeMap.put("DEFAULT7046","EPMCSS-07046");

        messageCodeMap.put("DEFAULT055","EPMCSS-07047");

        messageCodeMap.put("DEFAULT7075","EPMCSS-07075");


        messageCodeMap.put("DEFAULT6004","EPMCSS-08001");
        messageCodeMap.put("DEFAULT6005","EPMCSS-08002");
        messageCodeMap.put("DEFAULT6006","EPMCSS-08003");
        messageCodeMap.put("DEFAULT6007","EPMCSS-08004");
        messageCodeMap.put("DEFAULT6008","EPMCSS-08005");
        messageCodeMap.put("DEFAULT373","EPMCSS-08006");
        messageCodeMap.put("DEFAULT374","EPMCSS-08007");
        messageCodeMap.put("DEFAULT6011","EPMCSS-08008");
        messageCodeMap.put("DEFAULT6012","EPMCSS-08009");
        messageCodeMap.put("DEFAULT6013","EPMCSS-08010");

        messageCodeMap.put("DEFAULT6020","EPMCSS-08011");

        messageCodeMap.put("DEFAULT6021","EPMCSS-08012");

        messageCodeMap.put("DEFAULT6022","EPMCSS-08013");
        messageCodeMap.put("DEFAULT6023","EPMCSS-08014");

        messageCodeMap.put("DEFAULT6025","EPMCSS-08015");
        messageCodeMap.put("DEFAULT6026","EPMCSS-08016");
        messageCodeMap.put("DEFAULT6505","EPMCSS-08017");
        messageCodeMap.put("DEFAULT6508","EPMCSS-08018");
        messageCodeMap.put("DEFAULT5216","EPMCSS-08019");
        messageCodeMap.put("DEFAULT5217","EPMCSS-08020");
        messageCodeMap.put("DEFAULT5218","EPMCSS-08021");
        messageCodeMap.put("DEFAULT5219","EPMCSS-08022");
        messageCodeMap.put("DEFAULT5221","EPMCSS-08023");
        messageCodeMap.put("DEFAULT5226","EPMCSS-08024");
        messageCodeMap.put("DEFAULT5227","EPMCSS-08025");
        messageCodeMap.put("DEFAULT5228","EPMCSS-08026");
        messageCodeMap.put("DEFAULT5229","EPMCSS-08027");
        messageCodeMap.put("DEFAULT5230","EPMCSS-08028");
        messageCodeMap.put("DEFAULT5231","EPMCSS-08029");
        messageCodeMap.put("DEFAULT5232","EPMCSS-08030");
        messageCodeMap.put("DEFAULT5233","EPMCSS-08031");
        messageCodeMap.put("DEFAULT5234","EPMCSS-08032");

        messageCodeMap.put("DEFAULT5236","EPMCSS-08033");
        messageCodeMap.put("DEFAULT5237","EPMCSS-08034");
        messageCodeMap.put("DEFAULT5238","EPMCSS-08035");
        messageCodeMap.put("DEFAULT5239","EPMCSS-08036");
        messageCodeMap.put("DEFAULT5240","EPMCSS-08037");
        messageCodeMap.put("DEFAULT5241","EPMCSS-08038");
        messageCodeMap.put("DEFAULT5242","EPMCSS-08039");
        messageCodeMap.put("DEFAULT5243","EPMCSS-08040");
        messageCodeMap.put("DEFAULT5244","EPMCSS-08041");
        messageCodeMap.put("DEFAULT5245","EPMCSS-08042");
        messageCodeMap.put("DEFAULT5246","EPMCSS-08043");
        messageCodeMap.put("DEFAULT5248","EPMCSS-08044");
        messageCodeMap.put("DEFAULT5249","EPMCSS-08045");
        messageCodeMap.put("DEFAULT5254","EPMCSS-08046");
        messageCodeMap.put("DEFAULT5255","EPMCSS-08047");
        messageCodeMap.put("DEFAULT5257","EPMCSS-08048");
        messageCodeMap.put("DEFAULT5258","EPMCSS-08049");
        messageCodeMap.put("DEFAULT5259","EPMCSS-08050");
        messageCodeMap.put("DEFAULT5260","EPMCSS-08051");
        messageCodeMap.put("DEFAULT5261","EPMCSS-08052");
        messageCodeMap.put("DEFAULT5262","EPMCSS-08053");
        messageCodeMap.put("DEFAULT5263","EPMCSS-08054");
        messageCodeMap.put("DEFAULT5264","EPMCSS-08055");
        messageCodeMap.put("DEFAULT5266","EPMCSS-08056");
        messageCodeMap.put("DEFAULT5267","EPMCSS-08057");
        messageCodeMap.put("DEFAULT5301","EPMCSS-08058");
        messageCodeMap.put("DEFAULT5302","EPMCSS-08059");
        messageCodeMap.put("DEFAULT5303","EPMCSS-08060");
        messageCodeMap.put("DEFAULT5304","EPMCSS-08061");
        messageCodeMap.put("DEFAULT5305","EPMCSS-08062");
        messageCodeMap.put("DEFAULT5306","EPMCSS-08063");
        messageCodeMap.put("DEFAULT5307","EPMCSS-08064");
        messageCodeMap.put("DEFAULT5309","EPMCSS-08065");
        messageCodeMap.put("DEFAULT5310","EPMCSS-08066");
        messageCodeMap.put("DEFAULT5311","EPMCSS-08067");
        messageCodeMap.put("DEFAULT5312","EPMCSS-08068");
        messageCodeMap.put("DEFAULT5313","EPMCSS-08069");
        messageCodeMap.put("DEFAULT5315","EPMCSS-08070");
        messageCodeMap.put("DEFAULT5316","EPMCSS-08071");
        messageCodeMap.put("DEFAULT5317","EPMCSS-08072");
        messageCodeMap.put("DEFAULT5318","EPMCSS-08073");
        messageCodeMap.put("DEFAULT5319","EPMCSS-08074");

        messageCodeMap.put("DEFAULT5320","EPMCSS-08075");



        messageCodeMap.put("DEFAULT5321","EPMCSS-08076");


        messageCodeMap.put("DEFAULT5322","EPMCSS-08077");
        messageCodeMap.put("DEFAULT5323","EPMCSS-08078");
        messageCodeMap.put("DEFAULT5324","EPMCSS-08079");
        messageCodeMap.put("DEFAULT5325","EPMCSS-08080");
        messageCodeMap.put("DEFAULT5326","EPMCSS-08081");
        messageCodeMap.put("DEFAULT5327","EPMCSS-08082");
        messageCodeMap.put("DEFAULT5328","EPMCSS-08083");
        messageCodeMap.put("DEFAULT5329","EPMCSS-08084");
        messageCodeMap.put("DEFAULT5330","EPMCSS-08085");
        messageCodeMap.put("DEFAULT5332","EPMCSS-08086");
        messageCodeMap.put("DEFAULT5333","EPMCSS-08087");
        messageCodeMap.put("DEFAULT5334","EPMCSS-08088");
        messageCodeMap.put("DEFAULT5335","EPMCSS-08089");
        messageCodeMap.put("DEFAULT5336","EPMCSS-08090");
        messageCodeMap.put("DEFAULT5337","EPMCSS-08091");
        messageCodeMap.put("DEFAULT5338","EPMCSS-08092");
        messageCodeMap.put("DEFAULT5339","EPMCSS-08093");
        messageCodeMap.put("DEFAULT5340","EPMCSS-08094");
        messageCodeMap.put("DEFAULT5341","EPMCSS-08095");
        messageCodeMap.put("DEFAULT5342","EPMCSS-08096");
        messageCodeMap.put("DEFAULT5343","EPMCSS-08097");
        messageCodeMap.put("DEFAULT5344","EPMCSS-08098");
        messageCodeMap.put("DEFAULT5345","EPMCSS-08099");
        messageCodeMap.put("DEFAULT5346","EPMCSS-08100");
        messageCodeMap.put("DEFAULT5347","EPMCSS-08101");
        messageCodeMap.put("DEFAULT5348","EPMCSS-08102");
        messageCodeMap.put("DEFAULT5349","EPMCSS-08103");
        messageCodeMap.put("DEFAULT5350","EPMCSS-08104");
        messageCodeMap.put("DEFAULT5351","EPMCSS-08105");
        messageCodeMap.put("DEFAULT5352","EPMCSS-08106");
        messageCodeMap.put("DEFAULT5353","EPMCSS-08107");
        messageCodeMap.put("DEFAULT5354","EPMCSS-08108");
        messageCodeMap.put("DEFAULT5355","EPMCSS-08109");
        messageCodeMap.put("DEFAULT5356","EPMCSS-08110");
        messageCodeMap.put("DEFAULT5357","EPMCSS-08111");
        messageCodeMap.put("DEFAULT5358","EPMCSS-08112");
        messageCodeMap.put("DEFAULT5359","EPMCSS-08113");
        messageCodeMap.put("DEFAULT5360","EPMCSS-08114");
        messageCodeMap.put("DEFAULT5361","EPMCSS-08115");
        messageCodeMap.put("DEFAULT5362","EPMCSS-08116");
        messageCodeMap.put("DEFAULT5363","EPMCSS-08117");


        messageCodeMap.put("DEFAULT5365","EPMCSS-08118");
        messageCodeMap.put("DEFAULT5371","EPMCSS-08119");


        messageCodeMap.put("DEFAULT5372","EPMCSS-08120");


        messageCodeMap.put("DEFAULT5373","EPMCSS-08121");


        messageCodeMap.put("DEFAULT5374","EPMCSS-08122");


        messageCodeMap.put("DEFAULT5375","EPMCSS-08123");
        messageCodeMap.put("DEFAULT5377","EPMCSS-08124");
        messageCodeMap.put("DEFAULT5376","EPMCSS-08125");

        messageCodeMap.put("DEFAULT5390","EPMCSS-08126");
        messageCodeMap.put("DEFAULT5391","EPMCSS-08127");
        messageCodeMap.put("DEFAULT5408","EPMCSS-08128");
        messageCodeMap.put("DEFAULT5419","EPMCSS-08129");
        messageCodeMap.put("DEFAULT5420","EPMCSS-08130");
        messageCodeMap.put("DEFAULT5701","EPMCSS-08131");
        messageCodeMap.put("DEFAULT5702","EPMCSS-08132");
        messageCodeMap.put("DEFAULT5703","EPMCSS-08133");
        messageCodeMap.put("DEFAULT5704","EPMCSS-08134");
        messageCodeMap.put("DEFAULT5705","EPMCSS-08135");
        messageCodeMap.put("DEFAULT5706","EPMCSS-08136");
        messageCodeMap.put("DEFAULT5707","EPMCSS-08137");
        messageCodeMap.put("DEFAULT5708","EPMCSS-08138");
        messageCodeMap.put("DEFAULT5709","EPMCSS-08139");
        messageCodeMap.put("DEFAULT5710","EPMCSS-08140");
        messageCodeMap.put("DEFAULT5712","EPMCSS-08141");
        messageCodeMap.put("DEFAULT5713","EPMCSS-08142");
        messageCodeMap.put("DEFAULT5714","EPMCSS-08143");
        messageCodeMap.put("DEFAULT5715","EPMCSS-08144");
        messageCodeMap.put("DEFAULT5716","EPMCSS-08145");
        messageCodeMap.put("DEFAULT5730","EPMCSS-08146");
        messageCodeMap.put("DEFAULT5731","EPMCSS-08147");
        messageCodeMap.put("DEFAULT5732","EPMCSS-08148");
        messageCodeMap.put("DEFAULT5733","EPMCSS-08149");
        messageCodeMap.put("DEFAULT5734","EPMCSS-08150");
        messageCodeMap.put("DEFAULT5735","EPMCSS-08151");
        messageCodeMap.put("DEFAULT5736","EPMCSS-08152");
        messageCodeMap.put("DEFAULT5737","EPMCSS-08153");
        messageCodeMap.put("DEFAULT5738","EPMCSS-08154");
        messageCodeMap.put("DEFAULT5739","EPMCSS-08155");
        messageCodeMap.put("DEFAULT5740","EPMCSS-08156");
        messageCodeMap.put("DEFAULT5741","EPMCSS-08157");
        messageCodeMap.put("DEFAULT5742","EPMCSS-08158");
        messageCodeMap.put("DEFAULT5743","EPMCSS-08159");
        messageCodeMap.put("DEFAULT5744","EPMCSS-08160");

        messageCodeMap.put("DEFAULT5746","EPMCSS-08161");
        messageCodeMap.put("DEFAULT5747","EPMCSS-08162");
        messageCodeMap.put("DEFAULT5748","EPMCSS-08163");
        messageCodeMap.put("DEFAULT5749","EPMCSS-08164");
        messageCodeMap.put("DEFAULT5750","EPMCSS-08165");
        messageCodeMap.put("DEFAULT5751","EPMCSS-08166");
        messageCodeMap.put("DEFAULT5752","EPMCSS-08167");
        messageCodeMap.put("DEFAULT5753","EPMCSS-08168");
        messageCodeMap.put("DEFAULT5754","EPMCSS-08169");
        messageCodeMap.put("DEFAULT5755","EPMCSS-08170");
        messageCodeMap.put("DEFAULT5756","EPMCSS-08171");
        messageCodeMap.put("DEFAULT5757","EPMCSS-08172");
        messageCodeMap.put("DEFAULT5801","EPMCSS-08173");
        messageCodeMap.put("DEFAULT5802","EPMCSS-08174");
        messageCodeMap.put("DEFAULT5803","EPMCSS-08175");
        messageCodeMap.put("DEFAULT5804","EPMCSS-08176");
        messageCodeMap.put("DEFAULT5805","EPMCSS-08177");
        messageCodeMap.put("DEFAULT5806","EPMCSS-08178");
        messageCodeMap.put("DEFAULT5800","EPMCSS-08179");
        messageCodeMap.put("DEFAULT5807","EPMCSS-08180");
        messageCodeMap.put("DEFAULT5813","EPMCSS-08181");
        messageCodeMap.put("DEFAULT5814","EPMCSS-08182");
        messageCodeMap.put("DEFAULT5815","EPMCSS-08183");

        messageCodeMap.put("DEFAULT9106","EPMCSS-08185");
        messageCodeMap.put("DEFAULT9107","EPMCSS-08186");
        messageCodeMap.put("DEFAULT9108","EPMCSS-08187");
        messageCodeMap.put("DEFAULT9141","EPMCSS-08188");
        messageCodeMap.put("DEFAULT9155","EPMCSS-08189");
        messageCodeMap.put("DEFAULT9156","EPMCSS-08190");
        messageCodeMap.put("DEFAULT2214","EPMCSS-08191");

        messageCodeMap.put("DEFAULT6024","EPMCSS-08192");

        messageCodeMap.put("DEFAULT5399","EPMCSS-08193");

        messageCodeMap.put("DEFAULT5499","EPMCSS-08194");






        messageCodeMap.put("AUTHENTICATE9001","EPMCSS-09001");




        messageCodeMap.put("INVALID_SESSION9002","EPMCSS-09002");




        messageCodeMap.put("AUTHENTICATE9003","EPMCSS-09003");

        messageCodeMap.put("AUTHENTICATE9004","EPMCSS-09004");

        messageCodeMap.put("UPGRADE_IMPORT052","EPMCSS-09005");

        messageCodeMap.put("UPGRADE_IMPORT059","EPMCSS-09006");

        messageCodeMap.put("UPGRADE_IMPORT041","EPMCSS-09007");

        messageCodeMap.put("UPGRADE_IMPORT055","EPMCSS-09008");
        messageCodeMap.put("UPGRADE_IMPORT053","EPMCSS-09009");
        messageCodeMap.put("UPGRADE_IMPORT054","EPMCSS-09010");
        messageCodeMap.put("UPGRADE_IMPORT051","EPMCSS-09011");

        messageCodeMap.put("AUTHENTICATE063","EPMCSS-09012");

        messageCodeMap.put("SAVE_CONFIG063","EPMCSS-09013");

        messageCodeMap.put("ADD_NV_USER063","EPMCSS-09014");

        messageCodeMap.put("AUTHENTICATE065","EPMCSS-09015");

        messageCodeMap.put("MSAD_AUTHENTICATE065","EPMCSS-09016");

        messageCodeMap.put("GET_USER_BY_EMAIL065","EPMCSS-09017");

        messageCodeMap.put("GET_USERS065","EPMCSS-09018");

        messageCodeMap.put("GET_USERS_WITH_APP065","EPMCSS-09019");

        messageCodeMap.put("GET_ROLES_FOR_ENTRIES065","EPMCSS-09020");

        messageCodeMap.put("ACTIVATE_NATIVE_USERS065","EPMCSS-09021");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS065","EPMCSS-09022");

        messageCodeMap.put("DELETE_NV_USERS065","EPMCSS-09023");

        messageCodeMap.put("GET_ALL_PROV_USERS065","EPMCSS-09024");

        messageCodeMap.put("GET_PROV_INFO065","EPMCSS-09025");

        messageCodeMap.put("GET_USER_BY_IDENTITY065","EPMCSS-09026");

        messageCodeMap.put("AUTHENTICATE095","EPMCSS-09027");

        messageCodeMap.put("AUTHENTICATE096","EPMCSS-09028");

        messageCodeMap.put("MSAD_AUTHENTICATE095","EPMCSS-09029");

        messageCodeMap.put("MSAD_AUTHENTICATE096","EPMCSS-09030");

        messageCodeMap.put("GET_USER_BY_EMAIL095","EPMCSS-09031");

        messageCodeMap.put("GET_USER_BY_EMAIL096","EPMCSS-09032");

        messageCodeMap.put("GET_USERS095","EPMCSS-09033");

        messageCodeMap.put("GET_USERS096","EPMCSS-09034");

        messageCodeMap.put("GET_USERS_WITH_APP095","EPMCSS-09035");

        messageCodeMap.put("GET_USERS_WITH_APP096","EPMCSS-09036");

        messageCodeMap.put("GET_ROLES_FOR_ENTRIES095","EPMCSS-09037");

        messageCodeMap.put("GET_ROLES_FOR_ENTRIES096","EPMCSS-09038");

        messageCodeMap.put("ACTIVATE_NATIVE_USERS095","EPMCSS-09039");

        messageCodeMap.put("ACTIVATE_NATIVE_USERS096","EPMCSS-09040");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS095","EPMCSS-09041");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS096","EPMCSS-09042");

        messageCodeMap.put("DELETE_NV_USERS095","EPMCSS-09043");

        messageCodeMap.put("DELETE_NV_USERS096","EPMCSS-09044");

        messageCodeMap.put("GET_ALL_PROV_USERS095","EPMCSS-09045");

        messageCodeMap.put("GET_ALL_PROV_USERS096","EPMCSS-09046");

        messageCodeMap.put("GET_PROV_INFO095","EPMCSS-09047");

        messageCodeMap.put("GET_PROV_INFO096","EPMCSS-09048");

        messageCodeMap.put("GET_USER_BY_IDENTITY095","EPMCSS-09049");

        messageCodeMap.put("GET_USER_BY_IDENTITY096","EPMCSS-09050");

        messageCodeMap.put("GET_USERS097","EPMCSS-09053");

        messageCodeMap.put("CACHE042","EPMCSS-09080");

        messageCodeMap.put("UPGRADE_IMPORT334","EPMCSS-09082");
        messageCodeMap.put("UPGRADE_IMPORT808","EPMCSS-09083");

        messageCodeMap.put("MSAD_AUTHENTICATE051","EPMCSS-09100");

        messageCodeMap.put("CACHE059","EPMCSS-09102");

        messageCodeMap.put("CACHE051","EPMCSS-09103");

        messageCodeMap.put("AUTHENTICATE052","EPMCSS-09104");

        messageCodeMap.put("AUTHENTICATE051","EPMCSS-09105");

        messageCodeMap.put("CACHE9106","EPMCSS-09106");
        messageCodeMap.put("CACHE9107","EPMCSS-09107");
        messageCodeMap.put("CACHE9108","EPMCSS-09108");

        messageCodeMap.put("CACHE040","EPMCSS-09110");

        messageCodeMap.put("CACHE041","EPMCSS-09111");

        messageCodeMap.put("CACHE044","EPMCSS-09113");

        messageCodeMap.put("CACHE047","EPMCSS-09114");

        messageCodeMap.put("CACHE049","EPMCSS-09115");

        messageCodeMap.put("CACHE050","EPMCSS-09116");

        messageCodeMap.put("CACHE061","EPMCSS-09118");
        messageCodeMap.put("CACHE062","EPMCSS-09119");
        messageCodeMap.put("CACHE064","EPMCSS-09120");
        messageCodeMap.put("CACHE066","EPMCSS-09121");
        messageCodeMap.put("CACHE067","EPMCSS-09122");
        messageCodeMap.put("CACHE069","EPMCSS-09123");
        messageCodeMap.put("CACHE070","EPMCSS-09124");
        messageCodeMap.put("CACHE071","EPMCSS-09125");
        messageCodeMap.put("CACHE072","EPMCSS-09126");
        messageCodeMap.put("CACHE073","EPMCSS-09127");
        messageCodeMap.put("CACHE074","EPMCSS-09128");

        messageCodeMap.put("CACHE075","EPMCSS-09129");
        messageCodeMap.put("CACHE076","EPMCSS-09130");
        messageCodeMap.put("CACHE077","EPMCSS-09131");
        messageCodeMap.put("CACHE078","EPMCSS-09132");
        messageCodeMap.put("CACHE079","EPMCSS-09133");

        messageCodeMap.put("CACHE080","EPMCSS-09134");
        messageCodeMap.put("CACHE081","EPMCSS-09135");
        messageCodeMap.put("CACHE082","EPMCSS-09136");

        messageCodeMap.put("RESOLVE_APPID1055","EPMCSS-09137");

        messageCodeMap.put("RESOLVE_APPID1056","EPMCSS-09138");

        messageCodeMap.put("RESOLVE_APPID6006","EPMCSS-09139");

        messageCodeMap.put("RESOLVE_APPID6007","EPMCSS-09140");

        messageCodeMap.put("CONFIG_VALIDATE9141","EPMCSS-09141");

        messageCodeMap.put("CSS_IMPORT_EXPORT1303","EPMCSS-09142");

        messageCodeMap.put("CSS_IMPORT_EXPORT1302","EPMCSS-09143");

        messageCodeMap.put("MIGRATE305","EPMCSS-09144");

        messageCodeMap.put("MIGRATE306","EPMCSS-09145");

        messageCodeMap.put("CSS_IMPORT_EXPORT2614","EPMCSS-09146");

        messageCodeMap.put("CSS_IMPORT_EXPORT2214","EPMCSS-09147");

        messageCodeMap.put("CSS_IMPORT_EXPORT2114","EPMCSS-09148");

        messageCodeMap.put("CSS_IMPORT_EXPORT2162","EPMCSS-09149");

        messageCodeMap.put("RESTORE_TOKEN339","EPMCSS-09150");

        messageCodeMap.put("GET_NV_ROLE_BY_ID1323","EPMCSS-09151");

        messageCodeMap.put("GET_NV_ROLE_BY_ID1322","EPMCSS-09152");

        messageCodeMap.put("UPDATE_NV_ROLE1322","EPMCSS-09153");

        messageCodeMap.put("GET_NV_ROLE_BY_ID358","EPMCSS-09154");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP9155","EPMCSS-09155");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP9156","EPMCSS-09156");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP1001","EPMCSS-09157");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP651","EPMCSS-09158");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2849","EPMCSS-09159");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2734","EPMCSS-09160");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2735","EPMCSS-09161");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP652","EPMCSS-09162");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP667","EPMCSS-09163");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP668","EPMCSS-09164");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2739","EPMCSS-09165");

        messageCodeMap.put("UPDATE_EXTERNAL_USER_MEMBERSHIP2740","EPMCSS-09166");

        messageCodeMap.put("CSS_IMPORT_EXPORT1106","EPMCSS-09167");

        messageCodeMap.put("CSS_IMPORT_EXPORT1107","EPMCSS-09168");

        messageCodeMap.put("CSS_IMPORT_EXPORT2215","EPMCSS-09169");

        messageCodeMap.put("CSS_IMPORT_EXPORT2115","EPMCSS-09170");

        messageCodeMap.put("GET_GROUPS059","EPMCSS-09171");

        messageCodeMap.put("CONFIG_VALIDATE062","EPMCSS-09172");

        messageCodeMap.put("CONFIG_VALIDATE052","EPMCSS-09173");

        messageCodeMap.put("DEFAULT781","EPMCSS-09224");

        messageCodeMap.put("DEFAULT802","EPMCSS-09225");

        messageCodeMap.put("DEFAULT805","EPMCSS-09226");

        messageCodeMap.put("DEFAULT806","EPMCSS-09227");

        messageCodeMap.put("DEFAULT807","EPMCSS-09228");

        messageCodeMap.put("DEFAULT808","EPMCSS-09229");

        messageCodeMap.put("DEFAULT809","EPMCSS-09230");

        messageCodeMap.put("DEFAULT521","EPMCSS-09231");

        messageCodeMap.put("DEFAULT1003","EPMCSS-09232");

        messageCodeMap.put("DEFAULT1005","EPMCSS-09233");

        messageCodeMap.put("DEFAULT1006","EPMCSS-09234");

        messageCodeMap.put("DEFAULT1102","EPMCSS-09235");

        messageCodeMap.put("DEFAULT1103","EPMCSS-09236");

        messageCodeMap.put("DEFAULT1106","EPMCSS-09237");

        messageCodeMap.put("DEFAULT1107","EPMCSS-09238");

        messageCodeMap.put("DEFAULT1108","EPMCSS-09239");

        messageCodeMap.put("DEFAULT1109","EPMCSS-09240");

        messageCodeMap.put("DEFAULT1182","EPMCSS-09241");

        messageCodeMap.put("DEFAULT1183","EPMCSS-09242");

        messageCodeMap.put("DEFAULT1222","EPMCSS-09243");

        messageCodeMap.put("DEFAULT1223","EPMCSS-09244");

        messageCodeMap.put("DEFAULT1242","EPMCSS-09245");

        messageCodeMap.put("DEFAULT1243","EPMCSS-09246");

        messageCodeMap.put("DEFAULT1246","EPMCSS-09247");

        messageCodeMap.put("DEFAULT1247","EPMCSS-09248");

        messageCodeMap.put("DEFAULT667","EPMCSS-09249");

        messageCodeMap.put("DEFAULT281","EPMCSS-09250");

        messageCodeMap.put("DEFAULT1164","EPMCSS-09251");

        messageCodeMap.put("DEFAULT1302","EPMCSS-09252");

        messageCodeMap.put("DEFAULT1303","EPMCSS-09253");

        messageCodeMap.put("DEFAULT1322","EPMCSS-09254");

        messageCodeMap.put("DEFAULT1323","EPMCSS-09255");

        messageCodeMap.put("DEFAULT1413","EPMCSS-09257");

        messageCodeMap.put("DEFAULT701","EPMCSS-09258");

        messageCodeMap.put("DEFAULT715","EPMCSS-09259");

        messageCodeMap.put("DEFAULT716","EPMCSS-09260");

        messageCodeMap.put("DEFAULT1561","EPMCSS-09261");

        messageCodeMap.put("DEFAULT1573","EPMCSS-09262");

        messageCodeMap.put("DEFAULT1574","EPMCSS-09263");

        messageCodeMap.put("DEFAULT1575","EPMCSS-09264");

        messageCodeMap.put("DEFAULT1576","EPMCSS-09265");

        messageCodeMap.put("DEFAULT1577","EPMCSS-09266");

        messageCodeMap.put("DEFAULT1578","EPMCSS-09267");

        messageCodeMap.put("DEFAULT1579","EPMCSS-09268");

        messageCodeMap.put("DEFAULT1580","EPMCSS-09269");

        messageCodeMap.put("DEFAULT1588","EPMCSS-09270");

        messageCodeMap.put("DEFAULT1589","EPMCSS-09271");

        messageCodeMap.put("DEFAULT1590","EPMCSS-09272");

        messageCodeMap.put("DEFAULT1592","EPMCSS-09273");

        messageCodeMap.put("DEFAULT1593","EPMCSS-09274");

        messageCodeMap.put("DEFAULT1663","EPMCSS-09275");

        messageCodeMap.put("DEFAULT1662","EPMCSS-09276");

        messageCodeMap.put("DEFAULT1687","EPMCSS-09277");

        messageCodeMap.put("DEFAULT1688","EPMCSS-09278");

        messageCodeMap.put("DEFAULT1711","EPMCSS-09279");

        messageCodeMap.put("DEFAULT1712","EPMCSS-09280");

        messageCodeMap.put("DEFAULT1686","EPMCSS-09281");

        messageCodeMap.put("DEFAULT1716","EPMCSS-09282");

        messageCodeMap.put("DEFAULT1717","EPMCSS-09283");

        messageCodeMap.put("DEFAULT1742","EPMCSS-09284");

        messageCodeMap.put("DEFAULT1743","EPMCSS-09285");

        messageCodeMap.put("DEFAULT1744","EPMCSS-09286");

        messageCodeMap.put("DEFAULT1761","EPMCSS-09287");

        messageCodeMap.put("DEFAULT1762","EPMCSS-09288");

        messageCodeMap.put("DEFAULT1763","EPMCSS-09289");

        messageCodeMap.put("DEFAULT1764","EPMCSS-09290");

        messageCodeMap.put("DEFAULT2002","EPMCSS-09291");

        messageCodeMap.put("DEFAULT2026","EPMCSS-09292");

        messageCodeMap.put("DEFAULT2027","EPMCSS-09293");

        messageCodeMap.put("DEFAULT2028","EPMCSS-09294");

        messageCodeMap.put("DEFAULT2029","EPMCSS-09295");

        messageCodeMap.put("DEFAULT2030","EPMCSS-09296");

        messageCodeMap.put("DEFAULT2053","EPMCSS-09298");

        messageCodeMap.put("DEFAULT2061","EPMCSS-09299");

        messageCodeMap.put("DEFAULT2062","EPMCSS-09300");

        messageCodeMap.put("DEFAULT2063","EPMCSS-09301");

        messageCodeMap.put("DEFAULT2064","EPMCSS-09302");

        messageCodeMap.put("DEFAULT2065","EPMCSS-09303");

        messageCodeMap.put("DEFAULT2066","EPMCSS-09304");

        messageCodeMap.put("DEFAULT2067","EPMCSS-09305");

        messageCodeMap.put("DEFAULT2102","EPMCSS-09306");

        messageCodeMap.put("DEFAULT2103","EPMCSS-09307");

        messageCodeMap.put("DEFAULT2104","EPMCSS-09308");

        messageCodeMap.put("DEFAULT2112","EPMCSS-09309");

        messageCodeMap.put("DEFAULT2113","EPMCSS-09310");

        messageCodeMap.put("DEFAULT2116","EPMCSS-09311");

        messageCodeMap.put("DEFAULT2117","EPMCSS-09312");

        messageCodeMap.put("DEFAULT2118","EPMCSS-09313");

        messageCodeMap.put("DEFAULT2119","EPMCSS-09314");

        messageCodeMap.put("DEFAULT2120","EPMCSS-09315");

        messageCodeMap.put("DEFAULT2121","EPMCSS-09316");

        messageCodeMap.put("DEFAULT2152","EPMCSS-09317");

        messageCodeMap.put("DEFAULT2153","EPMCSS-09318");

        messageCodeMap.put("DEFAULT2154","EPMCSS-09319");

        messageCodeMap.put("DEFAULT1326","EPMCSS-09320");

        messageCodeMap.put("DEFAULT1328","EPMCSS-09321");

        messageCodeMap.put("DEFAULT2170","EPMCSS-09322");

        messageCodeMap.put("DEFAULT2171","EPMCSS-09323");

        messageCodeMap.put("DEFAULT2172","EPMCSS-09324");

        messageCodeMap.put("DEFAULT2173","EPMCSS-09325");

        messageCodeMap.put("DEFAULT2174","EPMCSS-09326");

        messageCodeMap.put("DEFAULT2175","EPMCSS-09327");

        messageCodeMap.put("DEFAULT2177","EPMCSS-09328");

        messageCodeMap.put("DEFAULT2178","EPMCSS-09329");

        messageCodeMap.put("DEFAULT2794","EPMCSS-09330");

        messageCodeMap.put("DEFAULT2180","EPMCSS-09331");

        messageCodeMap.put("DEFAULT2202","EPMCSS-09332");

        messageCodeMap.put("DEFAULT2204","EPMCSS-09333");

        messageCodeMap.put("DEFAULT2212","EPMCSS-09334");

        messageCodeMap.put("DEFAULT2213","EPMCSS-09335");

        messageCodeMap.put("DEFAULT2224","EPMCSS-09336");

        messageCodeMap.put("DEFAULT2310","EPMCSS-09337");

        messageCodeMap.put("DEFAULT2311","EPMCSS-09338");

        messageCodeMap.put("DEFAULT2358","EPMCSS-09339");

        messageCodeMap.put("DEFAULT2362","EPMCSS-09340");

        messageCodeMap.put("DEFAULT2363","EPMCSS-09341");

        messageCodeMap.put("DEFAULT2364","EPMCSS-09342");

        messageCodeMap.put("DEFAULT2365","EPMCSS-09343");

        messageCodeMap.put("DEFAULT2402","EPMCSS-09344");

        messageCodeMap.put("DEFAULT2413","EPMCSS-09345");

        messageCodeMap.put("DEFAULT2414","EPMCSS-09346");

        messageCodeMap.put("DEFAULT2415","EPMCSS-09347");

        messageCodeMap.put("DEFAULT2416","EPMCSS-09348");

        messageCodeMap.put("DEFAULT2459","EPMCSS-09349");

        messageCodeMap.put("DEFAULT2480","EPMCSS-09350");

        messageCodeMap.put("DEFAULT2481","EPMCSS-09351");

        messageCodeMap.put("DEFAULT2482","EPMCSS-09352");

        messageCodeMap.put("DEFAULT2483","EPMCSS-09353");

        messageCodeMap.put("DEFAULT2506","EPMCSS-09354");

        messageCodeMap.put("DEFAULT2694","EPMCSS-09355");

        messageCodeMap.put("DEFAULT2614","EPMCSS-09356");

        messageCodeMap.put("DEFAULT2642","EPMCSS-09357");

        messageCodeMap.put("DEFAULT2644","EPMCSS-09358");

        messageCodeMap.put("DEFAULT2651","EPMCSS-09359");

        messageCodeMap.put("DEFAULT2690","EPMCSS-09360");

        messageCodeMap.put("DEFAULT2692","EPMCSS-09361");

        messageCodeMap.put("DEFAULT2693","EPMCSS-09362");

        messageCodeMap.put("DEFAULT2695","EPMCSS-09363");

        messageCodeMap.put("DEFAULT2696","EPMCSS-09364");

        messageCodeMap.put("DEFAULT2697","EPMCSS-09365");

        messageCodeMap.put("DEFAULT2698","EPMCSS-09366");

        messageCodeMap.put("DEFAULT2699","EPMCSS-09367");

        messageCodeMap.put("DEFAULT2700","EPMCSS-09368");

        messageCodeMap.put("DEFAULT2731","EPMCSS-09369");

        messageCodeMap.put("DEFAULT2732","EPMCSS-09370");

        messageCodeMap.put("DEFAULT2733","EPMCSS-09371");

        messageCodeMap.put("DEFAULT2734","EPMCSS-09372");

        messageCodeMap.put("DEFAULT2735","EPMCSS-09373");

        messageCodeMap.put("DEFAULT2736","EPMCSS-09374");

        messageCodeMap.put("DEFAULT2737","EPMCSS-09375");

        messageCodeMap.put("DEFAULT2738","EPMCSS-09376");

        messageCodeMap.put("DEFAULT2739","EPMCSS-09377");

        messageCodeMap.put("DEFAULT2740","EPMCSS-09378");

        messageCodeMap.put("DEFAULT2788","EPMCSS-09379");

        messageCodeMap.put("DEFAULT2789","EPMCSS-09380");

        messageCodeMap.put("DEFAULT2790","EPMCSS-09381");

        messageCodeMap.put("DEFAULT2791","EPMCSS-09382");

        messageCodeMap.put("DEFAULT2792","EPMCSS-09383");

        messageCodeMap.put("DEFAULT2793","EPMCSS-09384");

        messageCodeMap.put("DEFAULT2849","EPMCSS-09386");

        messageCodeMap.put("DEFAULT2850","EPMCSS-09387");

        messageCodeMap.put("DEFAULT2851","EPMCSS-09388");

        messageCodeMap.put("DEFAULT2853","EPMCSS-09389");

        messageCodeMap.put("DEFAULT2855","EPMCSS-09390");

        messageCodeMap.put("DEFAULT2856","EPMCSS-09391");

        messageCodeMap.put("DEFAULT3151","EPMCSS-09392");

        messageCodeMap.put("DEFAULT3252","EPMCSS-09393");

        messageCodeMap.put("DEFAULT3265","EPMCSS-09394");

        messageCodeMap.put("DEFAULT3267","EPMCSS-09395");

        messageCodeMap.put("DEFAULT3422","EPMCSS-09396");

        messageCodeMap.put("DEFAULT3423","EPMCSS-09397");

        messageCodeMap.put("DEFAULT3453","EPMCSS-09398");

        messageCodeMap.put("DEFAULT3454","EPMCSS-09399");

        messageCodeMap.put("DEFAULT3501","EPMCSS-09400");

        messageCodeMap.put("DEFAULT3604","EPMCSS-09401");

        messageCodeMap.put("DEFAULT3606","EPMCSS-09402");

        messageCodeMap.put("DEFAULT3607","EPMCSS-09403");

        messageCodeMap.put("DEFAULT5003","EPMCSS-09404");

        messageCodeMap.put("DEFAULT5004","EPMCSS-09405");

        messageCodeMap.put("DEFAULT5005","EPMCSS-09406");

        messageCodeMap.put("DEFAULT5014","EPMCSS-09407");

        messageCodeMap.put("DEFAULT5015","EPMCSS-09408");

        messageCodeMap.put("DEFAULT5016","EPMCSS-09409");

        messageCodeMap.put("DEFAULT5017","EPMCSS-09410");

        messageCodeMap.put("DEFAULT5018","EPMCSS-09411");

        messageCodeMap.put("DEFAULT5019","EPMCSS-09412");

        messageCodeMap.put("DEFAULT5025","EPMCSS-09413");

        messageCodeMap.put("DEFAULT5033","EPMCSS-09414");

        messageCodeMap.put("DEFAULT5034","EPMCSS-09415");

        messageCodeMap.put("DEFAULT5035","EPMCSS-09416");

        messageCodeMap.put("DEFAULT5036","EPMCSS-09417");

        messageCodeMap.put("DEFAULT5235","EPMCSS-09418");

        messageCodeMap.put("DEFAULT025","EPMCSS-09419");

        messageCodeMap.put("DEFAULT046","EPMCSS-09420");

        messageCodeMap.put("DEFAULT048","EPMCSS-09421");

        messageCodeMap.put("DEFAULT060","EPMCSS-09422");

        messageCodeMap.put("DEFAULT063","EPMCSS-09423");

        messageCodeMap.put("DEFAULT065","EPMCSS-09424");

        messageCodeMap.put("DEFAULT068","EPMCSS-09425");

        messageCodeMap.put("DEFAULT096","EPMCSS-09426");

        messageCodeMap.put("DEFAULT097","EPMCSS-09427");

        messageCodeMap.put("DEFAULT1001","EPMCSS-09428");

        messageCodeMap.put("DEFAULT5037","EPMCSS-09429");

        messageCodeMap.put("DEFAULT1052","EPMCSS-09430");

        messageCodeMap.put("DEFAULT5039","EPMCSS-09431");

        messageCodeMap.put("DEFAULT5043","EPMCSS-09432");

        messageCodeMap.put("DEFAULT5046","EPMCSS-09433");

        messageCodeMap.put("DEFAULT2115","EPMCSS-09435");

        messageCodeMap.put("DEFAULT2162","EPMCSS-09436");

        messageCodeMap.put("DEFAULT5092","EPMCSS-09444");

        messageCodeMap.put("DEFAULT5094","EPMCSS-09445");

        messageCodeMap.put("DEFAULT5098","EPMCSS-09446");

        messageCodeMap.put("DEFAULT5102","EPMCSS-09447");

        messageCodeMap.put("DEFAULT5110","EPMCSS-09448");

        messageCodeMap.put("DEFAULT5007","EPMCSS-09449");

        messageCodeMap.put("DEFAULT5114","EPMCSS-09450");

        messageCodeMap.put("DEFAULT5117","EPMCSS-09451");

        messageCodeMap.put("DEFAULT5121","EPMCSS-09452");

        messageCodeMap.put("DEFAULT5122","EPMCSS-09453");

        messageCodeMap.put("DEFAULT5125","EPMCSS-09454");

        messageCodeMap.put("DEFAULT5129","EPMCSS-09455");

        messageCodeMap.put("DEFAULT5131","EPMCSS-09456");

        messageCodeMap.put("DEFAULT5132","EPMCSS-09457");

        messageCodeMap.put("DEFAULT5133","EPMCSS-09458");

        messageCodeMap.put("DEFAULT5134","EPMCSS-09459");

        messageCodeMap.put("DEFAULT5135","EPMCSS-09460");

        messageCodeMap.put("DEFAULT5136","EPMCSS-09461");

        messageCodeMap.put("DEFAULT5008","EPMCSS-09462");

        messageCodeMap.put("DEFAULT5139","EPMCSS-09463");

        messageCodeMap.put("DEFAULT5140","EPMCSS-09464");

        messageCodeMap.put("DEFAULT5143","EPMCSS-09465");

        messageCodeMap.put("DEFAULT5144","EPMCSS-09466");

        messageCodeMap.put("DEFAULT5145","EPMCSS-09467");

        messageCodeMap.put("DEFAULT5146","EPMCSS-09468");

        messageCodeMap.put("DEFAULT5147","EPMCSS-09469");

        messageCodeMap.put("DEFAULT5148","EPMCSS-09470");

        messageCodeMap.put("DEFAULT5149","EPMCSS-09471");

        messageCodeMap.put("DEFAULT5150","EPMCSS-09472");

        messageCodeMap.put("DEFAULT5151","EPMCSS-09473");

        messageCodeMap.put("DEFAULT5152","EPMCSS-09474");

        messageCodeMap.put("DEFAULT5154","EPMCSS-09475");

        messageCodeMap.put("DEFAULT5156","EPMCSS-09476");

        messageCodeMap.put("DEFAULT5009","EPMCSS-09477");

        messageCodeMap.put("DEFAULT5010","EPMCSS-09478");

        messageCodeMap.put("DEFAULT5011","EPMCSS-09479");

        messageCodeMap.put("DEFAULT5183","EPMCSS-09480");

        messageCodeMap.put("DEFAULT5200","EPMCSS-09481");

        messageCodeMap.put("DEFAULT5201","EPMCSS-09482");

        messageCodeMap.put("DEFAULT5203","EPMCSS-09483");

        messageCodeMap.put("DEFAULT5204","EPMCSS-09484");

        messageCodeMap.put("DEFAULT5205","EPMCSS-09485");

        messageCodeMap.put("DEFAULT5206","EPMCSS-09486");

        messageCodeMap.put("DEFAULT5207","EPMCSS-09487");

        messageCodeMap.put("DEFAULT5209","EPMCSS-09488");

        messageCodeMap.put("DEFAULT5210","EPMCSS-09489");

        messageCodeMap.put("DEFAULT5213","EPMCSS-09490");

        messageCodeMap.put("DEFAULT5214","EPMCSS-09491");

        messageCodeMap.put("DEFAULT5215","EPMCSS-09492");

        messageCodeMap.put("DEFAULT2852","EPMCSS-09493");

        messageCodeMap.put("DEFAULT3266","EPMCSS-09494");

        messageCodeMap.put("DEFAULT3603","EPMCSS-09495");

        messageCodeMap.put("DEFAULT3605","EPMCSS-09496");

        messageCodeMap.put("DEFAULT6002","EPMCSS-09497");

        messageCodeMap.put("DEFAULT5053","EPMCSS-09499");

        messageCodeMap.put("DEFAULT1004","EPMCSS-09500");

        messageCodeMap.put("DEFAULT5038","EPMCSS-09501");

        messageCodeMap.put("DEFAULT1054","EPMCSS-09502");

        messageCodeMap.put("DEFAULT1055","EPMCSS-09503");

        messageCodeMap.put("DEFAULT1056","EPMCSS-09504");

        messageCodeMap.put("DEFAULT2052","EPMCSS-09505");

        messageCodeMap.put("DEFAULT2114","EPMCSS-09506");

        messageCodeMap.put("DEFAULT5075","EPMCSS-09507");

        messageCodeMap.put("DEFAULT5076","EPMCSS-09508");

        messageCodeMap.put("DEFAULT5006","EPMCSS-09509");

        messageCodeMap.put("DEFAULT5078","EPMCSS-09510");

        messageCodeMap.put("DEFAULT5080","EPMCSS-09511");

        messageCodeMap.put("DEFAULT5081","EPMCSS-09512");

        messageCodeMap.put("DEFAULT5084","EPMCSS-09513");

        messageCodeMap.put("DEFAULT5087","EPMCSS-09514");

        messageCodeMap.put("DEFAULT5091","EPMCSS-09515");

        messageCodeMap.put("DEFAULT2215","EPMCSS-09516");

        messageCodeMap.put("UPDATE_NV_USER2216","EPMCSS-09517");

        messageCodeMap.put("UPDATE_NV_GROUP2217","EPMCSS-09518");

        messageCodeMap.put("UPDATE_NV_ROLE2218","EPMCSS-09519");

        messageCodeMap.put("UPDATE_DELEGATED_LIST2219","EPMCSS-09520");

        messageCodeMap.put("ADD_NV_USER2216","EPMCSS-09521");

        messageCodeMap.put("ADD_NV_GROUP2217","EPMCSS-09522");

        messageCodeMap.put("ADD_NV_ROLE2218","EPMCSS-09523");

        messageCodeMap.put("ADD_DELEGATED_LIST2219","EPMCSS-09524");

        messageCodeMap.put("CSS_IMPORT_EXPORT2220","EPMCSS-09525");

        messageCodeMap.put("CSS_IMPORT_EXPORT2221","EPMCSS-09526");
        messageCodeMap.put("CSS_IMPORT_EXPORT2222","EPMCSS-09527");

        messageCodeMap.put("DEFAULT9528","EPMCSS-09528");

        messageCodeMap.put("ADD_NV_USER9530","EPMCSS-09530");

        messageCodeMap.put("UPDATE_NV_USER9530","EPMCSS-09531");

        messageCodeMap.put("ADD_NV_GROUP9530","EPMCSS-09532");

        messageCodeMap.put("UPDATE_NV_GROUP9530","EPMCSS-09533");

        messageCodeMap.put("ADD_NV_ROLE9530","EPMCSS-09534");

        messageCodeMap.put("UPDATE_NV_ROLE9530","EPMCSS-09535");

        messageCodeMap.put("MIGRATE6040","EPMCSS-10501");

        messageCodeMap.put("INIT5034","EPMCSS-10502");

        messageCodeMap.put("SET_PASSWORD301","EPMCSS-20503");

        messageCodeMap.put("DEFAULT6002","EPMCSS-20505");

        messageCodeMap.put("ADD_NV_USER2214","EPMCSS-20506");

        messageCodeMap.put("ADD_NV_GROUP2114","EPMCSS-20507");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES502","EPMCSS-20508");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES668","EPMCSS-20509");

        messageCodeMap.put("ADD_NV_ROLE2169","EPMCSS-20512");

        messageCodeMap.put("GET_USERS701","EPMCSS-20513");

        messageCodeMap.put("GET_GROUPS521","EPMCSS-20514");

        messageCodeMap.put("DELETE_NV_ROLES2408","EPMCSS-20515");

        messageCodeMap.put("DELETE_NV_USERS2002","EPMCSS-20516");

        messageCodeMap.put("ADD_NV_ROLE2162","EPMCSS-20517");

        messageCodeMap.put("ADD_NV_ROLE2180","EPMCSS-20518");

        messageCodeMap.put("SET_ROLES_LIST1582","EPMCSS-20519");

        messageCodeMap.put("DELETE_NV_GROUPS2357","EPMCSS-20520");

        messageCodeMap.put("DELETE_NV_USERS2457","EPMCSS-20521");

        messageCodeMap.put("ADD_NV_USER2209","EPMCSS-20522");

        messageCodeMap.put("GET_NV_USER_BY_ID1361","EPMCSS-20523");

        messageCodeMap.put("UPDATE_NV_USER5373","EPMCSS-20524");

        messageCodeMap.put("GET_ROLES1326","EPMCSS-20525");

        messageCodeMap.put("UPDATE_NV_ROLE2778","EPMCSS-20526");

        messageCodeMap.put("ROLE_SET_ROLE_TREE3401","EPMCSS-20527");

        messageCodeMap.put("DELETE_NV_GROUPS2352","EPMCSS-20528");

        messageCodeMap.put("GROUP_SET_GROUP_LIST3152","EPMCSS-20529");

        messageCodeMap.put("GET_NV_ROLE_BY_ID1164","EPMCSS-20530");

        messageCodeMap.put("GET_GROUPS_WITH_APP1164","EPMCSS-20531");

        messageCodeMap.put("UPDATE_NV_USER2854","EPMCSS-20532");

        messageCodeMap.put("GET_DELEGATED_LIST2509","EPMCSS-20533");

        messageCodeMap.put("ADD_DELEGATED_LIST2060","EPMCSS-20534");

        messageCodeMap.put("GET_NV_GROUP_BY_ID1142","EPMCSS-20535");

        messageCodeMap.put("DELETE_DELEGATED_LIST2308","EPMCSS-20536");

        messageCodeMap.put("SET_ROLES_LIST1571","EPMCSS-20537");

        messageCodeMap.put("DELETE_DELEGATED_LIST2309","EPMCSS-20538");

        messageCodeMap.put("UPDATE_NV_GROUP2729","EPMCSS-20539");

        messageCodeMap.put("ADD_NV_USER2223","EPMCSS-20540");

        messageCodeMap.put("UPDATE_NV_USER2849","EPMCSS-20541");

        messageCodeMap.put("UPDATE_NV_ROLE2169","EPMCSS-20542");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2257","EPMCSS-20543");

        messageCodeMap.put("UPDATE_NV_GROUP2741","EPMCSS-20544");

        messageCodeMap.put("ADD_NV_GROUP2109","EPMCSS-20545");

        messageCodeMap.put("UPDATE_NV_USER2856","EPMCSS-20546");

        messageCodeMap.put("UPDATE_NV_USER2741","EPMCSS-20547");

        messageCodeMap.put("GET_ALL_PROV_USERS1001","EPMCSS-20548");

        messageCodeMap.put("SET_PASSWORD2649","EPMCSS-20549");

        messageCodeMap.put("ADD_NV_USER2215","EPMCSS-20550");

        messageCodeMap.put("ADD_NV_GROUP2115","EPMCSS-20551");

        messageCodeMap.put("MIGRATE051","EPMCSS-20552");

        messageCodeMap.put("MIGRATE502","EPMCSS-20553");

        messageCodeMap.put("MIGRATE668","EPMCSS-20554");

        messageCodeMap.put("GET_USERS715","EPMCSS-20556");

        messageCodeMap.put("GET_USERS716","EPMCSS-20557");

        messageCodeMap.put("GET_USER_BY_EMAIL601","EPMCSS-20558");

        messageCodeMap.put("RESTORE_TOKEN343","EPMCSS-20559");

        messageCodeMap.put("GET_NV_ROLE_BY_ID2585","EPMCSS-20560");

        messageCodeMap.put("DEFAULT7016","EPMCSS-20561");

        messageCodeMap.put("GET_USER_BY_IDENTITY667","EPMCSS-20562");

        messageCodeMap.put("DELETE_NV_USERS2458","EPMCSS-20563");

        messageCodeMap.put("DELETE_NV_GROUPS2360","EPMCSS-20564");

        messageCodeMap.put("UPDATE_NV_ROLE2176","EPMCSS-20565");

        messageCodeMap.put("GET_ROLES1328","EPMCSS-20566");

        messageCodeMap.put("COPY_PROVISIONING1703","EPMCSS-20567");

        messageCodeMap.put("COPY_PROVISIONING1708","EPMCSS-20568");

        messageCodeMap.put("DELETE_APP1686","EPMCSS-20569");

        messageCodeMap.put("SET_ROLES_LIST1565","EPMCSS-20570");

        messageCodeMap.put("GET_USER_BY_ID_WITH_APP1413","EPMCSS-20571");

        messageCodeMap.put("GET_GROUP_BY_ID_WITH_APP1147","EPMCSS-20572");

        messageCodeMap.put("DEFAULT1001","EPMCSS-20573");

        messageCodeMap.put("GROUP_SET_GROUP_LIST3151","EPMCSS-20574");

        messageCodeMap.put("ACTIVATE_NATIVE_USERS2007","EPMCSS-20575");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2258","EPMCSS-20576");

        messageCodeMap.put("DEACTIVATE_NATIVE_USERS2259","EPMCSS-20577");

        messageCodeMap.put("GROUP_SET_PARENT_GROUPS3152","EPMCSS-20578");

        messageCodeMap.put("DELETE_NV_ROLES2412","EPMCSS-20579");

        messageCodeMap.put("SET_ROLES_LIST1572","EPMCSS-20580");

        messageCodeMap.put("DEFAULT7012","EPMCSS-20581");

        messageCodeMap.put("CUSTOM_AUTHENTICATE362","EPMCSS-20582");

        messageCodeMap.put("INIT802","EPMCSS-20583");

        messageCodeMap.put("API_INVOCATION_IN_FUSION_MODE5700","EPMCSS-20584");

        messageCodeMap.put("MIGRATE_VALIDATE_IDENTITIES6011","EPMCSS-20585");

        messageCodeMap.put("CUSTOM_AUTHENTICATE363","EPMCSS-20586");

        messageCodeMap.put("GET_GROUPS5711","EPMCSS-20587");

        messageCodeMap.put("GET_EPM_ROLES5745","EPMCSS-20588");

        messageCodeMap.put("GET_EPM_ROLES5747","EPMCSS-20589");

        messageCodeMap.put("DEFAULT5700","EPMCSS-20590");

        messageCodeMap.put("RESTORE_TOKEN3501","EPMCSS-20592");

        messageCodeMap.put("RESTORE_TOKEN335","EPMCSS-20593");

        messageCodeMap.put("AUTHORIZE301","EPMCSS-20594");

        messageCodeMap.put("AUTHORIZE337","EPMCSS-20595");

        messageCodeMap.put("AUTHORIZE335","EPMCSS-20596");

        messageCodeMap.put("AUTHORIZE390","EPMCSS-20597");

        messageCodeMap.put("AUTHORIZE329","EPMCSS-20598");

        messageCodeMap.put("AUTHORIZE334","EPMCSS-20599");

        messageCodeMap.put("AUTHORIZE302","EPMCSS-20600");

        messageCodeMap.put("AUTHORIZE303","EPMCSS-20601");

        messageCodeMap.put("AUTHORIZE333","EPMCSS-20602");

        messageCodeMap.put("AUTHORIZE3501","EPMCSS-20603");

        messageCodeMap.put("DELETE_NV_GROUPS2359","EPMCSS-20604");

        messageCodeMap.put("GET_NV_GROUP_BY_ID2359","EPMCSS-20605");

        messageCodeMap.put("UPDATE_NV_GROUP2359","EPMCSS-20606");

        messageCodeMap.put("CSS_IMPORT_EXPORT5373","EPMCSS-20607");
    }
}
