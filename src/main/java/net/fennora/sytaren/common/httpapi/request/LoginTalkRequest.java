/*
 * Pairs an app project name with a LoginRequestOnSdk user object; it has only setters plus a
 * toString that prints both values, with a null user printed as the text null.
 */
package net.fennora.sytaren.common.httpapi.request;

public class LoginTalkRequest {
    private String appProject ;
    private LoginRequestOnSdk user ;

    public LoginTalkRequest() {}

    public void setAppProject(String appProject) {
        this.appProject = appProject;
    }

    public void setuser(LoginRequestOnSdk user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LoginTalkRequest{" +
                "appProject='" + appProject + '\'' +
                ", user=" + user +
                '}';
    }
}
