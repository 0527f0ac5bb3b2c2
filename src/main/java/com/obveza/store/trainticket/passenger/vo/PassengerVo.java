/*
 * Holds one passenger's details: identity, optional student fields, station and seat preferences,
 * insurance and ticket prices. There is also a UI selection flag. Serializable lets an instance be
 * passed in an Intent or Bundle. Every field except isChecked is a String, so prices, counts and
 * dates must be parsed before arithmetic or comparison. The setters store values unchecked, and
 * any field left unset stays null, except isChecked, which starts false.
 */
package com.obveza.store.trainticket.passenger.vo;

import java.io.Serializable;

/**
 * 乘车人Vo
 */
public class PassengerVo implements Serializable {

    /**
     * 乘车人主键
     */
    private String id;

    /**
     * 入学年份
     */
    private String admissionYear;

    /**
     * 生日
     */
    private String birthday;

    /**
     * 学制编码
     */
    private String eductionalSystem;

    /**
     * 证件号
     */
    private String idCard;

    /**
     * 证件类型
     */
    private String idType;

    /**
     * 保险编号
     */
    private String insurNo;

    /**
     * 保险数量
     */
    private String insureCount;

    /**
     * 购买保险价格
     */
    private String insurePrice;

    /**
     * 乘车人姓名
     */
    private String passengerName;

    /**
     * 乘客类型
     */
    private String passengerType;

    /**
     * 优先级出发站
     */
    private String preferenceFromStation;

    /**
     * 优先级出发站name
     */
    private String preferenceFromStationName;

    /**
     * 优先级到达站
     */
    private String preferenceToStation;

    /**
     * 优先级到达站name
     */
    private String preferenceToStationName;

    /**
     * 省份编码
     */
    private String provinceCode;

    /**
     * 学校code
     */
    private String schoolCode;

    /**
     * 学校
     */
    private String schoolName;

    /**
     * 优先座位等级
     */
    private String seatClass;

    /**
     * 性别
     */
    private String sex;

    /**
     * 学号
     */
    private String studentNo;

    /**
     * 购买车票价格
     */
    private String ticketPrice;

    /**
     * 是否被选中
     */
    private boolean isChecked;

    public String getAdmissionYear() {
        return admissionYear;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEductionalSystem() {
        return eductionalSystem;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdType() {
        return idType;
    }

    public String getInsurNo() {
        return insurNo;
    }

    public String getInsureCount() {
        return insureCount;
    }

    /**
     * Returns the price as text; compare it as text only if the format is fixed, otherwise parse
     * it.
     */
    public String getInsurePrice() {
        return insurePrice;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public String getPreferenceFromStation() {
        return preferenceFromStation;
    }

    /**
     * Returns only the stored name; it is not looked up from the station code.
     */
    public String getPreferenceFromStationName() {
        return preferenceFromStationName;
    }

    public String getPreferenceToStation() {
        return preferenceToStation;
    }

    public String getPreferenceToStationName() {
        return preferenceToStationName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public String getSex() {
        return sex;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    /**
     * The boolean getter follows the isX naming form, so bean tools see this property as
     * "checked".
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setAdmissionYear(String admissionYear) {
        this.admissionYear = admissionYear;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The setter is named setChecked to pair with isChecked() as a bean property, while the field
     * keeps the name isChecked.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setEductionalSystem(String eductionalSystem) {
        this.eductionalSystem = eductionalSystem;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setInsurNo(String insurNo) {
        this.insurNo = insurNo;
    }

    public void setInsureCount(String insureCount) {
        this.insureCount = insureCount;
    }

    /**
     * Stores the text as given, with no format or range check.
     */
    public void setInsurePrice(String insurePrice) {
        this.insurePrice = insurePrice;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public void setPreferenceFromStation(String preferenceFromStation) {
        this.preferenceFromStation = preferenceFromStation;
    }

    public void setPreferenceFromStationName(String preferenceFromStationName) {
        this.preferenceFromStationName = preferenceFromStationName;
    }

    public void setPreferenceToStation(String preferenceToStation) {
        this.preferenceToStation = preferenceToStation;
    }

    public void setPreferenceToStationName(String preferenceToStationName) {
        this.preferenceToStationName = preferenceToStationName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    /**
     * Stores the ticket price as text with no validation; any total across passengers must parse
     * each value.
     */
    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

}
