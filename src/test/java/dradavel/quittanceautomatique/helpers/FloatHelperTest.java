package dradavel.quittanceautomatique.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatHelperTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /** Where ',' is the decimal mark, the grouping separator ('.' or a narrow space) is dropped. */
    @Test
    public void amountsOfAThousandOrMoreParseUnderCommaDecimalLocales() {
        Locale.setDefault(Locale.GERMANY);
        assertEquals(1200f, FloatHelper.parseAmount("1.200,00"), 0f);
        assertEquals("1.200,50", FloatHelper.formatAmountString("1.200,5"));
        assertEquals(1234.57f, FloatHelper.roundToCents(1234.567f), 0f);

        Locale.setDefault(Locale.FRANCE);
        assertEquals(1200f, FloatHelper.parseAmount(FloatHelper.formatAmount(1200f)), 0f);
    }

    /** The amount spelled on a French receipt: "cent" before "mille" takes no s, a final "quatre-vingts" does. */
    @Test
    public void amountsAreSpelledInFrenchWithTheirPluralRules() {
        assertEquals("deux cent mille quatre-vingts", FloatHelper.amountToWordsFr(200080f));
    }
}
