/*
 * Dagger factory that serves the IncomeDao from IncomeModule.providePrimaryIncomeDao through one
 * shared instance, throwing NullPointerException with the given message if the module returns
 * null.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResolverFactory implements Factory<IncomeDao> {
    private static final ResolverFactory instance = new ResolverFactory();

    public static ResolverFactory getInstance() {
        return instance;
    }

    public static IncomeDao provide() {
        return Preconditions.checkNotNull(IncomeModule.providePrimaryIncomeDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IncomeDao get() {
        // Calls the module method again on each get(), with no caching here.
        return provide();
    }
}
