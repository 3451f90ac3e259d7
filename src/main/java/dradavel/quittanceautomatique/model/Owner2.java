/*
 * Holds an owner's contact and bank details plus a sourceId, and resolves where the owner's
 * signature image lives in app storage.
 */
package dradavel.quittanceautomatique.model;

import android.content.Context;

import dradavel.quittanceautomatique.helpers.SubscriptionManager;

public class Owner2 {
    private long id;
    private String name;
    private String address;

    private String phone;
    private String email;
    private String iban;
    private String bic;

    private long sourceId;

    public Owner2() {}

    /**
     * Id 200, or any owner while shouldShowAds is true, shares signatures/signature_main_owner.png
     * under getFilesDir. Otherwise the id names the file, so id 7 gives
     * signatures/signature_7.png, and an owner whose id was never set uses signature_0.png.
     */
    public String getSignaturePath(Context context) {
        if(this.id == 200 || SubscriptionManager.shouldShowAds(context)) {
            return context.getFilesDir().getPath() + "/signatures/signature_main_owner.png";
        }
        return context.getFilesDir().getPath() + "/signatures/signature_" + this.id + ".png";
    }

    public String getBic() {
        return bic;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
    return name;
  }

  public String getIban() {
      return iban;
  }

  public String getPhone() {
    return phone;
  }

  public long getId() {
    return id;
  }

  public long getSourceId() {
    return sourceId;
  }

  /**
   * Leaves id and sourceId at 0; proprietaireEmail goes into email.
   */
  public Owner2(
      String name, String address, String phone, String proprietaireEmail, String iban, String bic) {
      this.name = name;
    this.address = address;
    this.phone = phone;
    this.email = proprietaireEmail;
    this.iban = iban;
    this.bic = bic;
  }

  public void setSourceId(long sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * These setter names differ from the getters: setEmailAddress, setFullName and setPhoneNumber
   * write email, name and phone.
   */
  public void setEmailAddress(String email) {
    this.email = email;
  }

  public void setFullName(String name) {
    this.name = name;
  }

  public void setIban(String iban) {
    this.iban = iban;
  }

  public void setPhoneNumber(String phone) {
    this.phone = phone;
  }

  public void setBic(String bic) {
      this.bic = bic;
  }

  public String getAddress() {
    return address;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setAddress(String address) {
    this.address = address;
  }
}
