/*
 * Contract for an ad handle that can be shown, hidden, checked for readiness and destroyed.
 */
package unnamed;

public interface AdController {
  void setVisible(boolean visible);

  boolean isVisible();

  void destroy();

  boolean isReady();
}
