/*
 * Drives ServerAuthHandler with a WSS4J username-token callback against a stub user service backed
 * by the users map. It checks that the handler hands back the decrypted stored password and
 * rejects bad entries through SecurityException messages.
 */
package com.rentanex.core.webservice.security;

import static org.junit.Assert.*;
import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.utils.CryptUtil;
import java.util.*;
import javax.security.auth.callback.Callback;
import org.apache.ws.security.WSPasswordCallback;
import org.junit.Test;

public class ServerAuthHandlerTest {

    final Map<String, BaseUser> users = new HashMap<String, BaseUser>();

    /**
     * Returns the password the handler set on the callback, or the SecurityException message if
     * the handler refused.
     */
    String password(String id) throws Exception {
        ServerAuthHandler h = new ServerAuthHandler();
        h.setWsUserService(new WSUserService() {
            public BaseUser getUser(String id) { return users.get(id); }
        });
        WSPasswordCallback cb = new WSPasswordCallback(id, WSPasswordCallback.USERNAME_TOKEN);
        try {
            h.handle(new Callback[] {cb});
            return cb.getPassword();
        } catch (SecurityException e) {
            return e.getMessage();
        }
    }

    @Test
    public void handsWss4jTheDecryptedPassword() throws Exception {
        for (String pw : new String[] {CryptUtil.encrypt("s3cret"), "s3cret"}) {
            BaseUser u = new BaseUser();
            u.setPassword(pw);
            // The first pass stores the encrypted value under bob and the second stores the plain
            // value under eve.
            users.put(users.isEmpty() ? "bob" : "eve", u);
        }
        assertEquals("s3cret", password("bob"));
        // A stored value that is not CryptUtil output is rejected.
        assertEquals("Invalid password.", password("eve"));
        assertEquals("Invalid user name.", password("nobody"));
    }
}
