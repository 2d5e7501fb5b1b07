/*
 * Carries the username, password, message text and logged-in flag for a remote message login, with
 * chainable setters that return this.
 */
package info.brilezo.tvcall.model;

// 远程消息登录
public class ActionMessageLogin {

    private String message;

    private String username;

    private String password;

    /**
     * Starts false, so a new instance reads as logged out until setLogined(true) is called.
     */
    private boolean logined = false;

    public String getMessage() {
        return message;
    }

    public ActionMessageLogin setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ActionMessageLogin setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public ActionMessageLogin setUsername(String username) {
        this.username = username;
        return this;
    }

    public boolean isLogined() {
        return logined;
    }

    public ActionMessageLogin setLogined(boolean logined) {
        this.logined = logined;
        return this;
    }


}
