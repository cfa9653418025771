package unnamed;

/**
 * Makes a component's instance; its dependencies come from the context it is made in.
 */
public interface Creator {
    /**
     * Dependencies come from factoryContext; the instance comes back as a plain Object.
     */
    Object create(FactoryContext factoryContext);
}
