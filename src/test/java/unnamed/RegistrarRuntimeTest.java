/*
 * Checks the runtime built from component registrars. A registrar's component list is read once,
 * when build runs, and not when it is added. A component is made on its first get, with its
 * required dependency taken from the same runtime, and is then cached; an unknown type gives null.
 * A value added directly is handed back as the same instance and, being Initializable, receives
 * the runtime as its FactoryContext.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RegistrarRuntimeTest {

    static class Greeting {
        final String room;

        Greeting(String room) {
            this.room = room;
        }
    }

    /**
     * Keeps the context passed to initialize, so the test can check which context arrived and
     * query it.
     */
    static class Session implements Providers.Initializable {
        FactoryContext context;

        @Override
        public void initialize(FactoryContext context) {
            this.context = context;
        }
    }

    @Test
    public void aRegistrarIsReadWhenTheRuntimeIsBuiltAndItsComponentsAreMadeOnceWhenAsked() {
        // A one-element array lets the lambda count how often the registrar is read.
        int[] reads = {0};
        ComponentRegistrar registrar = () -> {
            reads[0]++;
            return Arrays.<Component<?>>asList(Component.of("room-7", String.class),
                    Component.builder(Greeting.class).add(Dependency.required(String.class))
                            .factory(c -> new Greeting(c.get(String.class))).build());
        };
        RegistrarRuntime.Builder builder = new RegistrarRuntime.Builder().addComponentRegistrar(registrar);
        assertEquals(0, reads[0]);
        RegistrarRuntime runtime = builder.build();
        assertEquals(1, reads[0]);

        Greeting greeting = runtime.get(Greeting.class);
        assertEquals("room-7", greeting.room);
        // The second get returns the same instance, so the factory ran once and its result is
        // cached.
        assertSame(greeting, runtime.get(Greeting.class));
        assertNull(runtime.get(Long.class));
    }

    @Test
    public void anAddedValueIsHandedOutAsItselfAndGetsTheContextItIsUsedIn() {
        Session session = new Session();
        RegistrarRuntime runtime = new RegistrarRuntime.Builder()
                .addComponentRegistrar(() -> Collections.<Component<?>>singletonList(
                        Component.of("room-7", String.class)))
                .addValue(Session.class, session)
                .build();
        assertSame(session, runtime.get(Session.class));
        // The runtime itself is the context given to the added value, so the value can look up
        // other components, such as the registrar's String.
        assertSame(runtime, session.context);
        assertEquals("room-7", session.context.get(String.class));
    }
}
