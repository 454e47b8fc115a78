package beldetia.marvin.util;

/** A module that takes named calls with one argument. */
public interface CallbackIface
{
  /**
   * func names the call; what arg must be and what comes back depend on it.
   */
  Object callback(String func, Object arg);
}
