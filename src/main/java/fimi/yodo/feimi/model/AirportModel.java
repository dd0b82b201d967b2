/*
 * Row type for stored airports: only the airport name and fourCode have getters, while id, city,
 * threeCode and isPublic have setters only.
 */
package fimi.yodo.feimi.model;

/**
 * An airport, kept in the database for the airport search.
 */
public class AirportModel {

    /**
     * Written through setId only; nothing in this type reads it back.
     */
    private int id;
    private String airport;
    private String city;
    private String threeCode;
    private String fourCode;
    private boolean isPublic;

    public void setId(int id) {
        this.id = id;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setThreeCode(String threeCode) {
        this.threeCode = threeCode;
    }

    public String getFourCode() {
        return fourCode;
    }

    public void setFourCode(String fourCode) {
        this.fourCode = fourCode;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
