/*
 * Holds one disease entry as three strings: a serial number, a disease name and a PDF name. The
 * values are set through the constructor or the setters and read back through the getters, with no
 * checks.
 */
package com.ralvoria.spera.diseasesscreen.model;

public class ModelSperaDiseases {

    String sr_no;
    String diseaseName;
    String pDFname;


    /**
     * Stores the arguments as given, so null or empty values are kept unchanged.
     */
    public ModelSperaDiseases(String sr_no, String diseaseName,String pDFname) {
        this.sr_no = sr_no;
        this.diseaseName = diseaseName;
        this.pDFname = pDFname;
    }

    public ModelSperaDiseases() {
    }

    public String getSr_no() {
        return sr_no;
    }

    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getpDFname() {
        return pDFname;
    }

    public void setpDFname(String pDFname) {
        this.pDFname = pDFname;
    }
}
