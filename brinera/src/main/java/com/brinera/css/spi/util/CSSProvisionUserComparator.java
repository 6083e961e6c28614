package com.brinera.css.spi.util;

import com.brinera.css.common.CSSProvisionedUserIF;

import java.util.Comparator;

/**
* Compare provisioned users by login name
*/
public class CSSProvisionUserComparator implements Comparator {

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
    // An argument of any other type throws ClassCastException. A null login name on the first user
    // throws NullPointerException at equals.
    String one = ((CSSProvisionedUserIF)o1).getUser().getLoginName();
    String two = ((CSSProvisionedUserIF)o2).getUser().getLoginName();

    //if the two entries are the same then we need to return a value that will
    //insure both entries are added to the sorted collection.
    //this allows for duplicate service object names and is consistent with all
    //other comparators.
    if(one.equals(two))  {
      // Because equal login names never compare as 0, TreeSet lookups such as contains or remove
      // will not match an entry by login name.
      return 1;
    }
    else  {
      // Unequal login names are ordered by CSSSorter.compare.
      return (CSSSorter.compare(one, two));
    }
  }

}
