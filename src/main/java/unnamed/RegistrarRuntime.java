package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small component runtime over Firebase's registrars and plain values. The registrars are read
 * (through their Suppliers) when the runtime is built; each component is made by its Creator the
 * first time one of the interfaces it provides is asked for, then kept.
 */
public class RegistrarRuntime implements FactoryContext {
    /**
     * Each provided interface maps to its component's Creator; several interfaces can share one.
     */
    private final Map<Qualified<?>, Creator> creators = new HashMap<>();
    /**
     * Instances are kept by Creator, so a component providing several interfaces is made once.
     */
    private final Map<Creator, Object> instances = new HashMap<>();

    private RegistrarRuntime(List<Supplier> registrars, Map<Qualified<?>, Creator> values) {
        for (Supplier registrar : registrars) {
            // A later registrar's component replaces an earlier one for the same interface.
            for (Component<?> component : ((ComponentRegistrar) registrar.get()).getComponents()) {
                Creator creator = context -> component.getFactory().create(context);
                for (Qualified<?> type : component.getProvidedInterfaces()) {
                    creators.put(type, creator);
                }
            }
        }
        // Added values go in last, so they win over a registrar component of the same type.
        creators.putAll(values);
    }

    /**
     * Synchronized and reentrant: a factory asking for its dependencies while it creates runs
     * under the same lock.
     */
    private synchronized Object instance(Creator creator) {
        Object instance = instances.get(creator);
        // A Creator returning null is asked again next time, because a kept null reads as missing.
        if (instance == null) {
            instance = creator.create(this);
            instances.put(creator, instance);
        }
        return instance;
    }

    /** Null when nothing provides the type. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Provider<T> getProvider(Qualified<T> type) {
        Creator creator = creators.get(type);
        // The provider makes the instance on its first get, not here.
        return creator == null ? null : () -> (T) instance(creator);
    }

    /** Answers at once when the type is provided; the runtime loads nothing later. */
    @Override
    public <T> Deferred<T> getDeferred(Qualified<T> type) {
        // Never calls back when the type is not provided.
        return handler -> {
            Provider<T> provider = getProvider(type);
            if (provider != null) {
                handler.handle(provider);
            }
        };
    }

    /** Each type has one provider here, so its set holds that one instance or nothing. */
    @Override
    public <T> Provider<Set<T>> setOfProvider(Qualified<T> type) {
        return () -> {
            Provider<T> provider = getProvider(type);
            return provider == null ? Collections.emptySet() : Collections.singleton(provider.get());
        };
    }

    public static class Builder {
        private final List<Supplier> registrars = new ArrayList<>();
        private final Map<Qualified<?>, Creator> values = new HashMap<>();

        /** The body of the registrar's Supplier: it hands over the registrar as added. */
        public static ComponentRegistrar supplyRegistrar(ComponentRegistrar registrar) {
            return registrar;
        }

        public Builder addComponentRegistrar(ComponentRegistrar registrar) {
            registrars.add(new ComponentRegistrarSupplier(registrar));
            return this;
        }

        /** Provides value itself as the type's instance. */
        public <T> Builder addValue(Class<T> type, T value) {
            // Replaces any value added earlier for the same type.
            values.put(Qualified.unqualified(type), new ConstantFactory(value));
            return this;
        }

        public RegistrarRuntime build() {
            return new RegistrarRuntime(registrars, values);
        }
    }
}
