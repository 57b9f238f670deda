/*
 * Login answer, read-only here; LoginActivity stores the token through SessionHelper and hands the
 * user to youguApp.
 */
package com.belvobex.model;

/** The login answer: {"token":..., "user":{...}}. */
public class LoginModel {
    private String token;
    private InfoModel user;

    public String getToken() { return token; }
    public InfoModel getUser() { return user; }
}
