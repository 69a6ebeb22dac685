/*
 * Gson model of the configuration payload. Every field is boxed, so a key missing from the JSON
 * leaves null. BoxListActivity builds one from a sync reply and uses only createdTime.
 */
package com.lanrilin.cashday.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @Expose
    @SerializedName("bonus_points")
    public Long bonusPoints;

    /**
     * Passed to CashApp.startTimer after a successful sync.
     */
    @Expose
    @SerializedName("cdt")
    public Long createdTime;

    @Expose
    @SerializedName("upd")
    public Integer updateFlag;

    @Expose
    @SerializedName("vrs")
    public String version;

    @Expose
    @SerializedName("cdaycc")
    public Integer adType;

    @Expose
    @SerializedName("cdrate")
    public Integer adFrequency;

    @Expose
    @SerializedName("cdparam")
    public Integer cashdayParam;

    @Expose
    @SerializedName("cdintru")
    public String introUrl;

    @Expose
    @SerializedName("cduintru")
    public String userIntroUrl;

    @Expose
    @SerializedName("cdinfobox")
    public Integer infoBoxEnabled;

    @Expose
    @SerializedName("cdinfo")
    public String infoText;

    @Expose
    @SerializedName("cdinfobtn")
    public Integer infoButtonEnabled;

    @Expose
    @SerializedName("cdinfolink")
    public String infoLink;

    @Expose
    @SerializedName("cdinfobtntext")
    public String infoButtonText;
}
