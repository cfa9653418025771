package unnamed;

/**
 * Readies what a Creator hands out: a value that is Initializable is given the context it is handed
 * out in, so that it can get the components it works with.
 */
public final class Providers {

    private Providers() {
    }

    public interface Initializable {
        void initialize(FactoryContext context);
    }

    public static void initialize(Object value, FactoryContext context) {
        // Any other value is left as it is, and a null value is not Initializable either.
        if (value instanceof Initializable) {
            ((Initializable) value).initialize(context);
        }
    }
}
