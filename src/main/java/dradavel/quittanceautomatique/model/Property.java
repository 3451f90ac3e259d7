/*
 * Holds a record of address parts, rent, area, kind, tenant contact, flags, coordinates, an image
 * path, and reference, title and timestamps, all stored as given. The one behavior is displayIcon,
 * which fills an ImageView according to kind and a display-mode string. In "pictogram" mode it
 * shows a built-in drawable; otherwise it loads icon.png from the photos folder named after the
 * reference and falls back to a bundled picture when that file is absent. toString returns the
 * reference, so text rendering of the object shows that value.
 */
package dradavel.quittanceautomatique.model;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import dradavel.quittanceautomatique.R;

public class Property {
    private String name;
    private float area;
    /**
     * Selects the icon in displayIcon. Only 0 to 5 have a case, so any other value leaves the
     * ImageView as it was.
     */
    private int kind;
    private long groupId;
    private String street;
    private String city;
    private String postalCode;
    private String country;
    private long rent;
    private String tenantName;
    private String phone;
    private String email;
    private String notes;
    private boolean active;
    private boolean occupied;
    private float latitude;
    private float longitude;
    private String imagePath;

    /**
     * Names the photos subfolder that displayIcon reads icon.png from, and is what toString
     * returns.
     */
    private String reference;
    private String title;
    private long createdAt;
    private long updatedAt;

    public Property() {
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getRent() {
        return rent;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getReference() {
        return reference;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getEmail() {
        return email;
    }

    public float getArea() {
        return area;
    }

    public int getKind() {
        return kind;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Returns the reference as is, so a Property with no reference renders as null.
     */
    @Override
    public String toString() {
        return reference;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOccupied() {
        return occupied;
    }

    /**
     * Sets only reference, title, createdAt and updatedAt. All other fields keep 0, false or null
     * until their setters run.
     */
    public Property(String reference, String title, long createdAt, long updatedAt) {
        this.reference = reference;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public void setArea(float area) {
        this.area = area;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setRent(long rent) {
        this.rent = rent;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * The icon path is myPath + "/photos/" + reference + "/icon.png", and a null reference becomes
     * the text "null" in it. mainMenuButtons is compared with equals, so it must not be null. The
     * file is decoded on the calling thread each time the method runs.
     */
    public void displayIcon(String mainMenuButtons, ImageView imageView, String myPath) {
        String path = myPath + "/photos/" + getReference() + "/";
        File imageFile = new File(path + "icon.png");

        // Every case follows the same pattern, and only the drawables differ. The pictogram branch
        // leaves the view's padding unchanged, while both the photo and fallback branches set it
        // to 0.
        switch (kind) {
            case 0:
                // Only the exact string "pictogram" selects the built-in icons; any other value
                // takes the photo path.
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_location_city_grey_24dp);
                } else {
                    if (imageFile.exists()) {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded,
                        // so an existing but unreadable icon.png leaves the view with no image
                        // instead of the fallback.
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.immeuble_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            case 1:
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_home_grey_24dp);
                } else {
                    if (imageFile.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.house_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            case 2:
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_business_black_24dp);
                } else {
                    if (imageFile.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.bureau_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            case 3:
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_local_parking_grey_24dp);
                } else {
                    if (imageFile.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.parking_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            case 4:
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_nature_grey_24dp);
                } else {
                    if (imageFile.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.terrain_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            // Kind 5 shares the bureau_small fallback with kind 2 but has its own pictogram.
            case 5:
                if (mainMenuButtons.equals("pictogram")) {
                    imageView.setImageResource(R.drawable.ic_business_center_grey_24dp);
                } else {
                    if (imageFile.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        imageView.setPadding(0, 0, 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.bureau_small);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
                break;
        }
    }

}
