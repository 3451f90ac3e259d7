/*
 * Dagger factory that serves the IncomeDao from IncomeModule.provideSecondaryIncomeDao through one
 * shared instance, throwing NullPointerException with the given message if the module returns
 * null.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderFactory implements Factory<IncomeDao> {
    private static final ProviderFactory instance = new ProviderFactory();

    public static ProviderFactory getInstance() {
        return instance;
    }

    public static IncomeDao provide() {
        return Preconditions.checkNotNull(IncomeModule.provideSecondaryIncomeDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IncomeDao get() {
        // Calls the module method again on each get(), with no caching here.
        return provide();
    }
}
