/*
 * Holds a receipt's amounts, texts and dates, and turns stored dates into display strings.
 * periodStart and periodEnd are yyyyMMdd strings, while paymentDate and dueDate are longs with the
 * same digits. Each format method parses with parseDate and formats with formatCalendar, using the
 * given context's default shared preferences. getOwner picks who appears on the receipt: either an
 * owner row from the database or one built from preferences. Most setters write fields whose names
 * differ from theirs, so check the body before using one.
 */
package dradavel.quittanceautomatique.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;

public class Receipt2 {

  private String title;

  private String reference;

  private String periodStart;

  private String periodEnd;

  private long paymentDate;

  private String comment;

  private Long incomeId;

  private long dueDate;

  private float rent;
  private float deposit;
  private float charges;
  private float total;
  private String note;

  private String status;
  private String label;
  private int count;

  private float discount;

  public Receipt2() {}

  public String formatCalendar(Calendar cal, Context appContext) {
    // Uses the default shared preferences of the passed context rather than a static preference
    // source.
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    SimpleDateFormat dateFormat = DateFormats.getDateFormat(sharedPrefs);

    if(cal != null) return dateFormat.format(cal.getTime());
    return null;
  }

  public float getCharges() {
    return this.charges;
  }

  public String formatPeriodEnd(Context context) {
    return formatCalendar(parseDate(this.periodEnd), context);
  }

  /**
   * The primitive field is boxed, so this never returns null.
   */
  public Long getPaymentDate() {
    return this.paymentDate;
  }

  /**
   * With no income id, the owner is built from the proprietaire* preferences, each falling back to
   * "-". It gets id 200 so that getSignaturePath uses the main-owner file.
   */
  public Owner2 getOwner(Context context) {
    if(getIncomeId() == null){
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

      Owner2 ownerDummy;
      ownerDummy = new Owner2(sp.getString("proprietaireName", "-"), sp.getString("proprietaireAdresse", "-"),
              sp.getString("proprietairePhone", "-"), sp.getString("proprietaireEmail", "-"),
              sp.getString("proprietaireIban", "-"), sp.getString("proprietaireBic", "-"));
      ownerDummy.setId(200);
      return ownerDummy;
    } else {
      // The receipt's income id is first mapped to a source id. Only that source id, not the
      // receipt's own income id, is used for the check below.
      long proprietaireId = DatabaseApp.getInstance(context).getQuittanceDao().getTotalFor(getIncomeId());
      Log.d("Quittance", "ProprietaireId :" + proprietaireId );

      // If user did not subscribe or id == 200, return dummy owner

      Owner2 ownerDummy;
      // Even a stored owner id is ignored while shouldShowAds is true.
      if(proprietaireId != 200 && !SubscriptionManager.shouldShowAds(context)){
        return DatabaseApp.getInstance(context).getOwnerDao().getById(proprietaireId);
      } else {

        // Builds the same preference-based owner as the null-income branch.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        ownerDummy = new Owner2(sp.getString("proprietaireName", "-"), sp.getString("proprietaireAdresse", "-"),
                sp.getString("proprietairePhone", "-"), sp.getString("proprietaireEmail", "-"),
                sp.getString("proprietaireIban", "-"), sp.getString("proprietaireBic", "-"));
        ownerDummy.setId(200);
        return ownerDummy;
      }
    }
  }

  public Long getDueDate() {
    return this.dueDate;
  }

  public String getNote() {
    return this.note;
  }

  public Long getIncomeId() {
    return incomeId;
  }

  /**
   * Null gives null, but text that fails to parse is logged and yields a Calendar still set to the
   * current time, unlike Lease2's parseCalendar.
   */
  public Calendar parseDate(String input) {
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
    Date dateTime = null;
    if (input == null) return null;
    try {
      dateTime = inputFormat.parse(input);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    Calendar cal = Calendar.getInstance();
    if(dateTime != null) cal.setTime(dateTime);

    return cal;

  }

  public String getReference() {
    return reference;
  }

  public float getRent() {
    return this.rent;
  }

  public int getCount() {
    return this.count;
  }

  public String getLabel() {
    return this.label;
  }

  public float getDeposit() {
      return deposit;
  }

  public float getTotal()     {
      return total;
  }

  public float getDiscount() {
    return discount;
  }

  /**
   * The comment argument goes into note, not comment; autresFrais sets rent and montantPaye sets
   * charges. paymentDate must be decimal digits, or Long.parseLong throws NumberFormatException.
   * incomeId stays null, so getOwner falls back to preferences until setIncomeId runs.
   */
  public Receipt2(
          String title,
          String reference,
          String periodFrom,
          String periodTo,
          String paymentDate,
          String comment,
          float autresFrais,
          float montantPaye) {
      this.title = title;
      this.reference = reference;
      this.periodStart = periodFrom;
      this.periodEnd = periodTo;
      this.paymentDate = Long.parseLong(paymentDate);
      this.note = comment;
      this.rent = autresFrais;
      this.charges = montantPaye;
  }

  public String formatDueDate(Context context) {
    return formatCalendar(parseDate(String.valueOf(this.dueDate)), context);
  }

  public String getStatus() {
    return this.status;
  }

  public String formatPeriodStart(Context context) {
    return formatCalendar(parseDate(this.periodStart), context);
  }

  public void setOrganismeName(String label) { this.label = label; }

  public void setPeriodeEnd(String periodTo) {
      this.periodEnd = periodTo;
  }

  public void setPeriodeStart(String periodFrom) {
      this.periodStart = periodFrom;
  }

  public String getTitle() {
      return title;
  }

  /**
   * Unboxes its argument, so null throws NullPointerException.
   */
  public void setDueDate(Long dueDate) {
    this.dueDate = dueDate;
  }

  public void setIncomeId(Long incomeId) {
    this.incomeId = incomeId;
  }

  /**
   * Writes comment, which the constructor does not fill; getComment reads it.
   */
  public void setLocataireEmail(String comment) {
    this.comment = comment;
  }

  public String formatPaymentDate(Context context) {
    return formatCalendar(parseDate(String.valueOf(this.paymentDate)), context);
  }

  /**
   * Writes rent, as the constructor's autresFrais argument does.
   */
  public void setLoyer(float autresFrais) {
    this.rent = autresFrais;
  }

  /**
   * Writes note, as the constructor's comment argument does.
   */
  public void setDescription(String note) {
      this.note = note;
  }

  /**
   * total is only stored here; nothing in this class adds rent, charges or deposit.
   */
  public void setRestantDu(float total) {
    this.total = total;
  }

  /**
   * Writes paymentDate, not dueDate; a null argument throws on unboxing.
   */
  public void setDateDue(Long paymentDate) {
      this.paymentDate = paymentDate;
  }

  public void setCommentaires(String status) {
      this.status = status;
  }

  /**
   * Writes deposit, which getDeposit reads.
   */
  public void setOrganismeValue(float designation) {
        this.deposit = designation;
    }

  /**
   * Writes title, the field the constructor's first argument also sets.
   */
  public void setAdresse(String title) {
    this.title = title;
  }

  public String getComment() {
    return comment;
  }

  public void setCharges(float montantPaye) {
    this.charges = montantPaye;
  }

  /**
   * Writes count, which getCount reads.
   */
  public void setModePaiement(int count) {
    this.count = count;
  }

  /**
   * Parses the same digits that formatPaymentDate shows; see parseDate for how bad input is
   * handled.
   */
  public Calendar getPaymentCalendar() {
    return parseDate(String.valueOf(this.paymentDate));
  }

  /**
   * Writes reference, which getReference reads.
   */
  public void setLocataireName(String reference) {
    this.reference = reference;
  }

  /**
   * Writes discount, which getDiscount reads.
   */
  public void setTva(float discount) {
    this.discount = discount;
  }
}
