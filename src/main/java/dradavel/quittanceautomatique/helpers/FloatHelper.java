/*
 * Converts between money amounts and text for the current locale. It normalizes locale-formatted
 * input into a parseable float and formats values with exactly two decimals. It adds the currency
 * from preferences as a prefix for English display languages and as a suffix otherwise. It also
 * spells whole amounts in French words, in layers: spellTwoDigits covers 0–99 from the word tables
 * at the bottom, spellHundreds adds the hundreds word, and amountToWordsFr splits a 12-digit
 * zero-padded value into groups of three for milliards, millions, thousands and units.
 * amountInWordsWithCurrency adds currency and centimes labels when the country is France.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import dradavel.quittanceautomatique.MainActivity;

public class FloatHelper {

    /**
     * Rounds to two decimals by round-tripping through the default-locale formatter, then strips
     * grouping so parseFloat accepts the text. In a German locale, 1234.567 formats as 1.234,57;
     * the '.' grouping is removed and ',' becomes '.', giving 1234.57.
     */
    public static float roundToCents(Float number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String updated = nf.format(number);
        // Where '.' is the decimal separator, commas are grouping and become spaces that the next
        // line removes. Otherwise the grouping separator is dropped and the comma decimal becomes
        // '.'.
        updated = (DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.') ? updated.replace(',', ' ') : updated.replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "").replace(',', '.');
        updated = updated.replaceAll("\\s+","");
        updated = updated.trim();
        float answer = Float.parseFloat(updated);
        return answer;
    }

    /**
     * Always gives two fraction digits with the locale's separators; for example, 5 gives 5.00 in
     * English.
     */
    public static String formatAmount(Float number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String updated = nf.format(number);
        return updated;
    }

    /**
     * Normalizes like roundToCents, then reformats with two decimals. Unlike parseAmount,
     * unparsable input throws NumberFormatException.
     */
    public static String formatAmountString(String stringUpdate) {
        Log.d("FloatHelper", "string to update: " + stringUpdate);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        Log.d("FloatHelper", "Locale: " + Locale.getDefault().getDisplayLanguage());
        double answer;
        String updated = (DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.') ? stringUpdate.replace(',', ' ') : stringUpdate.replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "").replace(',', '.');
        updated = updated.replaceAll("\\s+","");
        updated = updated.trim();
        answer = Float.parseFloat(updated);
        Log.d("FloatHelper", "String updated: " + updated + " / " + nf.format(answer));
        Log.d("FloatHelper", "Separator: " + DecimalFormatSymbols.getInstance().getDecimalSeparator());
        return nf.format(answer);
    }

    public static float parseAmount(String price) {
        String regexCorrectedPrice = (DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.') ? price.replace(',', ' ') : price.replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "").replace(',', '.');
        regexCorrectedPrice = regexCorrectedPrice.replaceAll("\\s+","");
        Log.d("FIAM.Headless", "Number value : " + regexCorrectedPrice);
        // Stays 0 when the cleaned text cannot be parsed, including when it is empty.
        float priceParsed = 0;
        try {
            priceParsed = Float.parseFloat(regexCorrectedPrice.trim());
        } catch (NumberFormatException nfe) {
            Log.e("FloatHelper", "Float conversion of " + regexCorrectedPrice + "error: " + nfe.getMessage());
        }
        return priceParsed;
    }

    /**
     * Spells 0–99 in French. Zero gives an empty string, so callers can append the result after a
     * hundreds word.
     */
    private static String spellTwoDigits(int dizaine_unite) {
        int dizaine = dizaine_unite / 10;
        int unite = dizaine_unite % 10;
        String finalResult;

        // pour 10-19, 70-79 et 90-99 on utilise les mots de dix à dix-neuf
        if (dizaine == 1 || dizaine == 7 || dizaine == 9)
            unite += 10;

        String tiret = dizaine > 1 ? "-" : "";
        String et_tiret = " et ";

        // Chooses the joiner: " et " for 21 through 61 and for 71 (soixante et onze), "-" for 81
        // and 91, nothing for round tens, and otherwise "-" when the tens digit is above 1.
        switch (unite) {
            case 11:
                if (dizaine != 7) // sauf 71
                    et_tiret = tiret;
                break;
            case 1:
                if (dizaine == 8) // sauf 81
                    et_tiret = "-";
                break;
            case 0:
                // pour les 20, 30, 40, 50, 60 et 80
                et_tiret = "";
                break;
            default:
                et_tiret = tiret;
                break;
        }

        // Indexes 7 and 9 of tensWordsFr repeat soixante and quatre-vingt because the unit was
        // raised by 10: 75 becomes soixante-quinze and 91 becomes quatre-vingt-onze.
        switch (dizaine) {
            case 0:
                finalResult = unitWordsFr[unite];
                break;
            case 1:
                finalResult = unitWordsFr[unite];
                break;
            case 8:
                // Only a bare 80 takes the plural s (quatre-vingts); 81–89 use the singular stem.
                if (unite == 0) // pour 80
                    finalResult = tensWordsFr[dizaine] + "s";
                else // pour les autres uniquement tiret
                    finalResult = tensWordsFr[dizaine] + et_tiret + unitWordsFr[unite];
                break;

            default:
                finalResult = tensWordsFr[dizaine] + et_tiret + unitWordsFr[unite];
                break;
        }

        return finalResult;

    }


    /**
     * Spells 0–999: 200 gives deux cents, 250 gives deux cent cinquante and 100 gives just cent.
     * The first two entries of hundredsWordsFr are empty because 0 and 1 hundred are handled
     * separately.
     */
    private static String spellHundreds(int centaine_dizaine_unite) {

        int centaine = centaine_dizaine_unite / 100;
        int dizaine_unite = centaine_dizaine_unite % 100;

        String resulatadizaineunite = spellTwoDigits(dizaine_unite);

        String finalResult;
        switch (centaine) {
            case 0:
                finalResult = resulatadizaineunite;
                break;
            case 1:
                // cent seul, sans chiffre devant
                if (dizaine_unite > 0)
                    finalResult = "cent " + resulatadizaineunite;
                else
                    finalResult = "cent";
                break;
            default: // format : (x cents) ou (x cent yz)
                if (dizaine_unite > 0)
                    finalResult = hundredsWordsFr[centaine] + " cent " + resulatadizaineunite;
                else
                    finalResult = hundredsWordsFr[centaine] + " cents";
                break;
        }
        return finalResult;
    }


    // public méthodes

    public static String centimesLabel(String currency) {
        // Only the euro sign is replaced, by centimes; any other currency string comes back
        // unchanged and also serves as the fraction unit.
        if (currency.equals("\u20ac"))
            currency = "centimes";
        return currency;
    }

    public static String formatCurrencyAmount(float amount, Context context) {
        // Settings come from MainActivity's static accessor. When it returns null, a hard-coded $
        // or € is used with no space.
        SharedPreferences settings = MainActivity.getPreferences();
        if (settings != null) {
            // If the display language name contains "En", as in English, the symbol goes first
            // without a space ($12.50). Other languages put it after a space (12,50 €).
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return settings.getString("currency", "$") +
                        FloatHelper.formatAmount(amount);
            else {
                String currency = settings.getString("currency", "\u20ac");
                // Canadian and Australian dollars are written with the $ first, in suffix
                // position.
                if (currency.equals("C$"))
                    currency = "$C";
                if (currency.equals("A$"))
                    currency = "$A";
                return FloatHelper.formatAmount(amount) + " " + currency;
            }
        }
        else {
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return "$" + FloatHelper.formatAmount(amount);
            else
                return FloatHelper.formatAmount(amount) + "\u20ac";
        }
    }

    /**
     * Converting Indo-Arabian numeral into spelled out integer (French).
     */
    public static String amountToWordsFr(float number) {

        // The int cast drops the fraction before spelling.
        long valueLong = (int) number;

        if (valueLong == 0)
            return "z\u00e9ro";

        String valueStr = Long.toString(valueLong);

        // On complète la chaîne avec des 0 à gauche jusqu'à 12 chiffres
        DecimalFormat formater = new DecimalFormat("000000000000");

        // For example, 1234567 becomes 000001234567, which is split below into the groups 000,
        // 001, 234 and 567.
        valueStr = formater.format(valueLong);

        // unité : 10^0 à 10^2
        int unites = Integer.parseInt(valueStr.substring(9, 12));

        // millier : 10^3 à 10^5
        int index = Integer.parseInt(valueStr.substring(6, 9));
        String milleString = "";
        if (index != 0) {
            // One thousand is plain mille, never un mille.
            if (index == 1) {
                milleString = "mille ";
            } else {
                // A thousands group drops a final plural s from cents or vingts: 200000 gives deux
                // cent mille and 80000 gives quatre-vingt mille.
                milleString = spellHundreds(index).replaceAll("(cent|vingt)s$", "$1") + " mille ";
            }
        }

        String millionString = "";
        index = Integer.parseInt(valueStr.substring(3, 6));
        if (index != 0) {
            switch (index) {
                case 1:
                    // A group of exactly one takes the singular: un million, un milliard.
                    millionString = spellHundreds(index) + " million ";
                    break;
                default:
                    millionString = spellHundreds(index) + " millions ";
                    break;
            }
        }

        String milliardString = "";
        index = Integer.parseInt(valueStr.substring(0, 3));
        if (index != 0) {
            switch (index) {
                case 1:
                    milliardString = spellHundreds(index) + " milliard ";
                    break;
                default:
                    milliardString = spellHundreds(index) + " milliards ";
                    break;
            }
        }


        // Each nonempty group string ends with a space, so 1234567 gives un million deux cent
        // trente-quatre mille cinq cent soixante-sept. A zero units group adds nothing after that
        // space.
        return milliardString + millionString + milleString + spellHundreds(unites);
    }

    /**
     * English word tables indexed by value, each word carrying a leading space.
     */
    private static final String[] unitWordsEn = {
            "",
            " one",
            " two",
            " three",
            " four",
            " five",
            " six",
            " seven",
            " eight",
            " nine",
            " ten",
            " eleven",
            " twelve",
            " thirteen",
            " fourteen",
            " fifteen",
            " sixteen",
            " seventeen",
            " eighteen",
            " nineteen"
    };


    private static final String[] tensWordsEn = {
            "",
            " ten",
            " twenty",
            " thirty",
            " forty",
            " fifty",
            " sixty",
            " seventy",
            " eighty",
            " ninety"
    };


    /**
     * Indexed by the tens digit. Entries 0 and 1 are empty because spellTwoDigits spells 0–19 from
     * unitWordsFr alone.
     */
    private static final String[] tensWordsFr = {
            "",
            "",
            "vingt",
            "trente",
            "quarante",
            "cinquante",
            "soixante",
            "soixante",
            "quatre-vingt",
            "quatre-vingt"
    };


    /**
     * Indexed 0–19. The empty entry at 0 keeps round tens such as vingt free of a unit word.
     */
    private static final String[] unitWordsFr = {
            "",
            "un",
            "deux",
            "trois",
            "quatre",
            "cinq",
            "six",
            "sept",
            "huit",
            "neuf",
            "dix",
            "onze",
            "douze",
            "treize",
            "quatorze",
            "quinze",
            "seize",
            "dix-sept",
            "dix-huit",
            "dix-neuf"
    };

    /**
     * Indexed by the hundreds digit; spellHundreds reaches only indexes 0–9.
     */
    private static final String[] hundredsWordsFr = {
            "",
            "",
            "deux",
            "trois",
            "quatre",
            "cinq",
            "six",
            "sept",
            "huit",
            "neuf",
            "dix",
    };


    public static String amountInWordsWithCurrency(float amount, Context context) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(
                        context);
        String currency = "";
        String answer = "";
        currency = preferences.getString("currency", "\u20ac");
        Log.d("FloatHelper", "Langue: " + Locale.getDefault().getCountry());
        // Produces French words only when the default locale's country is FR. Elsewhere the result
        // is the two-decimal amount with the currency appended directly.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("FR")) {

            Log.d("FloatHelper", "Langue: " + Locale.getDefault());
            String uncomplete = FloatHelper.amountToWordsFr(amount);
            // The float fraction times 100 is rounded, so 12.3, stored slightly off, still yields
            // 30 centimes.
            float cents = amount - (int) amount;
            if  (cents != 0) {
                float centsRound = cents * 100;
                String fraction = FloatHelper.amountToWordsFr(Math.round(centsRound));
                Log.d("FloatHelper", "decimal (" + (centsRound) + "): " + Math.round(centsRound));
                // With €, 12.50 becomes douze Euros cinquante centimes.
                answer = uncomplete + " " + euroLabel(currency) + " " + fraction + " " + centimesLabel(currency);
            }
            else {
                answer = uncomplete + " " + euroLabel(currency);
            }
        }
        else {
            answer = FloatHelper.formatAmount(amount) + currency;
        }
        return answer;
    }

    public static String euroLabel(String currency) {
        // Only € becomes Euros; other currencies pass through unchanged.
        if (currency.equals("\u20ac"))
            currency = "Euros";
        return currency;
    }

    public static String formatLongWithCurrency(long amount, Context context) {
        // Same layout rules as formatCurrencyAmount, but the whole number is printed as is,
        // without two-decimal formatting.
        SharedPreferences settings = MainActivity.getPreferences();
        if (settings != null) {
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return settings.getString("currency", "$") + amount;
            else {
                String currency = settings.getString("currency", "\u20ac");
                if (currency.equals("C$"))
                    currency = "$C";
                if (currency.equals("A$"))
                    currency = "$A";
                return amount + " " + currency;
            }
        }
        else {
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return "$" + amount;
            else
                return amount + "\u20ac";
        }
    }

    public static String formatStringWithCurrency(String amount, Context context) {
        // Same layout rules as formatLongWithCurrency, for an amount that is already text.
        SharedPreferences settings = MainActivity.getPreferences();
        if (settings != null) {
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return settings.getString("currency", "$") + amount;
            else {
                String currency = settings.getString("currency", "\u20ac");
                if (currency.equals("C$"))
                    currency = "$C";
                if (currency.equals("A$"))
                    currency = "$A";
                return amount + " " + currency;
            }
        }
        else {
            if (Locale.getDefault().getDisplayLanguage().contains("En"))
                return "$" + amount;
            else
                return amount + "\u20ac";
        }
    }

    public static void applyCurrencyAffix(TextInputLayout edittext, SharedPreferences settings) {
        // English display languages get the currency as a prefix, others as a suffix; € is the
        // default in both cases.
        if (Locale.getDefault().getDisplayLanguage().contains("En"))
            edittext.setPrefixText(settings.getString("currency", "\u20ac"));
        else
            edittext.setSuffixText(settings.getString("currency", "\u20ac"));
    }
}
