/*
 * Integer ids for binding variables, mapped back to names by DataBinderMapperImpl.
 */
package venice.amphitrite;

public class BR {
  public static final int _all = 0;

  public static final int subscriptionViewModel = 1;
}
