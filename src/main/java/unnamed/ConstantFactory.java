/*
 * A Creator that hands back the one object it was built with on every create call, first passing
 * it through Providers.initialize with the given context.
 */
package unnamed;

public final class ConstantFactory implements Creator {
    public final Object value;

    public ConstantFactory(Object value) {
        this.value = value;
    }

    @Override
    public final Object create(FactoryContext factoryContext) {
        Object value = this.value;
        Providers.initialize(value, factoryContext);
        return value;
    }
}
