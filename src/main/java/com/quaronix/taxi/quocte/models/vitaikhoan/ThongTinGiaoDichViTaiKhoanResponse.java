/*
 * Holds one record with fields such as Account, CompanyId, Money and SoduHienTai, plus a text
 * timestamp in TimeUpdate. The date field stays null until setDate is called after TimeUpdate is
 * set; setDate parses that text into a Date. Records compare by the raw TimeUpdate text, so a list
 * can be sorted by timestamp without calling setDate.
 */
package com.quaronix.taxi.quocte.models.vitaikhoan;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThongTinGiaoDichViTaiKhoanResponse implements Comparable<ThongTinGiaoDichViTaiKhoanResponse>{
    private int Id;
    private String Account;
    private String CompanyId;
    private String TimeUpdate;
    private int Types;
    private String Actions;
    private int BookId;
    private String HandleUser;
    private int Money;
    private int SoduHienTai;
    private Date date;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getTimeUpdate() {
        return TimeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        TimeUpdate = timeUpdate;
    }

    public int getTypes() {
        return Types;
    }

    public void setTypes(int types) {
        Types = types;
    }

    public String getActions() {
        return Actions;
    }

    public void setActions(String actions) {
        Actions = actions;
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public String getHandleUser() {
        return HandleUser;
    }

    public void setHandleUser(String handleUser) {
        HandleUser = handleUser;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getSoduHienTai() {
        return SoduHienTai;
    }

    public void setSoduHienTai(int soduHienTai) {
        SoduHienTai = soduHienTai;
    }

    public Date getDate() {
        return date;
    }

    public void setDate() {
        String dateStr= TimeUpdate;
        // The pattern has no zone, so the text is read in the device's default time zone. parse
        // reads a matching prefix, so trailing text such as fractional seconds is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // On a ParseException the stack trace is printed and date keeps its previous value,
            // which is null if it was never set.
            this.date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(@NonNull ThongTinGiaoDichViTaiKhoanResponse obj) {
        // Compares the text, not the parsed date. With this fixed-width format, character order
        // matches time order, so "T09:00:00" sorts before "T10:00:00". Both records need a
        // non-null TimeUpdate.
        return this.getTimeUpdate().compareTo(obj.getTimeUpdate());
    }
}
