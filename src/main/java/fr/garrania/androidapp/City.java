package fr.garrania.androidapp;

/**
 * A city suggested by [CityAutoCompleteAdapter].
 */
public class City {

    private Integer id;
    private String city;
    private String zipCode;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    /**
     * The text that a picked suggestion puts in the city field.
     */
    @Override
    public String toString() { return city; }
}
