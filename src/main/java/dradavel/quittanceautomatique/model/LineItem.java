/*
 * Holds a line item: title, subject, category, a float amount, a description, and a long kept in
 * the dueDate field.
 */
package dradavel.quittanceautomatique.model;

public class LineItem {
  private long id;

  private String title;

  private String description;

  private long dueDate;

  private float amount;

  private String category;

  private String subject;

  public LineItem() {}

  /**
   * Reads dueDate, which the constructor and setArtisanId fill from a receiptId argument.
   */
  public long getArtisanId() {
    return this.dueDate;
  }

  /**
   * Returns description; setBienId writes the same field.
   */
  public String getBienId() {
    return this.description;
  }

  public String getSubject() {
    return subject;
  }

  public float getAmount() {
    return this.amount;
  }

  public String getTitle() {
    return title;
  }

  public String getCategory() {
    return category;
  }

  public long getId() { return id; }

  /**
   * Arguments go as follows: designation to title, reference to subject, lotId to category,
   * prixUnitaire to amount and receiptId to dueDate. id stays 0 until setId.
   */
  public LineItem(
          String designation,
          String reference,
          String lotId,
          float prixUnitaire,
          long receiptId,
          String description) {
    this.title = designation;
    this.subject = reference;
    this.category = lotId;
    this.amount = prixUnitaire;
    this.dueDate = receiptId;
    this.description = description;
  }

  public void setAmount(float prixUnitaire) {
    this.amount = prixUnitaire;
  }

  public void setId(long id) {
      this.id = id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setCategory(String lotId) {
    this.category = lotId;
  }

  public void setArtisanId(long receiptId) {
    this.dueDate = receiptId;
  }

  public void setSubject(String reference) {
    this.subject = reference;
  }

  public void setBienId(String description) {
    this.description = description;
  }
}
