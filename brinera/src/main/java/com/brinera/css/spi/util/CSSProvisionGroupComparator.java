package com.brinera.css.spi.util;

import com.brinera.css.common.CSSProvisionedGroupImpl;

import java.util.Comparator;

/**
* Compare provisioned groups by name
*/
public class CSSProvisionGroupComparator implements Comparator {

  /** Compares its two arguments for order. Returns a negative integer, 
  * zero, or a positive integer as the first argument is less than, equal 
  * to, or greater than the second. 
  * @param o1 the first object to be compared.
  * @param o2 the second object to be compared.
  * @return a negative integer, zero, or a positive integer as the 
  *   first argument is less than, equal to, or greater than the second.
  * @throws ClassCastException if the arguments' types prevent them from 
  *     being compared by this Comparator.
  */
  public int compare(Object o1, Object o2)
  {
    // An argument of any other type throws ClassCastException. A null name on the first group
    // throws NullPointerException at equals.
    String one = ((CSSProvisionedGroupImpl)o1).getName();
    String two = ((CSSProvisionedGroupImpl)o2).getName();

    //if the two entries are the same then we need to return a value that will
    //insure both entries are added to the sorted collection.
    //this allows for duplicate service object names and is consistent with all
    //other comparators.
    if(one.equals(two))  {
      // Because equal names never compare as 0, TreeSet lookups such as contains or remove will
      // not match an entry by name.
      return 1;
    }
    else  {
      // Unequal names are ordered by CSSSorter.compare.
      return (CSSSorter.compare(one, two));
    }
  }

}
