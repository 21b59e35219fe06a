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

    /** The login, as shown on screen. */
    public String getUsername() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    /** The stored full address; XmppUtils.getResource cuts the resource from it. */
    public String getServer() {
        return name;
    }

    public String getResource() {
        return name;
    }

    public String getToken() {
        return name;
    }
}
