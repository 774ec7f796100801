/*
 * Keeps one string in SharedPreferences under the key "domain"; getDomain returns null until
 * setDomain has stored a value.
 */
package domain;

import android.content.SharedPreferences;

/** The organization's sub-domain the SDK's hosts are built on. */
public class DomainRepository {
    private static final String KEY = "domain";
    private final SharedPreferences preferences;

    public DomainRepository(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getDomain() {
        return preferences.getString(KEY, null);
    }

    public void setDomain(String domain) {
        preferences.edit().putString(KEY, domain).apply();
    }
}
