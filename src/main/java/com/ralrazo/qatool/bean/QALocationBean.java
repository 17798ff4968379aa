package com.ralrazo.qatool.bean;

/**
 * A test location of the QA tool: one "city,latitude,longitude" line of R.array.qa_location_list.
 * Written with Gson to location.txt, whose keys LocationManager2.loadTestLocation reads.
 */
public class QALocationBean {
    private String city;
    private String latitude;
    private String longitude;

    public QALocationBean(String city, String latitude, String longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }
}
