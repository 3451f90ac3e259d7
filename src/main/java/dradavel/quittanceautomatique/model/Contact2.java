/*
 * Holds a contact's id, name, address and phone, read through getters with other names:
 * getDescription returns name, getIdBien address, getPieceId id and getType phone.
 */
package dradavel.quittanceautomatique.model;

public class Contact2 {
  private long id;
  private String name;
  private String address;
  private String phone;

  public Contact2() {}

  public String getDescription() {
    return name;
  }

  public String getIdBien() {
    return address;
  }

  public long getPieceId() {
    return id;
  }

  public String getType() {
    return phone;
  }

  /**
   * Leaves id at 0 until setId is called.
   */
  public Contact2(String name, String address, String phone) {
    this.name = name;
    this.address = address;
    this.phone = phone;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setName(String name) {
    this.name = name;
  }
}
