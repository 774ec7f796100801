/*
 * Holds a user's profile as mapped by Firestore to and from a user document. Setters for email,
 * name, phone and oId also copy the value into the child map, and the no-argument setcAt and
 * setuAt put a server-timestamp marker there, so child gathers the fields to write as a partial
 * update. @IgnoreExtraProperties lets documents with fields this class lacks still be read.
 * Firestore's object mapping calls the empty constructor before applying the setters.
 */
package com.eldevio.kds.model;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.PropertyName;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class UserProfile {

    String email,name,phone,partnerCode,partnerType;
    /**
     * Starts empty and is filled only by the mirroring setters, so values set through partnerCode,
     * FCM or other setters are not in it. setChild replaces the map, and later mirroring setters
     * write into the replacement.
     */
    public Map<String, Object> child = new HashMap<>();
    public Map<String, Object> currency_settings;


    Timestamp cAt;
    Timestamp uAt;
    String FCM;
    String oId;
    String time_system;
    String number_system;
    String playerId;
    int businessCount;

    public int getBusinessCount() {
        return businessCount;
    }

    public void setBusinessCount(int businessCount) {
        this.businessCount = businessCount;
    }

    public String getNumber_system() {
        return number_system;
    }

    public void setNumber_system(String number_system) {
        this.number_system = number_system;
    }

    public UserProfile() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        child.put("email",email);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        child.put("name",name);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        child.put("phone",phone);
    }

    public Map<String, Object> getChild() {
        return child;
    }

    public void setChild(Map<String, Object> child) {
        this.child = child;
    }



    @PropertyName("cAt")
    public Timestamp getcAt() {
        return cAt;
    }

    /**
     * Unlike setcAt(Timestamp), this leaves the cAt field unchanged and writes FieldValue.serverTimestamp() into child
     * only.
     */
    public void setcAt() {
        // When child is written, the server replaces this marker with its own clock time, so the
        // stored time comes from the server, not the device.
        this.child.put("cAt", FieldValue.serverTimestamp());
    }
    @PropertyName("uAt")
    public Timestamp getuAt() {
        return uAt;
    }

    /**
     * Uses the same marker as setcAt(), here for uAt; the actual time is known only after the
     * document is read back.
     */
    public void setuAt() {
        this.child.put("uAt", FieldValue.serverTimestamp());
    }



    @PropertyName("oId")
    public String getoId() {
        return oId;
    }

    @PropertyName("oId")
    public void setoId(String oId) {
        this.oId = oId;
        this.child.put("oId",oId);
    }

    @PropertyName("cAt")
    public void setcAt(Timestamp cAt) {
        this.cAt = cAt;
    }

    @PropertyName("uAt")
    public void setuAt(Timestamp uAt) {
        this.uAt = uAt;
    }

    public Map<String, Object> getCurrencySettings() {
        return currency_settings;
    }

    public void setCurrencySettings(Map<String, Object> currency_settings) {
        this.currency_settings = currency_settings;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    @PropertyName("FCM")
    public String getFCM() {
        return FCM;
    }

    @PropertyName("FCM")
    public void setFCM(String FCM) {
        this.FCM = FCM;
    }

    public String getTime_system() {
        return time_system;
    }

    public void setTime_system(String time_system) {
        this.time_system = time_system;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }


}
