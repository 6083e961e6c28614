/*
 * Reads the system property names into a case-insensitively sorted set and fetches the JVM input
 * arguments, looping over each; the config argument is not read. Each step has its own catch that
 * swallows any Exception.
 */
package com.brinera.css.log;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class CSSDiagnostics {
	public CSSDiagnostics() {
	}

   public static void printSystemEnvironment(Map config) {
        try {
        Properties props = System.getProperties();
        Set propertySet = props.keySet();
        // With CASE_INSENSITIVE_ORDER as the comparator, names that differ only in case, such as a
        // and A, count as one entry.
        TreeSet envSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        envSet.addAll(propertySet);
        Iterator envIterator = envSet.iterator();
        String strTemp;
        while(envIterator.hasNext())
        {
            strTemp = (String) envIterator.next();
        }
        } catch (Exception ex) {
        }
        // Because this step has its own try block, the argument lookup still runs if the property
        // step fails.
        try {
        List jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();

        for(int i = 0; i < jvmArgs.size(); i++) {
        }
        } catch (Exception ex) {
        }
   }

}
