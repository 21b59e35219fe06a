/*
 * Holds one account's login, password and full address, all final and set only in the constructor,
 * so an Account never changes after it is built.
 */
package com.galsatix.wear.messenger;

/**
 * A chat account: the login and password the user entered, and the full address (for example
 * "alice@host/android1") the server gave the connection, kept as name.
 */
public class Account {
    private final String login;
    private final String password;
    private final String name;

    public Account(String login, String password, String name) {
        this.login = login;
        this.password = password;
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }
}
