// Stand-in for PersistentCookieJar's SetCookieCache: the in-memory cookie set, one cookie per identity.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /** A cookie with the same name, domain, path and host-only flag replaces the one held. */
    public static String identityOf(Cookie cookie) {
        // Secure is not part of the identity here. The library's IdentifiableCookie also compares
        // it, so a secure and a non-secure cookie with otherwise equal fields are kept apart there
        // but replace each other here.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.hostOnly();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(identityOf(cookie), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
