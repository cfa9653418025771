/*
 * Wraps a Firebase ComponentRegistrar as a Supplier whose get hands the registrar to
 * RegistrarRuntime.Builder.supplyRegistrar and then returns that same registrar.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;

public final class ComponentRegistrarSupplier implements Supplier {

  public final ComponentRegistrar registrar;

  public ComponentRegistrarSupplier(ComponentRegistrar registrar) {
    this.registrar = registrar;
  }

  @Override
  public final Object get() {
    // Runs on every get call, so the registrar is handed over each time the supplier is read.
    RegistrarRuntime.Builder.supplyRegistrar(registrar);
    return registrar;
  }
}
