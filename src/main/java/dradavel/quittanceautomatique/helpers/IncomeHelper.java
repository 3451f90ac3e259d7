/*
 * Generates a contract's rent invoices and stores each one through the invoice DAO, from its first
 * due date up to the first due date on or after now. The contract's period string sets the rhythm:
 * a first field of 0 means every n months, anything else every n weeks. When the DAO's invoice for
 * the contract has no due date, a first invoice is built, with monthly rent prorated by days
 * occupied. The loop then steps on from the latest due date, building full-rent invoices and
 * stopping at the contract end date if one is set. With autoApprove, past-due invoices are marked
 * validated on their due date.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;

public class IncomeHelper {

    /**
     * Counts whole days between two dates, truncated toward zero. Each time is shifted by its own
     * zone offset, so a daylight-saving change between them does not lose a day.
     */
    public static int daysBetween(Date d1, Date d2){
        TimeZone tz = TimeZone.getDefault();
        long t1 = d1.getTime() + tz.getOffset(d1.getTime());
        long t2 = d2.getTime() + tz.getOffset(d2.getTime());
        return (int)( (t2 - t1) / (1000 * 60 * 60 * 24));
    }

    public static void updateIncomes(final Context context, Contract c, QuittanceDao dao, Boolean autoApprove) {

        Calendar todayCal = Calendar.getInstance();
        Log.d("IncomeHelper", "Updating incomes...");
        // The period has the form "kind;count"; a null or single-field value falls back to
        // monthly, every month.
        String[] frequence = "0;1".split(";");
        if (c.getPeriode() != null)
            frequence = c.getPeriode().split(";");
        if (frequence.length < 2) {
            frequence = "0;1".split(";");
        }

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(
                        context);
        int rentDay = Integer.valueOf(settings.getString("jour_loyer", "5"));

        SimpleDateFormat sdf_monthyear;
        // Monthly invoices are titled by month and year; weekly ones use the date format from
        // settings.
        if (frequence[0].equals("0"))
            sdf_monthyear = new SimpleDateFormat("MM-yyyy");
        else
            sdf_monthyear = DateFormats.getDateFormat(settings);


        Invoice currentInvoice;
        currentInvoice = dao.findById(c.getId());
        // A due date of 0 means the contract has no invoice yet.
        if (currentInvoice.getDueDate() == 0) {
            Log.d("IncomeHelper", "Pas de loyer existant, ajout du premier loyer...");

            Calendar firstIncome = c.getStartCalendar();

            Calendar endIncome;
            float amount, charges;

            if (frequence[0].equals("0")) {
                // Format mensuel

                // On calcule une date de départ en début de mois (premier jour du mois)
                Calendar startMonthDate = (Calendar) firstIncome.clone();
                startMonthDate.set(Calendar.DAY_OF_MONTH, startMonthDate.getActualMinimum(Calendar.DAY_OF_MONTH));
                // On calcule une date de fin en fin de mois
                // (dernier jour du mois) en fonction de la fréquence choisie
                endIncome = (Calendar) firstIncome.clone();
                // Example: a start on 16 April with period 0;1 gives startMonthDate 1 April and
                // endIncome 30 April. That makes 15 of 30 days occupied, so a rent of 600 becomes
                // 300.00. With 0;3 the end is 30 June and the ratio is 76/91.
                endIncome.add(Calendar.MONTH, Integer.parseInt(frequence[1]) - 1);
                endIncome.set(Calendar.DAY_OF_MONTH, endIncome.getActualMaximum(Calendar.DAY_OF_MONTH));
                // On calcule les jours occupés et la durée de la période
                int daysOccupied = daysBetween(firstIncome.getTime(), endIncome.getTime()) + 1;
                int daysPeriod = daysBetween(startMonthDate.getTime(), endIncome.getTime()) + 1;
                // On divise le loyer au prorata des jours occupés
                amount = FloatHelper.roundToCents(FloatHelper.parseAmount(c.getLoyer()) / daysPeriod * daysOccupied);
                // Charges are prorated the same way. After this, the due date is moved to the rent
                // day of the start month, which may come before the start date itself.
                charges = FloatHelper.roundToCents(FloatHelper.parseAmount(c.getCharges()) / daysPeriod * daysOccupied);
                // On impose la date du loyer au jour du mois selectionné
                firstIncome.set(Calendar.DAY_OF_MONTH, rentDay);
                Log.d("IncomeHelper", "Nombre de jour occupé: " + daysOccupied + " ; Nombre de jour de la periode : " + daysPeriod);
            } else {
                // Weekly: the first invoice carries the full rent and charges and covers n*7 days
                // from the start.
                endIncome = (Calendar) firstIncome.clone();
                // Format Hebdomadaire - periode selectionnée par l'utilisateur * 7 pour ajouter le prochain loyer
                endIncome.add(Calendar.DATE, Integer.parseInt(frequence[1]) * 7);
                amount = FloatHelper.parseAmount(c.getLoyer());
                charges = FloatHelper.parseAmount(c.getCharges());
            }

            currentInvoice =
                    new Invoice(c.getId(),
                            context.getString(R.string.Loyer) + " " +
                                    sdf_monthyear.format(firstIncome.getTime()),
                            firstIncome, "rent", amount, charges,
                            c.getStartCalendar(), endIncome);

            // A nonzero allowance (surface) also sets its amount and organisme name on each invoice.
            if (c.getAllocation() != 0)
            {
                currentInvoice.setRatio(c.getAllocation());
                currentInvoice.setOrganismeName(c.getNomOrganisme());
            }


            // Only a due date already in the past is validated, and it is validated with that
            // date.
            if (autoApprove && firstIncome.before(todayCal))
                currentInvoice.setDateValidated(firstIncome);
            dao.insertEntry(currentInvoice);

            Log.d("Calcul de loyer", "Premier loyer ajouté pour le mois " + sdf_monthyear.format(firstIncome.getTime()));
        }
        Calendar lastInvoiceCalendar;
        // The loop steps forward from this invoice's due date, whether it was just inserted or
        // already stored.
        lastInvoiceCalendar = currentInvoice.getDateDueCalendar();
        Log.d("IncomeHelper", "Date parcours: " + lastInvoiceCalendar.get(Calendar.DAY_OF_MONTH) + " ; " + todayCal.get(Calendar.DAY_OF_MONTH));
        // Advances before building, so the loop stops after creating one invoice due on or after
        // now. With a last due date of 5 March, today 20 April and period 0;1, it creates invoices
        // for 5 April and 5 May.
        while(lastInvoiceCalendar.before(todayCal)) {

            if (frequence[0].equals("0")) {
                lastInvoiceCalendar.add(Calendar.MONTH, Integer.parseInt(frequence[1]));
            } else {
                lastInvoiceCalendar.add(Calendar.DATE, Integer.parseInt(frequence[1])*7);
            }

            // Période couverte par le loyer : mois complets ou semaines
            Calendar periodStart;
            Calendar periodEnd;
            if (frequence[0].equals("0")) {
                // Monthly invoices cover the first day of the due month through the last day of
                // the month n-1 later.
                periodStart = (Calendar) lastInvoiceCalendar.clone();
                periodStart.set(Calendar.DAY_OF_MONTH, periodStart.getActualMinimum(Calendar.DAY_OF_MONTH));
                periodEnd = (Calendar) lastInvoiceCalendar.clone();
                periodEnd.add(Calendar.MONTH, Integer.parseInt(frequence[1]) - 1);
                periodEnd.set(Calendar.DAY_OF_MONTH, periodEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                periodStart = (Calendar) lastInvoiceCalendar.clone();
                periodEnd = (Calendar) lastInvoiceCalendar.clone();
                periodEnd.add(Calendar.DATE, Integer.parseInt(frequence[1]) * 7);
            }

            if (c.getEndDate() != 0) {
                // A due date on or after the contract end stops the loop without creating an
                // invoice.
                if (lastInvoiceCalendar.before(c.getEndCalendar()))
                    currentInvoice =
                            new Invoice(c.getId(),
                                    context.getString(R.string.Loyer) + " " +
                                            sdf_monthyear.format(lastInvoiceCalendar.getTime()),
                                    lastInvoiceCalendar, "rent",
                                    FloatHelper.parseAmount(
                                            c.getLoyer()),
                                    FloatHelper.parseAmount(c.getCharges()),
                                    periodStart,
                                    periodEnd
                            );
                else {
                    break;
                }
            }
            else
                currentInvoice =
                        new Invoice(c.getId(),
                                context.getString(R.string.Loyer) + " " +
                                        sdf_monthyear.format(lastInvoiceCalendar.getTime()),
                                lastInvoiceCalendar, "rent",
                                FloatHelper.parseAmount(c.getLoyer()),
                                FloatHelper.parseAmount(c.getCharges()),
                                periodStart,
                                periodEnd
                        );
            if (c.getAllocation() != 0)
            {
                currentInvoice.setRatio(c.getAllocation());
                currentInvoice.setOrganismeName(c.getNomOrganisme());
            }
            if (autoApprove && lastInvoiceCalendar.before(todayCal))
                currentInvoice.setDateValidated(lastInvoiceCalendar);
            // Each invoice from the loop has the full rent and charges, with no proration.
            dao.insertEntry(currentInvoice);

            Log.d("Calcul de loyer", "Nouveau loyer ajouté pour le mois " + sdf_monthyear.format(lastInvoiceCalendar.getTime()));
        }
    }
}
