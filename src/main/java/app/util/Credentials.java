/*
 * The constructor takes four strings but stores none; instances carry no state.
 */
package app.util;

public class Credentials {

    public Credentials(String host, String path, String user, String pwd) {
    }

}
