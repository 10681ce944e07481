/*
 * Response holding nine String fields in three groups of url, no and force, one group for each of
 * the suffixes Ios, Android and Ios2. Each field has its own getter and setter, and no field is
 * derived from or checked against another.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;

public class VersionResponse extends BaseResponse {

    /**
     * Every field, the force ones included, is a plain String, so this class does no parsing or
     * range checking, and a field never set reads as null.
     */
    private String urlIos;
    private String noIos;
    private String forceIos;
    private String urlAndroid;
    private String noAndroid;
    private String forceAndroid;
    /**
     * The Ios2 group mirrors the Ios group field for field but is stored apart, so setting urlIos
     * leaves urlIos2 unchanged and the other way round.
     */
    private String urlIos2;
    private String noIos2;
    private String forceIos2;

    public String getUrlIos() {
        return urlIos;
    }

    public void setUrlIos(String urlIos) {
        this.urlIos = urlIos;
    }

    public String getNoIos() {
        return noIos;
    }

    public void setNoIos(String noIos) {
        this.noIos = noIos;
    }

    public String getForceIos() {
        return forceIos;
    }

    public void setForceIos(String forceIos) {
        this.forceIos = forceIos;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

    public String getNoAndroid() {
        return noAndroid;
    }

    public void setNoAndroid(String noAndroid) {
        this.noAndroid = noAndroid;
    }

    public String getForceAndroid() {
        return forceAndroid;
    }

    public void setForceAndroid(String forceAndroid) {
        this.forceAndroid = forceAndroid;
    }

    public String getUrlIos2() {
        return urlIos2;
    }

    public void setUrlIos2(String urlIos2) {
        this.urlIos2 = urlIos2;
    }

    public String getNoIos2() {
        return noIos2;
    }

    public void setNoIos2(String noIos2) {
        this.noIos2 = noIos2;
    }

    public String getForceIos2() {
        return forceIos2;
    }

    public void setForceIos2(String forceIos2) {
        this.forceIos2 = forceIos2;
    }
}
