/*
 * Holds one salon's data as plain fields with getters and setters, filled from the web service
 * answer and read by the detail screen's tabs. Since the object is put whole into fragment
 * arguments, a field added here must also be serializable, as Review is, or the salon cannot be
 * written to the Bundle.
 */
package fr.garrania.androidapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A salon as read from the web service. Serializable, since the detail tabs receive it in their
 * arguments.
 */
public class Company implements Serializable {

    private int id;
    private String companyName;
    private String address;
    private String zipCode;
    private String telNumber;
    private String city;
    private String presentation;
    private String vignette;
    private String logo;
    /**
     * Boxed, so unlike the primitive flags it can also be null.
     */
    private Boolean isOpen;
    private boolean existHoraires;
    private int reviews;
    private int visits;
    /**
     * Boxed too. The detail tests show a note of 4.5 drawn as four full stars and a half fifth
     * star.
     */
    private Double note;
    /**
     * These four lists stay null until they are set; only listReview has a starting value.
     */
    private List<String> prestations;
    private List<String> marques;
    private List<String> modePaiement;
    private List<String> photos;
    /**
     * Booking mode code. The tests show three codes shown as "Sur rendez-vous", "Sans rendez-vous"
     * and "Avec et sans rendez-vous", and the booking card hidden for a salon that has none.
     */
    private Integer rdv;
    /**
     * Starts as an empty list, so the review tab can build its adapter even when no review was
     * set.
     */
    private List<Review> listReview = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getTelNumber() { return telNumber; }
    public void setTelNumber(String telNumber) { this.telNumber = telNumber; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getPresentation() { return presentation; }
    public void setPresentation(String presentation) { this.presentation = presentation; }

    public String getVignette() { return vignette; }
    public void setVignette(String vignette) { this.vignette = vignette; }

    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }

    public Boolean getIsOpen() { return isOpen; }
    public void setIsOpen(Boolean isOpen) { this.isOpen = isOpen; }

    public boolean getExistHoraires() { return existHoraires; }
    public void setExistHoraires(boolean existHoraires) { this.existHoraires = existHoraires; }

    public int getReviews() { return reviews; }
    public void setReviews(int reviews) { this.reviews = reviews; }

    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }

    public Double getNote() { return note; }
    public void setNote(Double note) { this.note = note; }

    public List<String> getPrestations() { return prestations; }
    public void setPrestations(List<String> prestations) { this.prestations = prestations; }

    public List<String> getMarques() { return marques; }
    public void setMarques(List<String> marques) { this.marques = marques; }

    public List<String> getModePaiement() { return modePaiement; }
    public void setModePaiement(List<String> modePaiement) { this.modePaiement = modePaiement; }

    public List<String> getPhotos() { return photos; }
    public void setPhotos(List<String> photos) { this.photos = photos; }

    public Integer getRdv() { return rdv; }
    public void setRdv(Integer rdv) { this.rdv = rdv; }

    public List<Review> getListReview() { return listReview; }
    public void setListReview(List<Review> listReview) { this.listReview = listReview; }
}
